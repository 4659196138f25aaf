/*
 * Searches component trees depth first, including the popups of menus, so tests can find controls
 * by type or by their text. answer runs a daemon thread that polls for a dialog while the test
 * thread is blocked inside a click, and hands the dialog's component back on the event thread.
 * waitFor and pause poll in fixed steps, and closeAll disposes every window between tests.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

// Test helper: finds the components of a window and answers the dialogs that a job opens,
// as a user would.
class Gui
{
    /**
     * A parent is added before its children, so find returns the first match in component order.
     */
    static <T> List<T> findAll(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(findAll((Container)child, type));
        }
        // A JMenu keeps its items in its popup menu rather than as children, so the popup is
        // searched too; item() relies on this to reach menu items.
        if (c instanceof JMenu) found.addAll(findAll(((JMenu)c).getPopupMenu(), type));
        return found;
    }

    static <T> T find(Container c, Class<T> type)
    {
        List<T> found = findAll(c, type);
        return found.isEmpty() ? null : found.get(0);
    }

    static AbstractButton button(Container c, String text)
    {
        for (AbstractButton b : findAll(c, AbstractButton.class))
            if (text.equals(b.getText())) return b;
        // Throwing an AssertionError fails the test with the missing text in its message.
        throw new AssertionError("no button " + text);
    }

    static JMenuItem item(JMenuBar bar, String menu, String text)
    {
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getText().equals(menu)) return (JMenuItem)button(bar.getMenu(i), text);
        throw new AssertionError("no menu " + menu);
    }

    // Waits in the background for a showing dialog that holds a component of the given type,
    // then hands that component to the answer on the event thread, again while the dialog shows.
    static <T extends Component> void answer(Class<T> type, Consumer<T> answer)
    {
        Thread watcher = new Thread(() -> {
            // The watcher gives up silently after 1000 rounds, at least 20 seconds, if no dialog
            // appears.
            for (int tries = 0; tries < 1000; tries++)
            {
                for (Window w : Window.getWindows())
                {
                    T c = w instanceof JDialog && w.isShowing() ? find((JDialog)w, type) : null;
                    // The answer is sent up to 20 times, about every 500 ms, for as long as the
                    // dialog stays showing, so an answer that arrives before the dialog is ready
                    // is repeated.
                    for (int again = 0; c != null && w.isShowing() && again < 20; again++)
                    {
                        pause(100);
                        // invokeLater runs the answer on the event thread, where Swing components
                        // must be touched.
                        SwingUtilities.invokeLater(() -> answer.accept(c));
                        pause(400);
                    }
                    // The watcher stops after the first dialog holding the type, so each call
                    // answers one dialog.
                    if (c != null) return;
                }
                pause(20);
            }
        });
        // As a daemon thread, a watcher that never finds its dialog does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
    }

    static void waitFor(BooleanSupplier condition)
    {
        // The condition is polled up to 3000 times at 20 ms intervals, about 60 seconds.
        for (int tries = 0; tries < 3000 && !condition.getAsBoolean(); tries++) pause(20);
        // The condition is checked once more after the loop, so a success on the final wait still
        // passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    static void pause(int ms)
    {
        // An interrupt is rethrown as an unchecked exception, so callers need no throws clause.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    static void closeAll()
    {
        for (Window w : Window.getWindows()) w.dispose();
    }
}
