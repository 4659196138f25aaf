import javax.swing.JApplet;

/**
 *
 * ShapeApplet()
 *
 * Very basic applet front-end that hosts an AppContainer in its content pane.
 */

public class ShapeApplet extends JApplet {
	
    public ShapeApplet() {	
	// The applet keeps no reference to the AppContainer.
	new AppContainer(getContentPane());	
    }
}
