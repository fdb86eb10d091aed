import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Background reader that connects once to the applet's host and port, then stores one reading per
 * received line until graph.end becomes nonzero, stop() interrupts it, the connection ends or a
 * read fails.
 */
public class Anim extends Thread
{
    graph use;
    Anim(graph act)
    {
        use=act;
    }
    
    public void run()
    {
        BufferedReader in = null;
       
        try 
        {
            // A failed connection exits the whole VM, so the loop below always has a reader.
            use.echoSocket = new Socket(use.adress,use.port);
            in = new BufferedReader (new InputStreamReader(use.echoSocket.getInputStream()));
        } 
        catch ( UnknownHostException e)
        {
           System.err.println("Can't connect with the host");
           System.exit(1);
           
        } 
        catch ( IOException e )
        {
	   System.err.println("Couldn't get I/O for the connection to the host."); 

           System.exit(1);            
        }
        
        while (use.end==0)
        {
             try {
            
		     if (in!=null)
                 use.value = in.readLine();
               
             }
             catch (IOException f)
             {
                 // stop() closed the socket: end without storing a reading.
                 return;
             }
             // The host closed the connection: end without storing a reading.
             if (use.value==null)
                 return;
             // Parse received string
             int now=0;
             try
             {
                // A line that is not an integer is stored as 0.
                now=Integer.parseInt(use.value);
             }
             catch (NumberFormatException e)
             {
                 
             }
             // Each reading is pushed at the head, so the list runs newest first.
             use.data=new FIFO(now,use.data);
             use.counter++;
             Graphics gr=use.getGraphics();
             use.update(gr);
             gr.dispose();
             
             try 
             {
                 Thread.yield();
		         // This gives one reading about every five seconds.
		         this.sleep(5000);
	         } 
             catch (InterruptedException g)
             {
                 // stop() interrupted the sleep: end without reading again.
                 return;
             }
        }
    }
}
