/*
 * Runs SingleScript.main for two obtuse corners with standard output captured. It then applies
 * every 30th printed line to a SingleFrame, as File > Open would, to confirm that the shape has 8
 * corners and exactly 2 obtuse angles.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SingleScriptTest
{
    @AfterEach
    void close()
    {
        Gui.closeAll();
    }

    @Test
    void printsSeedsWhoseShapeHasTheAskedObtuseCornersAndOpenInSingle()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes to a byte buffer, and the finally block restores the real stream even if
        // main throws.
        System.setOut(new PrintStream(printed));
        try
        {
            SingleScript.main(new String[] { "2" });
        }
        finally
        {
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\n");
        // The script prints 150 parameter lines.
        assertEquals(150, lines.length);

        JFrame frame = new JFrame();
        JMenuBar bar = new JMenuBar();
        frame.setJMenuBar(bar);
        SingleFrame single = new SingleFrame(frame, bar);
        int last = 0;
        for (int i = 0; i < lines.length; i += 30)
        {
            assertTrue(lines[i].matches("seed:\\d+;#sides:8;#piece:1;convex:12;smooth:1;%smooth:0;line:9;opaque:1;fillColor:ffffff;lineColor:0;"));
            // Skipping the five characters of "seed:" leaves the number before the first ';'.
            int seed = Integer.parseInt(lines[i].substring(5, lines[i].indexOf(';')));
            // Every checked seed has seed % 4 equal to 3, the generator that rounds an odd side
            // count up.
            assertEquals(3, seed % 4);
            // Seeds come out in increasing order.
            assertTrue(seed > last);
            last = seed;
            // As File > Open applies a line.
            single.setParamsFromString(lines[i]);
            assertEquals(8, single.pgon.getNumberOfCorners());
            assertEquals(2, single.pgon.getLineAngleStats().nobtuse);
        }
    }

    @Test
    void stopsWithoutAnArgument()
    {
        // Without an argument main fails with ArrayIndexOutOfBoundsException instead of printing
        // anything.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> SingleScript.main(new String[0]));
    }
}
