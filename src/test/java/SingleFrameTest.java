/*
 * Opens SingleFrame in a real window and drives it through its menus, buttons, sliders and text
 * fields. Dialogs are answered by Gui.answer watchers, which must be started before the click that
 * opens the dialog, and files go to a JUnit temporary directory. paint and same render the panel
 * offscreen so that overlay options can be compared pixel for pixel. Several tests open a second
 * window to check that parameter strings and drops carry a shape across.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SingleFrameTest
{
    JFrame frame;
    JMenuBar bar;
    SingleFrame single;

    /**
     * JUnit supplies a new directory for each test, so files written by one test never meet
     * another.
     */
    @TempDir
    Path dir;

    // As Single.main builds its window.
    SingleFrame open()
    {
        frame = new JFrame();
        bar = new JMenuBar();
        frame.setJMenuBar(bar);
        // SingleFrame adds its menus to the bar it is given, which is where click() looks for
        // them.
        SingleFrame s = new SingleFrame(frame, bar);
        frame.setSize(640,460);
        frame.setVisible(true);
        return s;
    }

    @BeforeEach
    void start()
    {
        single = open();
    }

    @AfterEach
    void close()
    {
        Gui.closeAll();
    }

    void click(String menu, String item)
    {
        // Gui.item finds the menu by its text and then the item inside it.
        Gui.item(bar, menu, item).doClick();
    }

    void chooseFile(File f)
    {
        Gui.answer(JFileChooser.class, c -> {
            // Setting the file and approving the selection acts as if the user had picked the file
            // and pressed the dialog's button.
            c.setSelectedFile(f);
            c.approveSelection();
        });
    }

    void chooseColor(Color color)
    {
        Gui.answer(JColorChooser.class, ch -> {
            ch.setColor(color);
            // OK is looked up in the chooser's own dialog window.
            Gui.button(SwingUtilities.getWindowAncestor(ch), "OK").doClick();
        });
    }

    // Answers the next option pane with OK and keeps its message.
    AtomicReference<Object> confirm()
    {
        AtomicReference<Object> message = new AtomicReference<Object>();
        Gui.answer(JOptionPane.class, p -> {
            message.set(p.getMessage());
            // Setting the value closes the pane as if OK had been pressed; the message is kept so
            // the test can read it once the click returns.
            p.setValue(JOptionPane.OK_OPTION);
        });
        return message;
    }

    BufferedImage paint()
    {
        BufferedImage img = new BufferedImage(single.panel.getWidth(), single.panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The panel paints into the image's graphics, so the comparison does not depend on what is
        // on screen.
        single.panel.paint(img.getGraphics());
        return img;
    }

    boolean same(BufferedImage a, BufferedImage b)
    {
        // Both images come from paint() on the same panel, so they share a size and every pixel
        // can be compared.
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if (a.getRGB(x,y) != b.getRGB(x,y)) return false;
        return true;
    }

    @Test
    void startShowsMenusControlsHistoryAndTheFirstShapeWithStats()
    {
        for (int i = 0; i < 3; i++)
            assertEquals(List.of("File","Options","History").get(i), bar.getMenu(i).getText());
        assertTrue(Gui.button(frame.getContentPane(), "Next").isShowing());
        assertTrue(Gui.find(frame.getContentPane(), JList.class).isShowing());
        assertEquals(1, single.seed.getValue());
        assertTrue(single.pgon.getNumberOfCorners() >= 3);
        // The panel starts with five stat lines, and the first is the area.
        assertEquals(5, single.stats.size());
        assertTrue(single.stats.get(0).startsWith("Area"));
    }

    @Test
    void nextSameAndSlidersRegenerateTheShapeAndStats()
    {
        Polygon first = single.pgon;
        Vector<String> stats = single.stats;
        // Next moves the seed from 1 to 2 and builds a new polygon with a new stats list.
        single.create.doClick();
        assertEquals(2, single.seed.getValue());
        assertNotSame(first, single.pgon);
        assertNotSame(stats, single.stats);
        single.same.doClick();
        // Same jumps the seed by 4, from 2 to 6, so seed % 4 is unchanged.
        assertEquals(6, single.seed.getValue());

        // seed % 4 == 3 picks Yardy, which rounds an odd number of sides up; the others keep it.
        single.nsides.setValue(7);
        for (int seed = 4; seed < 8; seed++)
        {
            single.seed.setValue(seed);
            // Only seed 7 gives 8 corners; seeds 4, 5 and 6 keep 7.
            assertEquals(seed % 4 == 3 ? 8 : 7, single.pgon.getNumberOfCorners());
        }
        String data = single.pgon.getData();
        single.smooth.setValue(10);
        assertNotEquals(data, single.pgon.getData());
    }

    @Test
    void textModeKeepsValuesAndTypingRegenerates()
    {
        single.nsides.setValue(9);
        // Switching to text entry shows text fields holding the sliders' current values.
        single.textEntry.doClick();
        assertTrue(single.seed.text.isVisible());
        assertEquals("9", single.nsides.text.getText());

        SingleFrame.IntegerTextField field = single.seed.text;
        field.setCaretPosition(field.getText().length());
        Polygon before = single.pgon;
        // Typing '2' after the seed's "1" makes 12; the 'x' that follows is refused by the integer
        // field.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '2'));
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
        assertEquals("12", field.getText());
        assertEquals(12, single.seed.getValue());
        // Each accepted keystroke builds a new polygon.
        assertNotSame(before, single.pgon);

        // Switching back puts the typed value onto the slider, while the value that was never
        // typed keeps its slider value.
        single.textEntry.doClick();
        assertTrue(single.seed.slider.isVisible());
        assertEquals(12, single.seed.slider.getValue());
        assertEquals(9, single.nsides.getValue());
    }

    @Test
    void fillLineAndOpaqueRecolourTheShape()
    {
        chooseColor(Color.BLUE);
        // Each colour button opens a chooser, which the watcher set up just before it answers.
        single.fillColor.doClick();
        assertEquals(Color.BLUE, single.pgon.color);
        chooseColor(Color.ORANGE);
        single.lineColor.doClick();
        assertEquals(Color.ORANGE, single.pgon.line_color);
        single.opaque.doClick();
        // Clicking Opaque turns the fill off.
        assertFalse(single.pgon.getFill());
    }

    @Test
    void saveWritesStateThenHistoryAndOpenReadsThemBack() throws Exception
    {
        single.create.doClick();
        click("History", "Store");
        single.same.doClick();
        String state = single.getParamString();
        File f = dir.resolve("shapes.txt").toFile();
        chooseFile(f);
        // The first line saved is the current state, and each stored history entry follows it.
        click("File", "Save");
        List<String> lines = Files.readAllLines(f.toPath());
        // History was stored at seed 2 and Same then moved to 6; the strings differ only in the
        // seed, so the second line is "seed:2" plus the state after its first six characters,
        // "seed:6".
        assertEquals(List.of(state.trim(), "seed:2" + state.trim().substring(6)), lines);

        single.create.doClick();
        click("History", "Clear");
        chooseFile(f);
        // Open restores the state from the first line and rebuilds the history from the lines
        // after it.
        click("File", "Open");
        assertEquals(state, single.getParamString());
        assertEquals(1, single.history.size());
        // A history entry's parameter string keeps the trailing newline that the saved line lost.
        assertEquals(lines.get(1) + "\n", ((SingleFrame.ShapeAndParam)single.history.get(0)).getParamString());
    }

    @Test
    void saveImageWritesTheFormatOfTheExtension() throws Exception
    {
        for (String ext : new String[] { "png", "bmp" })
        {
            File f = dir.resolve("shape." + ext).toFile();
            chooseFile(f);
            click("File", "Save Image");
            BufferedImage img = ImageIO.read(f);
            assertEquals(256, img.getWidth());
            // The format is read from the file's bytes, which shows the image was written in the
            // extension's format and not only given that name.
            assertEquals(ext, ImageIO.getImageReaders(ImageIO.createImageInputStream(f)).next().getFormatName().toLowerCase());
            boolean drawn = false;
            // Any pixel whose low 24 bits are 0 is black, whatever its alpha.
            for (int i = 0; i < 256*256; i++) drawn |= (img.getRGB(i % 256, i / 256) & 0xffffff) == 0;
            assertTrue(drawn, "the black outline is drawn");
        }
    }

    @Test
    void imageSequenceWrites101ImagesAndRefusesANameWithoutExtension()
    {
        chooseFile(dir.resolve("seq.png").toFile());
        AtomicReference<Object> question = confirm();
        click("File", "Image Sequence");
        // The confirmation message names the first file, with -0 inserted before the extension.
        assertTrue(question.get().toString().contains("seq-0.png"));
        // Frames are numbered 0 to 100, 101 images in all.
        for (int i = 0; i <= 100; i++) assertTrue(dir.resolve("seq-" + i + ".png").toFile().exists(), "image " + i);
        assertFalse(dir.resolve("seq-101.png").toFile().exists());

        // Without an extension, Image Sequence refuses the name and writes no images.
        chooseFile(dir.resolve("plain").toFile());
        AtomicReference<Object> refusal = confirm();
        click("File", "Image Sequence");
        assertTrue(refusal.get().toString().startsWith("Please enter a filename"));
    }

    @Test
    void saveStatsExportsTheChosenColumnsForStateAndHistory() throws Exception
    {
        // The history entry is stored at seed 1, and Next then moves to seed 2.
        click("History", "Store");
        single.create.doClick();
        click("File", "Save Stats");
        // The stats dialog is still showing once the click returns, so its Export button can be
        // clicked directly.
        assertTrue(single.saveStatsDialog.isShowing());
        File f = dir.resolve("stats.csv").toFile();
        chooseFile(f);
        Gui.button(single.saveStatsDialog, "Export").doClick();

        List<String> lines = Files.readAllLines(f.toPath());
        // Each chosen column's header is followed by ", ", the last one included.
        assertEquals("Seed, # Obtuse, # Acute, Avg line angle, Min line angle, Max line angle, ", lines.get(0));
        assertEquals(3, lines.size());
        // The current state's row comes first, with seed 2, and the stored entry's row follows,
        // with seed 1.
        assertTrue(lines.get(1).startsWith("2,"));
        assertTrue(lines.get(2).startsWith("1,"));
        // Exporting the history leaves the current seed where it was.
        assertEquals(2, single.seed.getValue());
    }

    @Test
    void optionsSwitchTheStatsAndControlPointOverlays()
    {
        // Stats are drawn when the window opens, so turning them off must change the picture.
        BufferedImage withStats = paint();
        click("Options", "Show Stats");
        assertFalse(single.showStats);
        BufferedImage plain = paint();
        assertFalse(same(withStats, plain));
        click("Options", "Control Points");
        assertTrue(single.showControl);
        assertFalse(same(plain, paint()));
    }

    @Test
    void historyStoresRestoresAndClears()
    {
        single.nsides.setValue(11);
        click("History", "Store");
        assertEquals(1, single.history.size());
        single.create.doClick();
        single.nsides.setValue(4);
        // Selecting the history row restores that entry's parameters, seed and side count alike.
        Gui.find(frame.getContentPane(), JList.class).setSelectedIndex(0);
        assertEquals(1, single.seed.getValue());
        assertEquals(11, single.nsides.getValue());
        click("History", "Clear");
        assertEquals(0, single.history.size());
    }

    @Test
    void droppingAParameterStringStoresTheShapeAndAppliesIt() throws Exception
    {
        // The string a drag from another window's control panel hands on.
        single.seed.setValue(9);
        // The parameter string is dragged out as a stream in the transferable's first flavour.
        ParamTransferable dragged = new ParamTransferable(single.getParamString());
        assertTrue(dragged.isDataFlavorSupported(dragged.getTransferDataFlavors()[0]));
        String params = new String(((InputStream)dragged.getTransferData(dragged.getTransferDataFlavors()[0])).readAllBytes());

        SingleFrame target = open();
        Polygon before = target.pgon;
        // A drop hands the text on as the String that the drop target asks for.
        Transferable text = new Transferable() {
            public Object getTransferData(DataFlavor f) { return params; }
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.stringFlavor }; }
            public boolean isDataFlavorSupported(DataFlavor f) { return true; }
        };
        // drop is called directly with a built event whose getTransferable returns the text, with
        // no real drag behind it.
        target.dropTarget.drop(new DropTargetDropEvent(target.dropTarget.getDropTargetContext(), new Point(5,5),
                                                       DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() { return text; }
            public DataFlavor[] getCurrentDataFlavors() { return text.getTransferDataFlavors(); }
        });
        assertEquals(1, target.history.size());
        // The drop stores the target's previous shape in history before applying the dropped
        // parameters.
        assertSame(before, ((SingleFrame.ShapeAndParam)target.history.get(0)).getShape());
        assertEquals(9, target.seed.getValue());
        assertEquals(params, target.getParamString());
    }

    @Test
    void dragOutHandsOnTheShapeAsSvg() throws Exception
    {
        // As BasicShapePanel builds the transferable when a drag starts.
        BasicShapePanel panel = (BasicShapePanel)single.panel;
        ShapeTransferable t = new ShapeTransferable(panel.getShapes(), panel.getCanvasWidth(), panel.getCanvasHeight());
        String svg = new String(((InputStream)t.getTransferData(t.getTransferDataFlavors()[0])).readAllBytes());
        assertEquals(1, svg.split("<path ").length-1);
        // The default outline is black at thickness 9 over a white fill, and the SVG writes the
        // colour channels as percentages.
        assertTrue(svg.contains("stroke: rgb(0.0%,0.0%,0.0%); stroke-width:9.0;"));
        assertTrue(svg.contains("fill: rgb(100.0%,100.0%,100.0%);"));
        assertTrue(svg.contains("d=\"" + single.pgon.getData() + "\""));

        single.opaque.doClick();
        // With Opaque off, the path is written with no fill.
        svg = new String(((InputStream)new ShapeTransferable(panel.getShapes(), 256, 256).getTransferData(t.getTransferDataFlavors()[0])).readAllBytes());
        assertTrue(svg.contains("fill: none;"));
    }

    @Test
    void parameterStringsRoundTrip()
    {
        single.seed.setValue(123);
        single.nsides.setValue(12);
        single.npieces.setValue(3);
        single.convex.setValue(70);
        single.smooth.setValue(5);
        single.psmooth.setValue(95);
        single.thickness.setValue(0);
        single.opaque.setSelected(false);
        // Colours are written as hex RGB without leading zeros, so (1,2,3) becomes 10203 and blue
        // becomes ff.
        single.fillColor.setBackground(new Color(1,2,3));
        single.lineColor.setBackground(Color.BLUE);
        String params = single.getParamString();
        assertTrue(params.endsWith("opaque:0;fillColor:10203;lineColor:ff;\n"));

        SingleFrame other = open();
        other.setParamsFromString(params);
        // Reading the string into a second window gives back the same string, colours and path
        // data.
        assertEquals(params, other.getParamString());
        assertEquals(new Color(1,2,3), other.pgon.color);
        assertEquals(Color.BLUE, other.pgon.line_color);
        assertEquals(single.pgon.getData(), other.pgon.getData());

        // Unknown keys and pieces without one ':' are skipped; a bad seed reads as 0.
        other.setParamsFromString("seed:x;colour:1;#sides:4:5;");
        assertEquals(0, other.seed.getValue());
        // The skipped "#sides:4:5" piece leaves the 12 sides read earlier.
        assertEquals(12, other.nsides.getValue());
        // Unlike the seed, a bad side count is not read as 0 and fails with a
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> other.setParamsFromString("#sides:x;"));
    }

    @Test
    void safeIntReadsBadTextAsZero()
    {
        assertEquals(-3, SingleFrame.safeInt("-3"));
        assertEquals(0, SingleFrame.safeInt(""));
        assertEquals(0, SingleFrame.safeInt("12a"));
        // A number too large for an int also reads as 0.
        assertEquals(0, SingleFrame.safeInt("99999999999"));
    }
}
