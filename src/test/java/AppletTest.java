/*
 * Hosts ShapeApplet and SingleApplet in a plain JFrame, calling init and start before showing the
 * frame, as AppletHost does, and checks that each applet's controls are showing.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * JApplet is deprecated for removal, and the annotation silences the warnings its use raises.
 */
@SuppressWarnings("removal")
class AppletTest
{
    @AfterEach
    void close()
    {
        Gui.closeAll();
    }

    // What a host does: build the applet, call init() and start(), and show it.
    JApplet host(JApplet applet)
    {
        JFrame frame = new JFrame();
        frame.add(applet);
        frame.setSize(640,460);
        // init runs before start, in the order a host calls them.
        applet.init();
        applet.start();
        frame.setVisible(true);
        return applet;
    }

    @Test
    void shapeAppletShowsTheAppContainer()
    {
        JApplet applet = host(new ShapeApplet());
        JTabbedPane tabs = Gui.find(applet.getContentPane(), JTabbedPane.class);
        assertTrue(tabs.isShowing());
        // The third tab of the AppContainer panel is Tiles.
        assertEquals("Tiles", tabs.getTitleAt(2));
        assertTrue(Gui.button(applet.getContentPane(), "Create").isShowing());
    }

    @Test
    void singleAppletShowsSingleFrameWithItsMenuBar()
    {
        SingleApplet applet = (SingleApplet)host(new SingleApplet());
        // The applet carries SingleFrame's three menus on its own menu bar.
        assertEquals(3, applet.getJMenuBar().getMenuCount());
        assertEquals("History", applet.getJMenuBar().getMenu(2).getText());
        assertTrue(Gui.button(applet.getContentPane(), "Next").isShowing());
        assertNotNull(applet.s.pgon);
    }
}
