import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/**
 * Stand-in for the browser or applet viewer that hosts graph: no host that runs applets works with
 * Java 17. It gives the applet its code base http://HOST/ and its Port parameter, shows it in a
 * window, and calls init, start and stop as an applet viewer does. A stopped applet is hidden, so
 * that it is not painted before it starts again.
 * Run after the build: java -cp target/classes stubs/AppletHost.java PORT [HOST]
 */
@SuppressWarnings("removal")
public class AppletHost
{
    public static void main(String[] args) throws Exception
    {
        final String port = args[0];
        final URL base = new URL("http://" + (args.length > 1 ? args[1] : "localhost") + "/");
        final graph applet = new graph();
        final Frame frame = new Frame(applet.getAppletInfo());
        frame.add(applet);
        frame.pack();
        applet.setStub(new AppletStub()
        {
            public boolean isActive()
            {
                return true;
            }
            public URL getDocumentBase()
            {
                return base;
            }
            public URL getCodeBase()
            {
                return base;
            }
            public String getParameter(String name)
            {
                return "Port".equals(name) ? port : null;
            }
            public AppletContext getAppletContext()
            {
                return null;
            }
            public void appletResize(int width, int height)
            {
                Insets in = frame.getInsets();
                frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
            }
        });
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowIconified(WindowEvent e)
            {
                applet.stop();
                applet.setVisible(false);
            }
            public void windowDeiconified(WindowEvent e)
            {
                applet.start();
                applet.setVisible(true);
                frame.validate();
            }
            public void windowClosing(WindowEvent e)
            {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
        frame.validate();
        frame.setVisible(true);
    }
}
