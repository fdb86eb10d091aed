import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.Socket;

/**
 * Applet that draws the received readings as bars above or below a zero baseline.
 */
public class graph extends Applet 
    {
    /**
     * These statics are shared with Anim and reset by stop(). The list holds counter readings plus
     * this closing 0 cell, so walking counter cells never reaches null.
     */
    static FIFO data= new FIFO();
    String value="0";
    static int counter=0;
    static int mean_value=74;
    static int time=0;
    static Thread t=new Thread();
    static int port;
    static String adress;
    static int  end=0;
    static Socket echoSocket = null;
    
    public void init() 
    {
        // The chart coordinates in paint assume this fixed 640x480 size.
        setSize(640, 480);
        setBackground(new Color(180, 180, 180));
        // Get the host the applet was loaded from - used for the connection
        adress = getCodeBase().getHost();
    }
    
    public void paint(Graphics gr) 
    {
	    //gr -> used for graphic operations
        //w -> width   h -> height
        int h = 480, w = 640;
	
        gr.setColor(Color.BLACK);
        //        Axes
        gr.drawLine(40,  40, 40,     h-80 );
        // Zero baseline at y = 480-190 = 290. Each degree is 2 pixels of bar height.
        gr.drawLine(w-60,   h-190, 40,h-190);
        
        
        gr.setFont(new Font("chose",Font.PLAIN,12));        
        gr.drawString("Temp (F)",20,30);
        gr.drawString("Time",w-80,h-170);

     
        
        FIFO aux=data;
        if (aux!=null)
        {
              int t;
              // At most 37 bars are drawn, newest at the highest index, so the newest bar, at
              // x = 40+16*36 = 616, still fits in the 640 width. For example, counter 3 gives t=2,
              // with bars at x = 40+16*i for i = 2, 1, 0.
              if ((t=counter-1)>36)
                  t=36;
              for (int i=t;i>=0;i--)
              {
                  // A reading equal to mean_value is drawn in the black left from the previous
                  // label.
                  if (aux.First>mean_value) gr.setColor(Color.RED);
                  if (aux.First<mean_value) gr.setColor(Color.BLUE);
                  gr.setFont(new Font("small",Font.PLAIN,8));
                  // A negative reading draws downward from the baseline. For example, -5 gives a
                  // 10 px bar starting at y=290.
                  if (aux.First>=0)                 
                  gr.fillRect(40+i*(w/40),h-190-2*aux.First,w/40,2*aux.First);
                  else
                      gr.fillRect(40+i*(w/40),h-190,w/40,-2*aux.First);              
                  
                  
                  gr.setColor(Color.BLACK);
                  if (aux.First>=0)                 
                     gr.drawString(""+aux.First,42+i*(w/40),h-200-2*aux.First);   
                  else
                     gr.drawString(""+aux.First,42+i*(w/40),h-180-2*aux.First);                    
                  aux=aux.Rest;                
              }
        }
        // Only the first paint after start-up or stop() starts a reader. time stays 1 so later
        // repaints don't start another.
        if (time==0)
        {    
            time=1;
            t=new Anim(this);            
            t.start();                  
        }
    }
   
    public void start()
    {             
        end=0;
        try
        {
            // A missing or non-numeric Port parameter leaves port unchanged.
            port=Integer.parseInt(getParameter("Port"));
        }
        catch (NumberFormatException c)
        {
            
        }               
                
        final  TextField meanField= new TextField(""+mean_value,2);           
        Label meanLabel = new Label("Mean Temperature(F):");
        Button bAct=new Button("Apply");
        
        bAct.addActionListener(new ActionListener()
        {    		
                           public void actionPerformed(ActionEvent e)
                           {    
            					try
                                {                                
                                     // A non-numeric entry keeps the old mean. Once readings
                                     // exist, the next one repaints with the new colours.
                                     mean_value = Integer.parseInt(meanField.getText());  									
                                }
                                catch (NumberFormatException i) 
                                {                                
                                              
            					}
                                //Paint again graphics
                                if (counter==0) graph.this.repaint();
                          }});
        // start() runs again after each stop(): replace the controls rather than add a second set.
        removeAll();
        add(meanLabel);  
        add(meanField);
        add(bAct);       
    }
    
    /** Method to handle stop event. */  
    public void stop()  
    {
         // end=1 ends Anim's loop, and the interrupt ends its current sleep at once, so it is gone
         // before start() sets end back to 0. time=0 lets the next paint start a fresh reader.
         data= new FIFO();
         counter=0;
         time=0;  
         end=1;
         t.interrupt();
         try 
         {
             if (echoSocket != null)
                 echoSocket.close();
         }
         catch (IOException j){};        
    }      
    
    public String getAppletInfo() 
    {
	    return "Graph by Alex Sample";
    }     
}
