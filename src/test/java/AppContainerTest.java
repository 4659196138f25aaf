/*
 * Drives the AppContainer panel the way a user would, by clicking its buttons and moving its
 * sliders through the fields the test can reach, and then checks the shapes left in app.pgons.
 * Each test gets a fresh 640x460 frame from start(), and close() disposes every window afterwards.
 * The helpers work together in the checks: gridPack runs a grid fill, onlyKind weights the Shapes
 * tab, box measures a polygon, and pixels rasterises one shape so that containment and overlap can
 * be tested pixel by pixel. The plain Create fill is read only after Gui.waitFor sees it finish;
 * the other tests read app.pgons straight after the click.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AppContainerTest
{
    /**
     * Both fields are rebuilt before each test by start(), so no state carries over between tests.
     */
    JFrame frame;
    AppContainer app;

    @BeforeEach
    void start()
    {
        // As AppContainer.main builds its window.
        frame = new JFrame();
        // A 1x1 grid makes the single AppContainer fill the whole content pane.
        frame.setLayout(new GridLayout(1,1));
        // AppContainer builds its controls into the container it is given, and the tests then
        // reach those controls through the fields of app.
        app = new AppContainer(frame.getContentPane());
        frame.setSize(640,460);
        frame.setVisible(true);
    }

    @AfterEach
    void close()
    {
        // This also disposes dialogs that Gui.answer left open, so a chooser from one test cannot
        // be picked up by the watcher of the next.
        Gui.closeAll();
    }

    void gridPack()
    {
        // Grid packing is selected before Create is clicked, so the fill that Create starts is a
        // grid fill.
        app.gridPack.doClick();
        app.create.doClick();
    }

    // Gives all the weight on the Shapes tab to one kind.
    void onlyKind(JSlider kind)
    {
        // randomProb is in the list too, so the random choice also drops to 0 and only the chosen
        // kind keeps any weight.
        for (JSlider k : new JSlider[] { app.randomProb, app.circleProb, app.squareProb, app.rectProb, app.starProb, app.strokeProb })
            k.setValue(k == kind ? 100 : 0);
    }

    // The box of a polygon's corners and control points, as Polygon.center takes it.
    Rectangle2D box(Polygon p)
    {
        // The start values are far outside any canvas, so the first point Contour.box sees
        // replaces both min and max.
        Point2D.Double min = new Point2D.Double(1e9,1e9), max = new Point2D.Double(-1e9,-1e9);
        for (Contour c : p.contours) c.box(min,max);
        // Width and height are the spans of the extents; for example, x values from 10 to 30 give
        // a width of 20.
        return new Rectangle2D.Double(min.x, min.y, max.x-min.x, max.y-min.y);
    }

    // The pixels a shape covers on a canvas with a 64 pixel margin on every side.
    BitSet pixels(Shape s, int w, int h)
    {
        // The image is the canvas plus a 64 pixel margin on each side; for example, a 160x120
        // canvas gives a 288x248 image.
        BufferedImage img = new BufferedImage(w+128,h+128,BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        // The canvas origin moves to (64,64), so any part drawn up to 64 pixels outside the canvas
        // still lands in the image and can be caught.
        g.translate(64,64);
        s.draw(g);
        BitSet bits = new BitSet();
        // Pixels are numbered row by row, with bit y*(w+128)+x; for example, pixel (5,2) in a 288
        // wide image is bit 581. The image starts as transparent 0, so every painted pixel reads
        // as non-zero.
        for (int y = 0; y < h+128; y++)
            for (int x = 0; x < w+128; x++)
                if (img.getRGB(x,y) != 0) bits.set(y*(w+128)+x);
        return bits;
    }

    @Test
    void startShowsOptionsPackingCreateAndAPreviewShape()
    {
        // find returns the first JTabbedPane met in a depth-first search of the content pane.
        JTabbedPane tabs = Gui.find(frame.getContentPane(), JTabbedPane.class);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
        assertEquals(List.of("Basic","Shapes","Tiles","Color"), titles);
        boolean packing = false;
        // The Packing panel is recognised only by its titled border, and |= keeps the flag true
        // once a match is found.
        for (JPanel p : Gui.findAll(frame.getContentPane(), JPanel.class))
            packing |= p.getBorder() instanceof TitledBorder && ((TitledBorder)p.getBorder()).getTitle().equals("Packing:");
        assertTrue(packing);
        assertTrue(Gui.button(frame.getContentPane(), "Create").isShowing());
        // A single preview shape exists before Create has ever been clicked.
        assertEquals(1, app.pgons.size());
    }

    @Test
    void createPacksSeparateShapesInsideTheCanvas()
    {
        int w = 160, h = 120;
        app.widthField.setText(""+w);
        app.heightField.setText(""+h);
        app.spaceSlider.setValue(3);
        // Smoothness fixed at 0 leaves no curve handles, so each shape spans its full size;
        // strokes are left out, as they are not scaled to it.
        app.strokeProb.setValue(0);
        app.smoothCheck.doClick();
        app.smooth.setValue(0);
        app.create.doClick();
        // Create and Tile are disabled as the click returns, so no second fill can start.
        assertFalse(app.create.isEnabled() || app.tiled.isEnabled());
        // Waits up to 3000 polls of 20 ms, about 60 seconds, for the background fill to re-enable
        // Create and leave at least one shape.
        Gui.waitFor(() -> app.create.isEnabled() && app.pgons.size() > 0);
        assertTrue(app.tiled.isEnabled());

        assertTrue(app.pgons.size() > 3);
        List<BitSet> placed = new ArrayList<BitSet>();
        for (Shape s : app.pgons)
        {
            assertNotNull(s.color);
            // Each shape is drawn on its own image, so its bit set holds only its own pixels.
            BitSet bits = pixels(s, w, h);
            // The extents start inverted, so the first set bit sets all four.
            int minx = w+128, maxx = 0, miny = h+128, maxy = 0;
            for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i+1))
            {
                // This reverses the bit numbering; for example, bit 581 in a 288 wide image is x
                // 5, y 2.
                int x = i % (w+128), y = i / (w+128);
                minx = Math.min(minx,x); maxx = Math.max(maxx,x);
                miny = Math.min(miny,y); maxy = Math.max(maxy,y);
            }
            // In image coordinates the canvas covers x from 64 to 64+w-1 and y from 64 to 64+h-1.
            assertTrue(minx >= 64 && maxx < 64+w && miny >= 64 && maxy < 64+h, "inside the canvas");
            // A circle's size is its diameter, and a polygon's size is the larger side of the box
            // around its corners and control points.
            double size = s instanceof Circle ? 2*((Circle)s).radius
                : Math.max(box((Polygon)s).getWidth(), box((Polygon)s).getHeight());
            // The 1e-9 slack allows a shape that is scaled to the minimum size to come out a
            // rounding step below it.
            assertTrue(size >= app.minsize.getValue()-1e-9 && size <= app.maxsize.getValue(), "size " + size);
            // Each shape's pixels are checked against every shape placed before it, so no two
            // shapes share a painted pixel.
            for (BitSet other : placed) assertFalse(other.intersects(bits), "shapes overlap");
            placed.add(bits);
        }
    }

    @Test
    void gridPackCentresOneColouredOutlinedShapeInEachCell()
    {
        onlyKind(app.squareProb);
        app.lineRandom.doClick();
        app.lineRandomProb.setValue(100);
        gridPack();

        // The count assumes a 256 pixel canvas cut into cells of the maximum size; for example,
        // cells of 32 give 8*8 = 64 shapes.
        int cell = app.maxsize.getValue();
        assertEquals((256/cell)*(256/cell), app.pgons.size());
        for (int n = 0; n < app.pgons.size(); n++)
        {
            Polygon p = (Polygon)app.pgons.get(n);
            // Shapes run column by column: i is the column and j is the row. For example, with
            // cells of 32 the ninth shape (n=9) has i=1 and j=1, so it is centred at (48,48).
            int i = n / (256/cell), j = n % (256/cell);
            assertEquals(i*cell+cell/2.0, box(p).getCenterX(), 1e-9);
            assertEquals(j*cell+cell/2.0, box(p).getCenterY(), 1e-9);
            assertEquals(4, p.getNumberOfCorners());
            // With "% line" at 100, every square gets an outline, drawn in its fill colour made
            // brighter and at the thickness slider's value.
            assertEquals(p.color.brighter(), p.line_color);
            assertEquals(app.thickness.getValue(), p.thick);
        }
    }

    @Test
    void shapeKindsFollowTheShapesTab()
    {
        onlyKind(app.circleProb);
        gridPack();
        // With only circleProb weighted, every packed shape is a Circle.
        for (Shape s : app.pgons) assertTrue(s instanceof Circle);

        // Stars get twice the fixed number of sides as corners.
        onlyKind(app.starProb);
        // nsidesCheck fixes the number of sides at the nsides slider's value; the Create click
        // that follows packs the canvas again.
        app.nsidesCheck.doClick();
        app.nsides.setValue(5);
        app.create.doClick();
        for (Shape s : app.pgons) assertEquals(10, ((Polygon)s).getNumberOfCorners());
    }

    @Test
    void tileReadsTheTilingProgramsPolygonsIntoTheCanvas()
    {
        app.widthField.setText("200");
        app.heightField.setText("100");
        // The number of tiling points sets how many polygons the tiling produces.
        app.tilingNpoints.setValue(12);
        // The polygons are already in app.pgons when the click returns, because the next line
        // reads them at once.
        app.tiled.doClick();

        assertEquals(12, app.pgons.size());
        for (Shape s : app.pgons)
        {
            assertNotNull(s.color);
            for (Contour.triple_t t : ((Polygon)s).contours[0].points)
            {
                // The 1e-6 slack lets points that lie on the canvas edge pass despite rounding.
                assertTrue(t.pt.x >= -1e-6 && t.pt.x <= 200+1e-6, "x " + t.pt.x);
                assertTrue(t.pt.y >= -1e-6 && t.pt.y <= 100+1e-6, "y " + t.pt.y);
            }
        }
    }

    @Test
    void colourControlsRecolourEveryShape()
    {
        gridPack();
        // With all three ranges at 0, every shape takes exactly the chosen base colour.
        app.huerange.setValue(0);
        app.satrange.setValue(0);
        app.brtrange.setValue(0);
        // The watcher is started before the click, so it is already looking when the chooser opens
        // from inside colorButton's handler.
        Gui.answer(JColorChooser.class, ch -> {
            ch.setColor(Color.RED);
            Gui.button(SwingUtilities.getWindowAncestor(ch), "OK").doClick();
        });
        app.colorButton.doClick();
        for (Shape s : app.pgons) assertEquals(Color.RED, s.color);

        // Two colours: the base hue and the hue half a turn away.
        app.ncolors.setValue(2);
        // cyan checks that the second colour is actually handed out, not merely allowed.
        boolean cyan = false;
        for (Shape s : app.pgons)
        {
            assertTrue(s.color.equals(Color.RED) || s.color.equals(Color.CYAN), "" + s.color);
            cyan |= s.color.equals(Color.CYAN);
        }
        assertTrue(cyan);
    }

    @Test
    void lineControlsSetEveryOutline()
    {
        gridPack();
        // With the line option on and no fixed percentage, each outline gets a thickness between 1
        // and the slider's value.
        app.lineCheck.doClick();
        app.thickness.setValue(3);
        for (Shape s : app.pgons) assertTrue(s.thick >= 1 && s.thick <= 3, "" + s.thick);

        // "% line" takes precedence: all shapes get the fixed thickness, or none do.
        app.lineRandom.doClick();
        app.lineRandomProb.setValue(100);
        for (Shape s : app.pgons) assertEquals(3.0, s.thick);
        // At 0 percent no shape gets an outline, so every thickness is 0.
        app.lineRandomProb.setValue(0);
        for (Shape s : app.pgons) assertEquals(0.0, s.thick);

        app.lineRandom.doClick();
        // With both line options off, no shape keeps an outline.
        app.lineCheck.doClick();
        for (Shape s : app.pgons) assertEquals(0.0, s.thick);
    }

    @Test
    void smoothnessRecurvesEveryShape()
    {
        gridPack();
        // With every corner smoothed but a smoothness of 0, both handles of each corner sit on the
        // corner itself.
        app.psmooth.setValue(100);
        app.smooth.setValue(0);
        for (Shape s : app.pgons)
            for (Contour c : ((Polygon)s).contours)
                for (Contour.triple_t t : c.points)
                    assertTrue(t.pt.equals(t.prev) && t.pt.equals(t.next));
        // At full smoothness, every next handle moves off its corner.
        app.smooth.setValue(100);
        for (Shape s : app.pgons)
            for (Contour c : ((Polygon)s).contours)
                for (Contour.triple_t t : c.points)
                    assertFalse(t.pt.equals(t.next));
    }

    @Test
    void dragOutHandsOnTheShapesAsSvg() throws Exception
    {
        gridPack();
        // As BasicShapePanel builds the transferable when a drag starts.
        ShapeTransferable t = new ShapeTransferable(app.panel.getShapes(), app.panel.getCanvasWidth(), app.panel.getCanvasHeight());
        DataFlavor[] flavors = t.getTransferDataFlavors();
        // Parameters after ';' are cut off, so only the bare MIME type is compared.
        assertEquals("image/svg+xml", flavors[0].getMimeType().split(";")[0]);
        assertTrue(t.isDataFlavorSupported(flavors[0]));

        String svg = new String(((InputStream)t.getTransferData(flavors[0])).readAllBytes());
        assertTrue(svg.contains("width=\"256\" height=\"256\" viewBox=\"0 0 256 256\""));
        // Splitting on "<path " gives one piece more than the number of paths, so each shape must
        // yield exactly one path.
        assertEquals(app.pgons.size(), svg.split("<path ").length-1);
        assertTrue(svg.contains("d=\"" + app.pgons.get(0).getData() + "\""));

        // The file-list flavour writes the same SVG to a file named poly-*.svg.
        File f = (File)((List<?>)t.getTransferData(DataFlavor.javaFileListFlavor)).get(0);
        assertTrue(f.getName().startsWith("poly-") && f.getName().endsWith(".svg"));
        assertEquals(svg, Files.readString(f.toPath()));
        // The URI list ends its line with CR LF; the URI is trimmed off that line and must point
        // to a file holding the same SVG.
        String uri = new String(((InputStream)t.getTransferData(new DataFlavor("text/uri-list;class=java.io.InputStream"))).readAllBytes());
        assertTrue(uri.endsWith(".svg\r\n"));
        assertEquals(svg, Files.readString(Path.of(URI.create(uri.trim()))));
    }
}
