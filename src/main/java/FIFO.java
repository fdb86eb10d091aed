/**
 * Linked list node; Anim prepends each reading, so paint walks newest first through Rest.
 */
public class FIFO
{
    int First;
    FIFO Rest;
    FIFO()
    {
        First=0;
        Rest=null;
    }
    FIFO(int first,FIFO rest)
    {
        First=first;
        Rest=rest;
    }
}
