/*
 * Generates randomized shapes and arranges them on a canvas of user-set size in one of three ways:
 * a uniform grid, a first-fit packing run on a background thread, or polygons read from a local
 * tiling command or, if that command cannot start, from an HTTP service. The constructor builds a
 * tabbed control pane beside a MyPanel preview and attaches listeners. The Create and Tile
 * handlers replace the contents of the shared pgons vector. Other listeners restyle the existing
 * members in place through setColors, setLineThickness or makeBezier. Each time createShape,
 * getColor and the styling methods run, they read the current control values, so results follow
 * the controls at call time.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds every control as a field so that createShape, the styling methods and the packing thread
 * can read live slider and checkbox values long after the constructor returns.
 */
public class AppContainer
{
    //The shapes we are drawing
    Vector <Shape> pgons = new Vector<Shape>();
    
    // top panel controls
    JSlider smooth, nsides,npieces,psmooth, convex;
    /**
     * Diameters in pixels, with minsize set to 6..32 and maxsize to 32..128 in the constructor; a
     * shape's radius is half of a value drawn between the two slider values.
     */
    JSlider minsize, maxsize;
    
    // the create and tile buttons
    JButton create, tiled;


    /**
     * Canvas size in pixels; every reader except MyPanel.paint parses these with Integer.valueOf,
     * which throws NumberFormatException on text that is not a number.
     */
    JTextField widthField, heightField;

    // packing options
    JCheckBox gridPack;
    
    //spinner for ncolors
    JSpinner ncolors;
    
    // colors
    JButton colorButton ;
    /**
     * Each range is the half-width of the random offset that getColor and setColors add to the
     * matching HSB component of the color button's background.
     */
    JSlider satrange, huerange, brtrange; // ranges for saturation, hue and brightness 0..100 -> 0..1  
    

    //space slider
    JSlider spaceSlider;
    
    //slider for line thickness
    JSlider thickness;
    
    //checkboxes that fix a parameter to its slider value instead of a random one
    JCheckBox smoothCheck;
    JCheckBox nsidesCheck;
    JCheckBox npiecesCheck;    
    JCheckBox convexCheck;   
    JCheckBox psmoothCheck;  
    JCheckBox lineCheck;
    /**
     * When selected, this overrides lineCheck in setLineThickness: each shape gets the full slider
     * thickness with probability lineRandomProb percent, and zero otherwise.
     */
    JCheckBox lineRandom;    //randomly set thickness 

    //Probabilities for each kind of shape
    JSlider randomProb, circleProb, squareProb, rectProb, starProb, strokeProb;
    
    //Random method sliders
    JSlider starMethod, pointMethod, subdivMethod;

    //probability for giving a shape an outline
    JSlider lineRandomProb;

    //Tiling control sliders
    JSlider tilingNpoints,tilingFrac,boundSmooth;

    /**
     * Reads pgons on the UI thread while MyThread adds to the same vector, so a repaint can show a
     * partly packed canvas.
     */
    MyPanel panel;
    
    //Class with an run method for calculating shape packing
    //in the background to avoid blocking ui drawing
    class MyThread extends Thread
    {
        public MyThread()
        {
        }

        // The main method for creating shapes and putting them together
        // on an RGBA image.
        public void run()
        {
            // Non-numeric canvas text already threw in the Create handler, before any button was
            // disabled and before this thread started.
            int width=Integer.valueOf(widthField.getText()).intValue();
            int height=Integer.valueOf(heightField.getText()).intValue();
            
            System.out.println("Running thread\n");
            // The Create handler has already cleared the vector; clearing again here keeps the run
            // starting from empty even if a paint or listener added nothing in between.
            pgons.clear();
            

            // Serves only as an occupancy mask for collision tests and is never shown: a new
            // TYPE_INT_ARGB image is all zero, and any non-zero pixel counts as covered.
            BufferedImage img = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
            Graphics2D gg = img.createGraphics();
            // Packing stops after ten consecutive shapes that find no free position; each
            // successful placement resets the counter at the placement step.
            int ntimeouts=0;
            while(ntimeouts<10)
            {
                int i=0,j=0;
                
                //create the polygon and scale it
                Shape before = createShape();
                before.add(new Point2D.Double(1,1));
                // With min 32 and max 48 the drawn diameter lies between 32 and 48, so size is a
                // radius of 16..24 and intsize below becomes 32..48.
                double size = Contour.myrand(minsize.getValue(),maxsize.getValue())/2;
                before.scale(size);
                
                int space=spaceSlider.getValue();
                
                //Create an image just big enough to draw the polygon 
                //and then scale it to test for intersection using
                //decreasing grid spacing
                int intsize = (int)Math.round(size*2);
                // The test mask is intsize+space wide. The shape is drawn at base size and again
                // enlarged by (intsize+space)/intsize, so the mask carries a margin. For example,
                // intsize 40 with space 8 gives a factor of 1.2.
                BufferedImage test = new BufferedImage(intsize+space,intsize+space,BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = test.createGraphics();
                before.draw(g2);
                before.scale(((float)(intsize+space)/(intsize)));
                before.draw(g2);
                int npix=0;
                for(j=0;j<intsize;++j)
                {
                    for(i=0;i<intsize;++i)
                    {
                        if(test.getRGB(i,j)!=0) npix++;
                    }
                }
                
                // Shapes under two pixels across are dropped without counting as a timeout, so
                // they do not end the run.
                if(intsize<2) continue;
                
                boolean hit=false;
                // Scans positions row by row from the top left and takes the first one that fits,
                // keeping the intsize square inside the canvas bounds.
                j=0;
                while(j<height-intsize && hit==false)
                {
                    i=0;
                    while(i<width-intsize && hit==false)
                    {
                        boolean intersects=false;
                        
                        //decrease the grid spacing down to 1 pixel or until we found an intersection
                        for(int k=16;k>=1 && intersects==false;k/=2)
                        for(int l=0;l<intsize && intersects==false;l+=k)
                        for(int m=0;m<intsize && intersects==false;m+=k)
                        {
                            // Samples the mask at spacings 16, 8, 4, 2 and 1. A hit at a coarse
                            // spacing ends the test early. A position is accepted only after the
                            // one-pixel pass finds no pixel set in both the mask and the canvas.
                            if(test.getRGB(m,l)!=0 &&
                               img.getRGB(i+m,j+l)!=0)
                            {
                                intersects=true;
                                // This break leaves only the innermost loop; the intersects
                                // conditions on the two outer loops stop them as well.
                                break;
                            }
                        }
                        
                        if(!intersects) 
                        {
                            // The shape is still enlarged at this point, so drawing it into the
                            // occupancy image reserves the space margin around it.
                            before.add(new Point2D.Double(i,j));
                            before.draw(gg);
                            before.add(new Point2D.Double(-i,-j));
                            // Undoes the enlargement from the mask step, for example 40/48 after
                            // 48/40. The shape stored in pgons therefore keeps its base size,
                            // while the canvas keeps the enlarged footprint.
                            before.scale(((float)(intsize)/(intsize+space)));
                            before.add(new Point2D.Double(i,j));
                            before.draw(gg);
                            // The color is assigned after both mask draws, because the mask only
                            // tests for non-zero pixels.
                            before.color=getColor();
                            before.line_color=before.color.brighter();
                            
                            ntimeouts=0;
                            hit=true;
                            // Vector's methods are individually synchronized, but paint iterates
                            // by index on the UI thread while this thread appends.
                            pgons.addElement(before);
                            
                            break;
                        }
                        ++i;
                    }
                    ++j;
                }

                // A shape that fits nowhere counts toward the ten-failure limit.
                if(hit==false) ntimeouts++;

                            
                // Repaints whenever the count is a multiple of four, which also happens on each
                // failed attempt that leaves the count unchanged.
                if(pgons.size()%4==0) panel.repaint();
            }
            panel.repaint();
            // Re-enables the buttons that the Create handler disabled before starting this thread.
            tiled.setEnabled(true);
            create.setEnabled(true);
        }
            
    }

    //Class for drawing shapes
    class MyPanel extends BasicShapePanel
    {
        public MyPanel()
        {
        }

        /**
         * Scales the canvas to fit the panel while keeping its aspect ratio. For example, a
         * 400x300 panel with a 256x256 canvas gives min(1.5625, 1.171875) = 1.17.
         */
        public void paint(Graphics g)
        {
            super.paint(g);
            Graphics2D g2 = (Graphics2D)g;
            double w=0,h=0;

            // A cleared field reads as 0 while the user types a new size.
            int width=SingleFrame.safeInt(widthField.getText());
            int height=SingleFrame.safeInt(heightField.getText());            
            double scale = Math.min(getWidth()/(double)width,getHeight()/(double)height);
                
            // Draw a semi-transparent background of the region of interest
            g2.scale(scale,scale);
            // White at 30% alpha marks the canvas region; drawRect uses the same paint for its
            // outline.
            g2.setPaint(new Color(1,1,1,0.3f));
            g2.fillRect(0,0,width,height);
            g2.drawRect(0,0,width,height);
            
            for(int i=0;i<pgons.size();++i)
            {
                Shape f = pgons.elementAt(i);
                f.draw(g2);
            }
        }
        
        /**
         * Strict parse used by the Tile handler for the aspect ratio; it throws on text that is
         * not a number, unlike the parse in paint.
         */
        public int getCanvasWidth()
        {
            return Integer.valueOf(widthField.getText()).intValue();
        }

        public int getCanvasHeight()
        {
            return Integer.valueOf(heightField.getText()).intValue();
        }

        /**
         * Returns the live shared vector, so callers see later changes made by the packing thread
         * and the handlers.
         */
        public Vector<Shape> getShapes()
        {
            return pgons;
        }
    }

    //Poly app container -- Create new instance of this class and add it to
    //              a Container in order to display the appplication.
    public AppContainer(Container top_level)
    {
        
        // Seeds the preview with one default Polygon. It goes through the same
        // add-(1,1)-then-scale steps as generated shapes, and 256 matches the default canvas
        // fields.
        pgons.addElement(new Polygon());
        pgons.elementAt(0).add(new Point2D.Double(1,1));
        pgons.elementAt(0).scale(256);

        JPanel controls = new JPanel();

        panel = new MyPanel();
        
        JSplitPane main_panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                               true, 
                                               controls, 
                                               panel);

        convex = new JSlider(JSlider.HORIZONTAL,0,100,25);
        smooth = new JSlider(JSlider.HORIZONTAL,0,100,50);
        psmooth = new JSlider(JSlider.HORIZONTAL,0,100,50);
        
        // Sides range 3..20. When nsidesCheck is clear, createShape rounds a draw across this
        // whole range and ignores the slider position.
        nsides = new JSlider(JSlider.HORIZONTAL,3,20,7);
        npieces= new JSlider(JSlider.HORIZONTAL,1,6,1);

        // Default sliders whose bounds and values are set below. minsize ends at 32, its maximum,
        // which equals maxsize's minimum.
        minsize = new JSlider();
        maxsize = new JSlider();
        
        thickness = new JSlider(JSlider.HORIZONTAL,1,15,9);
        lineRandomProb = new JSlider(JSlider.HORIZONTAL,0,100,30);
        
        create = new JButton("Create");

        JTabbedPane options_top = new JTabbedPane();
        JPanel opt1 = new JPanel();
        opt1.setLayout(new BoxLayout(opt1,BoxLayout.Y_AXIS));
        
        controls.setLayout(new BoxLayout(controls,BoxLayout.Y_AXIS));
        controls.setBorder(BorderFactory.createTitledBorder("Options"));

        // The small preferred width lets the split pane shrink the controls side; the height gives
        // the tabs room for their rows.
        options_top.setPreferredSize(new Dimension(10,300));
        controls.add(options_top);

        smooth.setPaintLabels(true);
        psmooth.setPaintTicks(true);
        
        minsize.setPaintLabels(true);
        minsize.setMinimum(6);
        minsize.setMaximum(32);
        minsize.setValue(32);

        maxsize.setMinimum(32);
        maxsize.setMaximum(128);
        maxsize.setValue(48);
        
        
        // Creates widthField and heightField; this must run before any code that parses them.
        opt1.add(makeSizeRow());
        
        opt1.add(makeRow("min size",minsize));
        opt1.add(makeRow("max size",maxsize));
        
        // Each checkbox is assigned inline so that the Enabler wiring further down can read its
        // initial state.
        opt1.add(makeRow(nsidesCheck=new JCheckBox("nsides"),nsides));
        opt1.add(makeRow(npiecesCheck=new JCheckBox("npieces"),npieces));
        opt1.add(makeRow(convexCheck=new JCheckBox("convex"),convex));
        opt1.add(makeRow(smoothCheck=new JCheckBox("smoothness"),smooth));
        opt1.add(makeRow(psmoothCheck=new JCheckBox("% smooth"),psmooth));

        opt1.add(makeRow(lineCheck=new JCheckBox("line"),thickness));
        opt1.add(makeRow(lineRandom=new JCheckBox("% line"),lineRandomProb));

        // Selected before the Enablers are built, so npieces starts enabled while the other
        // parameter sliders start disabled.
        npiecesCheck.setSelected(true);

        // The tall spacer takes the leftover height so the rows stay packed at the top of the tab.
        addSpace(opt1);
        
        options_top.addTab("Basic",opt1);

        //Panel for shape selection
        JPanel shapes_panel = new JPanel();
        shapes_panel.setLayout(new BoxLayout(shapes_panel,BoxLayout.Y_AXIS));
        
        shapes_panel.add(makeRow("Random :",randomProb = new JSlider(JSlider.HORIZONTAL,0,100,40)));
        
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row,BoxLayout.Y_AXIS));
        row.setBorder(BorderFactory.createTitledBorder("Random Method"));
        // These three weights are normalized together in createShape to choose how Polygon.create
        // builds random shapes.
        row.add(makeRow("Subdiv",subdivMethod = new JSlider(JSlider.HORIZONTAL,0,100,50)));
        row.add(makeRow("Star  ",starMethod = new JSlider(JSlider.HORIZONTAL,0,100,50)));
        row.add(makeRow("Points",pointMethod = new JSlider(JSlider.HORIZONTAL,0,100,10)));
        
        shapes_panel.add(row);
        
        shapes_panel.add(makeRow("Circles:",circleProb = new JSlider(JSlider.HORIZONTAL,0,100,0)));
        shapes_panel.add(makeRow("Squares:",squareProb = new JSlider(JSlider.HORIZONTAL,0,100,0)));
        shapes_panel.add(makeRow("  Rects:",rectProb  = new JSlider(JSlider.HORIZONTAL,0,100,1)));
        shapes_panel.add(makeRow("  Stars:",starProb  = new JSlider(JSlider.HORIZONTAL,0,100,1)));
        shapes_panel.add(makeRow("Strokes:",strokeProb  = new JSlider(JSlider.HORIZONTAL,0,100,1)));
        
        
        addSpace(shapes_panel);
        options_top.addTab("Shapes",shapes_panel);

        
        //Panel for tile generation
        JPanel tiles_panel = new JPanel();
        tiles_panel.setLayout(new BoxLayout(tiles_panel,BoxLayout.Y_AXIS));
        // Number of points passed to the tiling command or service as npoints.
        tiles_panel.add(makeRow("# Points:",tilingNpoints=new JSlider(JSlider.HORIZONTAL,0,1500,60)));
        tiles_panel.add(makeRow("Frac:",tilingFrac=new JSlider(JSlider.HORIZONTAL,0,100,66)));
        tiles_panel.add(makeRow("Bnd-smth:",boundSmooth=new JSlider(JSlider.HORIZONTAL,0,100,66)));
        tiles_panel.add(tiled = new JButton("Tile"));

        addSpace(tiles_panel);
        options_top.addTab("Tiles",tiles_panel);


        JPanel color_panel = new JPanel();
        JPanel row2 = new JPanel();
        color_panel.setLayout(new BoxLayout(color_panel,BoxLayout.Y_AXIS));
        row2.setLayout(new BoxLayout(row2,BoxLayout.X_AXIS));
        // The button's background is the base color for all shape colors; the blank label only
        // gives the button width.
        row2.add(colorButton = new JButton("    "));
        row2.add(new JLabel("#Colors:"));
        row2.add(ncolors=new JSpinner());
        color_panel.setBorder(BorderFactory.createTitledBorder("color"));
        color_panel.add(row2);
        color_panel.add(makeRow("hue range:",huerange  = new JSlider(JSlider.HORIZONTAL,0,100,30)));
        color_panel.add(makeRow("sat range:",satrange  = new JSlider(JSlider.HORIZONTAL,0,100,20)));
        color_panel.add(makeRow("brt range:",brtrange  = new JSlider(JSlider.HORIZONTAL,0,100,20)));
        addSpace(color_panel);

        // Number of evenly spaced hue bands that getColor and setColors pick from, limited to
        // 1..5.
        SpinnerNumberModel model = new SpinnerNumberModel(1,1,5,1);
        ncolors.setModel(model);
        colorButton.setBackground(Color.green.darker());

        options_top.add("Color",color_panel);

        // Panel for packing options
        JPanel packpanel = new JPanel();
        packpanel.setLayout(new BoxLayout(packpanel,BoxLayout.Y_AXIS));
        packpanel.add(gridPack=new JCheckBox("Grid Pack"));
        // Extra margin in pixels, 0..40, that the packing thread reserves around each placed
        // shape.
        packpanel.add(makeRow("space",spaceSlider=new JSlider(JSlider.HORIZONTAL,0,40,0)));
        packpanel.setBorder(BorderFactory.createTitledBorder("Packing:"));
        controls.add(packpanel);
        controls.add(create);
        JPanel spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(10,1000));
        controls.add(spacer);
        

        options_top.setSelectedIndex(0);

        // Ties each slider's enabled state to its checkbox. A disabled slider means createShape
        // draws a random value instead of using the slider. Toggling any of these checkboxes also
        // re-rolls the line thickness of every current shape.
        class Enabler implements ItemListener
        {
            JSlider slider;
            public Enabler(JSlider slider, boolean initial)
            {
                this.slider=slider;
                slider.setEnabled(initial);
            }
            public void itemStateChanged(ItemEvent event)
            {
                JCheckBox b = (JCheckBox)event.getSource();

                slider.setEnabled(b.isSelected());
                // Runs for every checkbox wired below, not only the line ones, so each toggle
                // gives every shape a new thickness.
                setLineThickness();
                panel.repaint();
            }
        }

        //connect the enabler to the checkboxes
        nsidesCheck.addItemListener(new Enabler(nsides,nsidesCheck.isSelected()));
        npiecesCheck.addItemListener(new Enabler(npieces,npiecesCheck.isSelected()));
        convexCheck.addItemListener(new Enabler(convex,convexCheck.isSelected()));
        smoothCheck.addItemListener(new Enabler(smooth,smoothCheck.isSelected()));
        psmoothCheck.addItemListener(new Enabler(psmooth,psmoothCheck.isSelected()));

        lineCheck.addItemListener(new Enabler(thickness,lineCheck.isSelected()));    
        lineRandom.addItemListener(new Enabler(lineRandomProb,lineRandom.isSelected()));        

        // Any change to thickness or its probability re-rolls the thickness of all current shapes
        // and repaints.
        ChangeListener lineListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e)
                {
                    setLineThickness();
                    panel.repaint();
                }};
        thickness.addChangeListener(lineListener);
        lineRandomProb.addChangeListener(lineListener);

        // Opens a modal color chooser. OK copies the chosen color into the button and recolors
        // every shape. Cancel leaves both unchanged.
        colorButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    final JColorChooser ch = new JColorChooser();

                    JColorChooser.createDialog(null,
                                               "Choose",
                                               true,
                                               ch,
                                               new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        colorButton.setBackground(ch.getColor());
                        setColors();
                    }},
                        new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                    }}).show(true);
                }});
        
        // Changing any HSB range or the band count recolors all shapes at random again, so colors
        // change even when a range is unchanged in effect.
        ChangeListener updateColorListener = 
            new ChangeListener() {
                public void stateChanged(ChangeEvent e)
                {
                    setColors();
                    panel.repaint();
                }};
        
        
        huerange.addChangeListener(updateColorListener);
        satrange.addChangeListener(updateColorListener);
        brtrange.addChangeListener(updateColorListener);
        ncolors.addChangeListener(updateColorListener);

        // Recomputes curve smoothing on every shape from the raw slider values, whether or not the
        // matching checkboxes are selected.
        ChangeListener updateListener=new ChangeListener() {
                public void stateChanged(ChangeEvent e)
                {
                    for(int i=0;i<pgons.size();++i)
                    {
                        pgons.elementAt(i).makeBezier((double)smooth.getValue()/100,(double)psmooth.getValue()/100);
                    }
                    panel.repaint();
                }};
            
        psmooth.addChangeListener(updateListener);
        smooth.addChangeListener(updateListener);

        
        //Handle the create button
        create.addActionListener(new ActionListener() {

            // The grid path fills pgons at once on the UI thread. The other path starts MyThread,
            // which fills pgons in the background.
            public void actionPerformed(ActionEvent event)
            {
                pgons.clear();

                if(gridPack.isSelected())
                {
                    //One grid cell of max size per shape
                    int sizex=Integer.valueOf(widthField.getText()).intValue()/maxsize.getValue();
                    int sizey=Integer.valueOf(heightField.getText()).intValue()/maxsize.getValue();

                    for(int i=0;i<sizex;++i)
                    for(int j=0;j<sizey;++j)
                    {
                        //Create a polygon
                        Shape p1 = createShape();
                        p1.add(new Point2D.Double(1,1));
                        double size = Contour.myrand(minsize.getValue(),maxsize.getValue())/2;
                        p1.scale(size);

                    // The offset is the cell origin plus half a cell minus the radius. For
                    // example, i=1, maxsize 48 and size 20 give 48 + 24 - 20 = 52.
                    p1.add(new Point2D.Double(i*maxsize.getValue()+maxsize.getValue()/2.0-size,
                                              j*maxsize.getValue()+maxsize.getValue()/2.0-size));
                    
                    pgons.addElement(p1);
                    }
                    // Colors are assigned once all shapes exist. setLineThickness re-rolls the
                    // thickness that createShape already set.
                    setColors();
                    setLineThickness();
                }
                else
                {
                    // Non-numeric canvas text throws here, before the buttons are disabled.
                    int width=Integer.valueOf(widthField.getText()).intValue();
                    int height=Integer.valueOf(heightField.getText()).intValue();

                    // Disabled here, before the thread starts, so a second click cannot start
                    // another one; the thread enables both again when it ends.
                    create.setEnabled(false);
                    tiled.setEnabled(false);
                    MyThread t = new MyThread();
                    t.start();

                }
            }
        });
        tiled.addActionListener(new 
            ActionListener()
            {
            // Builds tile parameters, fetches polygon lines from the local tiling command or from
            // the service, and replaces pgons with the parsed polygons. Any exception is printed,
            // and pgons may be left cleared or partly filled.
            public void actionPerformed(ActionEvent event)
            {
                double smooth1=0,straight=0,boundsmooth,frac;
                int npoints;
                
                try
                {
                    //Set tile construction parameters
                    smooth1 = (smoothCheck.isSelected()?smooth.getValue()/100.0:Contour.myrand(0,1));
                    // When psmoothCheck is selected this passes 1 minus the slider fraction, while
                    // createShape passes the fraction itself; when it is clear, both use a random
                    // draw.
                    straight = (psmoothCheck.isSelected()?(1-psmooth.getValue()/100.0):Contour.myrand(0,1));
                    boundsmooth=boundSmooth.getValue()/100.0;
                    npoints = tilingNpoints.getValue();
                    frac=tilingFrac.getValue()/100.0;

                    // Width over height; for example, a 512x256 canvas sends 2.0.
                    double aspect = (double)panel.getCanvasWidth()/(double)panel.getCanvasHeight();
                

                    BufferedReader bf=null;
                    
                    try
                    {
                        // Runtime.exec(String) splits this on whitespace, so each flag and value
                        // becomes its own argument.
                        String command="tiling -n "+npoints+" -m "+smooth1+" -s "+straight+" -f "+frac+" -b "+boundsmooth+" -a "+aspect;
                        System.out.println("Running "+command);
                        
                        // If the program cannot be started, exec throws, bf stays null, and the
                        // service below is used. A process that starts but prints nothing yields
                        // no polygons and no fallback.
                        Process p = Runtime.getRuntime().exec(command);
                        bf = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    }
                    catch(Exception e)
                    {
                        System.out.println("Error starting local process");
                    }
                    
                    //Fall back to the tile server if the local program is not available
                    if(bf==null)
                    {
                        // Sends the same parameters as query values in an HTTP GET.
                        URLConnection connection = new URL("http://tiles-server.example/shapes/tiling.php?smooth="+smooth1+
                                                           "&straight="+straight+
                                                           "&npoints="+npoints+
                                                           "&frac="+frac+
                                                           "&bsmooth="+boundsmooth+
                                                           "&aspect="+aspect).openConnection();
                        bf = new BufferedReader(new InputStreamReader(connection.getInputStream())); 
                    }
                    
                    String s = null;
                    pgons.clear();
                    
                    while((s=bf.readLine())!=null)
                    {
                        // Only lines that start with the literal poly are used. substring(5) drops
                        // those four characters plus one separator before handing the rest to the
                        // Polygon constructor.
                        if(s.indexOf("poly")==0)
                        {
                            Polygon p = new Polygon(s.substring(5));
                            
                            // Scaled by the canvas height alone, even though the tiles were
                            // requested with the canvas aspect ratio.
                            p.scale(Integer.valueOf(heightField.getText()).intValue());
                            p.setThickness((lineCheck.isSelected()?Contour.myrand(1,thickness.getValue()):0));    
                            
                            pgons.addElement(p);
                        }
                    }
                    bf.close();
                    
                    // Thickness is applied before colors; setColors ends with the repaint that
                    // shows the new tiles.
                    setLineThickness();
                    setColors();
                    
                }
                catch (Exception e)
                {
                    System.err.println("Error connecting to tile server\n");
                    System.err.println(e);
                }
            }});
        
        
        
        // Gives the controls 200 pixels, and the preview panel takes the rest of the frame.
        main_panel.setDividerLocation(200);
        top_level.add(main_panel);
    }
    
    /**
     * Picks one color near the button color, used for each shape the packing thread places. Hue is
     * offset within the hue range, then shifted by a random band of 1/ncolors. HSBtoRGB wraps hues
     * outside 0..1.
     */
    public Color getColor() 
    {
        int rgb;
        float hsb[] = new float[3];
        Color.RGBtoHSB(colorButton.getBackground().getRed(),
                       colorButton.getBackground().getGreen(),
                       colorButton.getBackground().getBlue(),
                       hsb);
        // For the default darker green, (0,178,0), this gives hue 1/3, saturation 1 and brightness
        // about 0.70.
        float h = hsb[0];
        float s = hsb[1];
        float b = hsb[2];

        float hr = huerange.getValue()/100f;
        float sr = satrange.getValue()/100f;
        float br = brtrange.getValue()/100f;
        
        float total= ((Integer)ncolors.getValue()).floatValue();
               
        float hr2 = h+(float)Contour.myrand(-hr,hr);
        // The draw is bounded to [-s, 1-s] so the sum stays within 0..1. For s = 0.1 and a range
        // of 0.2, the draw lies in [-0.1, 0.2]. The clamp below then covers rounding.
        float sr2 = s+(float)Contour.myrand(Math.max(-sr,-s),Math.min(sr,(1.0-s)));
        float br2 = b+(float)Contour.myrand(Math.max(-br,-b),Math.min(br,(1.0-b)));
        // For three colors, floor(draw*3)/3 adds 0, 1/3 or 2/3 to the hue. With one color the
        // shift is always 0.
        hr2 += (float)Math.floor((float)(Contour.myrand(0,1)*total))/Math.max(total,1);
        sr2 = Math.min(Math.max(sr2,0),1);
        br2 = Math.min(Math.max(br2,0),1);
        
        rgb = Color.HSBtoRGB(hr2,sr2,br2);
        
        return new Color(rgb);
        
    }

    /**
     * Sets one shape's thickness from the current controls. The lineRandom mode is all-or-nothing,
     * while the lineCheck mode draws between 1 and the slider value. With neither checkbox
     * selected the thickness is 0.
     */
    void setLineThickness(Shape f)
    {
        if(lineRandom.isSelected())
        {
            f.setThickness((Contour.myrand(0,1)<=lineRandomProb.getValue()/100.0?
                            thickness.getValue():0));
        }
        else
        {
            f.setThickness((lineCheck.isSelected()?Contour.myrand(1,thickness.getValue()):0));
        }
    }

    /**
     * Re-rolls every shape independently, so shapes that shared a thickness no longer do.
     */
    public void setLineThickness()
    {
        for(int i=0;i<pgons.size();++i)
        {
            setLineThickness(pgons.elementAt(i));
        }
    }

    /**
     * Reads the base color and ranges once, then gives each shape its own color using the same
     * jitter and band steps as getColor. The line color is set to a brighter version of the fill.
     */
    public void setColors()
    {
        int rgb;
        float hsb[] = new float[3];
        Color.RGBtoHSB(colorButton.getBackground().getRed(),
                       colorButton.getBackground().getGreen(),
                       colorButton.getBackground().getBlue(),
                       hsb);
        float h = hsb[0];
        float s = hsb[1];
        float b = hsb[2];

        float hr = huerange.getValue()/100f;
        float sr = satrange.getValue()/100f;
        float br = brtrange.getValue()/100f;
        
        float total= ((Integer)ncolors.getValue()).floatValue();
        
        for(int i=0;i<pgons.size();++i)
        {
            float hr2 = h+(float)Contour.myrand(-hr,hr);
            float sr2 = s+(float)Contour.myrand(Math.max(-sr,-s),Math.min(sr,(1.0-s)));
            float br2 = b+(float)Contour.myrand(Math.max(-br,-b),Math.min(br,(1.0-b)));
            
            hr2 += (float)Math.floor((float)(Contour.myrand(0,1)*total))/Math.max(total,1);
            
            sr2 = Math.min(Math.max(sr2,0),1);
            br2 = Math.min(Math.max(br2,0),1);
            
            rgb = Color.HSBtoRGB(hr2,sr2,br2);
            
            pgons.elementAt(i).color=new Color(rgb);
            pgons.elementAt(i).line_color=pgons.elementAt(i).color.brighter();
        }

        panel.repaint();
    }

    /**
     * Appends a 1000-pixel-tall spacer that absorbs spare height in a vertical BoxLayout.
     */
    private void addSpace(Container c)
    {
        JPanel spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(10,1000));
        c.add(spacer);
    }


    /**
     * Both fields start at 256, the size the initial preview shape is scaled to. The size printed
     * before layout is normally zero.
     */
    private Container makeSizeRow()
    {
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row,BoxLayout.X_AXIS));
        widthField= new JTextField("256",4);
        heightField= new JTextField("256",4);
        row.add(new JLabel("w:"));
        row.add(widthField);
        row.add(new JLabel("h:"));
        row.add(heightField);
        row.setBorder(BorderFactory.createTitledBorder("Canvas"));        
        System.out.println(widthField.getPreferredSize());
        System.out.println(widthField.getSize());
        return row;
    }

    private Container makeRow(String comp, JComponent c)
    {
        return makeRow(new JLabel(comp),c);
    }


    /**
     * The layout is set after the children are added. BoxLayout lays them out from the current
     * child list, so the order of these calls does not matter.
     */
    private Container makeRow(JComponent comp,JComponent c)
    {
        JPanel row = new JPanel();
        row.add(comp);
        row.add(c);
        row.setLayout(new BoxLayout(row,BoxLayout.X_AXIS));
        return row;
    }

    //Create the approprate shape based on current control settings
    private Shape createShape()
    {
        //Get normalized probabilities
        double pCircle = circleProb.getValue()/100.0;
        double pRandom = randomProb.getValue()/100.0;
        double pRect   = rectProb.getValue()/100.0;
        double pStar   = starProb.getValue()/100.0;
        double pStroke = strokeProb.getValue()/100.0;
        double pSquare = squareProb.getValue()/100.0;
        double p = Contour.myrand(0,pCircle+pRandom+pRect+pSquare+pStar+pStroke);
        Shape r=null;

        //Determine # sides
        int sides = (nsidesCheck.isSelected()?nsides.getValue():(int)Math.round(Contour.myrand(nsides.getMinimum(),nsides.getMaximum())));
        
        if(p<=pCircle)
        {
            r=new Circle(new Point2D.Double(0,0),1);
        }
        else if(p<=pRandom+pCircle)
        {
            r=new Polygon();
            int npieces1 = npiecesCheck.isSelected()?npieces.getValue():(int)Math.round(Contour.myrand(npieces.getMinimum(),npieces.getMaximum()));
            double strsmooth = smoothCheck.isSelected()?smooth.getValue()/100.0:Contour.myrand(0,1);
            double konvex = (convexCheck.isSelected()?convex.getValue()/100.0:Contour.myrand(0,1));
            double straightness=(psmoothCheck.isSelected()?psmooth.getValue()/100.0:Contour.myrand(0,1));

            double [] method = {starMethod.getValue()/100.0,
                               pointMethod.getValue()/100.0,
                               subdivMethod.getValue()/100.0};            
            
            // Starting just above zero keeps the division finite when all three sliders are 0. The
            // defaults 0.5, 0.1 and 0.5 become about 0.455, 0.091 and 0.455, in the array order
            // star, point, subdiv.
            double sum = 0.000001;
            for(int i=0;i<method.length;++i)
            {
                sum += method[i];
            }
            for(int i=0;i<method.length;++i)
            {
                method[i] /= sum;
            }

            // True only when konvex is exactly 1, which in practice means convexCheck is selected
            // with the slider at 100.
            boolean cvx= (konvex==1);
            ((Polygon)r).create(method,sides,strsmooth,cvx,npieces1,straightness,konvex);
        }
        else if(p <= pRect+pRandom+pCircle)
        {
            r=new Polygon();
            ((Polygon)r).createRectangle();
        }
        else if(p <= pRect+pRandom+pCircle+pSquare)
        {
            r=new Polygon();
            ((Polygon)r).createSquare();
        }
        else if(p <= pRect+pRandom+pCircle+pSquare+pStroke)
        {
            r=new Polygon();
            ((Polygon)r).createStroke();
        }
        else
        {
            //create a star
            r = new Polygon();
            ((Polygon)r).createStar(sides);
        }

        //Set the line thickness from the current controls
        setLineThickness(r);

        // The shape returned already has its line thickness set, but it has no offset, scale or
        // color yet; callers apply those.
        return r;
            
    }


    // Program entry point
    public static void main(String [] args)
    {
        //Set the look and feel
        try
        {
            // If this look and feel is unavailable, the exception is caught and Swing keeps its
            // default.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch (Exception ee) 
        {
            System.out.println("No windows look and feel\n");
        }

        JFrame frame = new JFrame();
        // JFrame forwards setLayout to the content pane. The single-cell grid makes the split pane
        // fill the window.
        frame.setLayout(new GridLayout(1,1));
        new AppContainer(frame.getContentPane());
        frame.setSize(new Dimension(640,460));
        frame.setMinimumSize(new Dimension(640,460));
        frame.setPreferredSize(new Dimension(640,460));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // pack resizes the frame to its 640x460 preferred size, which the minimum size also
        // enforces.
        frame.pack();
        frame.show(true);
   }
}
