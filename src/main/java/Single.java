/*
 * Desktop entry point. It builds a frame with an empty menu bar and lets SingleFrame fill both. It
 * then fixes the window at 640 by 460 and shows it; closing the window disposes only this frame.
 */
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

//Front-End #1, output a JFrame and let it run with no parameters.

public class Single
{
    public static void main(String[] args)
    {
	JFrame frame = new JFrame();
	JMenuBar bar = new JMenuBar();
	frame.setJMenuBar(bar);
	new SingleFrame(frame,bar);

	Dimension d = new Dimension( 640, 460 );

	frame.setSize( d );
	frame.setMinimumSize( d );
	frame.setPreferredSize( d );
	frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
	frame.pack(); 
	frame.setVisible( true );
    }
}
