import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the service on the applet's web host that sends the readings. It listens on PORT,
 * takes the applet's connections (a new one after each restart), and sends each line typed on
 * standard input to the applet connected at that moment. It ends when its input ends.
 * Run: java stubs/ReadingServer.java PORT
 */
public class ReadingServer
{
    static volatile Socket applet = null;

    public static void main(String[] args) throws IOException
    {
        final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        Thread accept = new Thread(() ->
        {
            try
            {
                while (true)
                    applet = server.accept();
            }
            catch (IOException e)
            {
            }
        });
        accept.setDaemon(true);
        accept.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null)
        {
            try
            {
                if (applet != null)
                    applet.getOutputStream().write((line + "\n").getBytes());
            }
            catch (IOException e)
            {
                System.err.println("The applet's connection failed: " + e.getMessage());
            }
        }
        server.close();
    }
}
