/*
 * Applet entry point that passes its content pane and a new menu bar to SingleFrame. The seeds
 * parameter is only read and printed, and "No seeds" is printed if reading it fails.
 */
import javax.swing.JApplet;
import javax.swing.JMenuBar;

//Front-End #2, output a JApplet.

public class SingleApplet extends JApplet {
    SingleFrame s;
    public SingleApplet()
    {
        JMenuBar bar = new JMenuBar();
	setJMenuBar(bar);
        String seeds = null;
        try{
            seeds = getParameter("seeds");
            System.out.println("Got seeds: " + seeds);
        }catch(Exception e) {
            System.out.println("No seeds");
        }
	s = new SingleFrame(getContentPane(), bar);
    }
}
