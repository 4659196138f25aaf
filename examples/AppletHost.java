// Stands in for a browser's applet host, which no longer runs on this JDK:
// java -cp target/classes examples/AppletHost.java ShapeApplet (or SingleApplet)
// builds the applet named on the command line, shows it in a 640x460 window,
// and calls init() and start() as a host would.

import java.awt.Dimension;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class AppletHost
{
    @SuppressWarnings("removal")
    public static void main(String[] args) throws Exception
    {
        JApplet applet = (JApplet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
        JFrame frame = new JFrame(args[0]);
        frame.add(applet);
        frame.setSize(new Dimension(640,460));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        applet.init();
        applet.start();
        frame.setVisible(true);
    }
}
