/*
 * Tests the graph applet by hosting it through a hand-made AppletStub, then checking its static
 * fields, its child components and the pixels it paints. applet builds and initialises an
 * instance; reading also puts it in a Frame, starts it against a local ServerSocket and resets the
 * shared statics, so a test can accept the connection and write lines to it. Because graph keeps
 * its state in static fields shared by every instance, each test sets the statics its assertions
 * depend on before acting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

/**
 * Drives a real graph as an applet host does: a stub with a code base on localhost and the Port
 * parameter, then init(), start(), paint() and stop().
 */
public class GraphTest
{
    /**
     * Returns an initialised but not started applet; start() is left to the caller. A null port
     * makes the Port parameter absent.
     */
    static graph applet(final String port) throws Exception
    {
        final URL base = new URL("http://localhost/");
        graph g = new graph();
        g.setStub(new AppletStub()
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
                // Port is the only parameter answered; any other name gets null.
                return "Port".equals(name) ? port : null;
            }
            public AppletContext getAppletContext()
            {
                return null;
            }
            public void appletResize(int width, int height)
            {
            }
        });
        g.init();
        return g;
    }

    /** An applet in a window on the server's port, started and painted once, so a reader runs. */
    static graph reading(ServerSocket server) throws Exception
    {
        graph g = applet("" + server.getLocalPort());
        // Anim paints through getGraphics(), which needs the applet in a window.
        Frame frame = new Frame();
        frame.add(g);
        frame.pack();
        g.start();
        // Reset after start() so that counter begins at a known zero, whatever earlier tests left
        // in the shared statics.
        graph.data = new FIFO();
        graph.counter = 0;
        graph.time = 0;
        g.paint(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).getGraphics());
        return g;
    }

    @Test
    public void paintDrawsBarsAboveAndBelowTheBaseline() throws Exception
    {
        graph g = applet(null);
        // Each FIFO(v, rest) call prepends, so the list head is -5, the newest value, and 80 is at
        // the tail.
        graph.time = 1;
        graph.mean_value = 74;
        graph.data = new FIFO();
        for (int v : new int[] {80, 60, -5})
            graph.data = new FIFO(v, graph.data);
        graph.counter = 3;
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        g.paint(img.getGraphics());
        // Oldest at i=0, newest at i=2; the baseline is y=290.
        assertEquals(Color.RED.getRGB(), img.getRGB(48, 135));
        assertEquals(Color.BLUE.getRGB(), img.getRGB(64, 175));
        assertNotEquals(Color.BLUE.getRGB(), img.getRGB(64, 165));
        // The bar for -5 reaches below the baseline (blue at 295) and not above it (not blue at
        // 285).
        assertEquals(Color.BLUE.getRGB(), img.getRGB(74, 295));
        assertNotEquals(Color.BLUE.getRGB(), img.getRGB(74, 285));

        // With 45 readings the newest, a red 80 among blue 60s, is still inside the 640 width.
        graph.data = new FIFO();
        for (int i = 0; i < 44; i++)
            graph.data = new FIFO(60, graph.data);
        graph.data = new FIFO(80, graph.data);
        graph.counter = 45;
        g.paint(img.getGraphics());
        // x=624 is still inside the 640-pixel image, so even the 45th bar is drawn.
        assertEquals(Color.RED.getRGB(), img.getRGB(624, 200));
    }

    @Test
    public void applySetsTheMeanAndPortComesFromTheParameter() throws Exception
    {
        // Cleared first, so the assertion after start() proves that start() read the parameter.
        graph.port = 0;
        graph g = applet("4444");
        graph.time = 1;
        graph.mean_value = 74;
        g.start();
        assertEquals(4444, graph.port);
        TextField field = null;
        Button apply = null;
        for (Component c : g.getComponents())
        {
            if (c instanceof TextField) field = (TextField) c;
            if (c instanceof Button) apply = (Button) c;
        }
        field.setText("60");
        apply.dispatchEvent(new ActionEvent(apply, ActionEvent.ACTION_PERFORMED, "Apply"));
        assertEquals(60, graph.mean_value);
        field.setText("warm");
        // The non-numeric "warm" is rejected, and the mean keeps its previous value of 60.
        apply.dispatchEvent(new ActionEvent(apply, ActionEvent.ACTION_PERFORMED, "Apply"));
        assertEquals(60, graph.mean_value);
        g.start();
        // A second start() adds no further components; there are still three.
        assertEquals(3, g.getComponentCount());

        // With the Port parameter absent, start() keeps the static port from the earlier applet.
        applet(null).start();
        assertEquals(4444, graph.port);
    }

    @Test
    public void stopClearsTheChartAndClosesTheConnection() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0))
        {
            graph g = applet(null);
            graph.data = new FIFO(70, new FIFO());
            graph.counter = 1;
            graph.time = 1;
            graph.end = 0;
            // The server never accepts this connection; the connection in its backlog is enough to
            // give stop() an open socket to close.
            graph.echoSocket = new Socket("localhost", server.getLocalPort());
            g.stop();
            // After stop(), data is a single empty node (First 0, Rest null), the same shape as
            // new FIFO().
            assertEquals(0, graph.data.First);
            assertEquals(null, graph.data.Rest);
            assertEquals(0, graph.counter);
            assertEquals(0, graph.time);
            assertEquals(1, graph.end);
            assertTrue(graph.echoSocket.isClosed());
        }
    }

    @Test
    public void readerStoresEachLineNewestFirst() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0))
        {
            graph g = reading(server);
            try (Socket s = server.accept())
            {
                s.getOutputStream().write("70\nabc\n".getBytes());
                // Polls for up to 120 × 100 ms = 12 s until both lines are counted.
                for (int i = 0; i < 120 && graph.counter < 2; i++)
                    Thread.sleep(100);
                assertEquals(2, graph.counter);
                // "abc" is stored as 0 at the head, 70 comes after it, and the chart's initial
                // empty node stays at the tail.
                assertEquals(0, graph.data.First);
                assertEquals(70, graph.data.Rest.First);
                assertEquals(0, graph.data.Rest.Rest.First);
                assertEquals(null, graph.data.Rest.Rest.Rest);
                // When the host closes the connection the reader ends and stores nothing more.
                s.close();
                // Waits up to 6 s for the reader thread to end after the peer closes the
                // connection.
                graph.t.join(6000);
                assertFalse(graph.t.isAlive());
                assertEquals(2, graph.counter);
            }
            g.stop();
        }
    }

    @Test
    public void stopEndsTheReaderWithoutStoringMore() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0))
        {
            graph g = reading(server);
            try (Socket s = server.accept())
            {
                // Gives the reader time to connect and block waiting for input before stop() runs.
                Thread.sleep(500);
                g.stop();
                graph.t.join(1000);
                assertFalse(graph.t.isAlive());
                assertEquals(0, graph.counter);
            }
        }
        // Stopped and started while it sleeps with a second line buffered, the old reader ends
        // at once and puts nothing on the new chart.
        try (ServerSocket server = new ServerSocket(0))
        {
            graph g = reading(server);
            try (Socket s = server.accept())
            {
                // Two lines are sent together; the wait below only needs the first to arrive.
                s.getOutputStream().write("70\n71\n".getBytes());
                for (int i = 0; i < 50 && graph.counter < 1; i++)
                    Thread.sleep(100);
                g.stop();
                // counter is still 0 after the restart, so the buffered "71" never reaches the new
                // chart.
                g.start();
                graph.t.join(1000);
                assertFalse(graph.t.isAlive());
                assertEquals(0, graph.counter);
            }
        }
    }
}
