/*
 * Builds a Swing editor that generates a Polygon from a seed and slider parameters, draws it, and
 * keeps a history list of earlier shapes. Every control change goes through updateShape, which
 * rebuilds the shared pgon field, refreshes the stats lines and repaints the panel. Parameters
 * travel as one text line of "name:value;" pairs: getParamString writes it and setParamsFromString
 * reads it back. That line is the format for saved files, the history entries, drag and drop, and
 * CSV export. The canvas size fields and the sliders must exist before updateShape runs, so the
 * constructor builds every control first and calls it last.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

class SingleFrame {
	    
    /**
     * Parses a decimal int, returning 0 instead of throwing. For example "12" gives 12, while "",
     * "abc" or a value beyond int range all give 0.
     */
    public static int safeInt(String s) {
	try {
	    return Integer.valueOf(s).intValue();
	} catch (NumberFormatException e) {
	    return 0;
	}
    }
    
    /**
     * Text field that only accepts digits and backspace. It can push its value into a partner
     * slider.
     */
    class IntegerTextField extends JTextField {
	/**
	 * When set, each accepted edit is copied into this slider and its change listeners are told.
	 */
	JSlider partner = null;

	IntegerTextField(int v) {
	    setText(v);
	}
	IntegerTextField(JSlider slider) {
	    super("0", 4);
	    partner = slider;
	}

	public void processKeyEvent(KeyEvent e) {
	    char c = e.getKeyChar();
	    // Only digit characters or backspace reach the normal handling. Every other key event is
	    // consumed, so letters and signs can never be typed.
	    if ((c >= '0' && c <= '9') || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
		super.processKeyEvent(e);
		// An empty field is not forwarded, so clearing the text does not reset the slider to 0.
		if (partner != null && getText().length() > 0) {
		    partner.setValue(safeInt(getText()));
		    // Each listener of the slider is called directly, so text edits regenerate the shape
		    // the same way slider drags do.
		    ChangeListener listeners[] = partner.getChangeListeners();
		    for (int i=0; i < listeners.length; i++) {
			listeners[i].stateChanged(new ChangeEvent(partner));
		    }
		}
	    }
	    else {
		e.consume();
	    }
	}

	public void setText(int v) {
	    super.setText(String.valueOf(v));
	}

	public int getValue() {
	    return safeInt(getText());
	}
    }

    /**
     * Shows either a slider or an IntegerTextField for the same integer value, switched by
     * setTextMode.
     */
    class JTextSlider extends JPanel {
	IntegerTextField text;
	JSlider slider;
	boolean textMode;
	
	JTextSlider(int orientation, int min, int max, int value) {
	    slider = new JSlider(orientation, min, max, value);
	    text = new IntegerTextField(slider);
	    // textMode starts true so that setTextMode(false) passes its early-return guard and builds
	    // the slider layout once.
	    textMode = true;
	    setTextMode(false);
	    slider.setValue(value);
	}

	public void setTextMode(boolean textMode) {
	    if (this.textMode == textMode)
		return;

	    // Before switching, the value of the widget being hidden is copied into the one being
	    // shown, so the number carries over.
	    if (textMode) 
		text.setText(slider.getValue());
	    else 
		slider.setValue(safeInt(text.getText()));

	    this.textMode = textMode;
	    slider.setVisible(!textMode);
	    text.setVisible(textMode);
	    // The panel is rebuilt to hold only the active widget.
	    removeAll();
	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	    if (textMode)
		add(text);
	    else 
		add(slider);
	    validate();
	}

	/**
	 * Both widgets are set, so the value is right whichever mode is active.
	 */
	public void setValue(int value) {
	    text.setText(value);
	    slider.setValue(value);
	}
	/**
	 * Reads whichever widget is visible. In text mode an empty field reads as 0 through safeInt.
	 */
	public int getValue() {
	    if (textMode)
		return safeInt(text.getText());
	    return slider.getValue();
	}

	/**
	 * Listeners go only on the slider. Text edits still reach them because IntegerTextField
	 * forwards to its partner slider.
	 */
	public void addChangeListener(ChangeListener l) {
	    slider.addChangeListener(l);
	}
    }
    
    /**
     * Canvas size in pixels. paint, image export, area stats and shape scaling all read these.
     */
    IntegerTextField canvasWidth, canvasHeight;
    JTextSlider seed, smooth, convex, npieces, nsides, psmooth;
    JTextSlider thickness;
    JButton create, same;
    JButton fillColor, lineColor;
    JPanel panel;
    Polygon pgon;
    JCheckBox opaque;
    JCheckBox textEntry;
    /**
     * Toggled from the Options menu and read by ShapePanel.paint.
     */
    boolean showStats, showControl;

    /**
     * Text lines rebuilt by each updateShape and drawn in the stats overlay.
     */
    Vector<String> stats;
    DropTarget dropTarget;
    /**
     * Holds ShapeAndParam entries only, because the renderer, the save handlers and the export
     * handler all cast elements to that type.
     */
    DefaultListModel history;

    private DragSource dragSource;
    private DragGestureListener dgListener;
    private Listener dsListener;

    /**
     * Created on the first Save Stats request and shown again on later requests.
     */
    JDialog saveStatsDialog = null;

    /**
     * Pairs a generated shape with the parameter line that produced it.
     */
    class ShapeAndParam {
	String params;
	Shape shape;
	
	public ShapeAndParam(Shape s, String p) {
	    params = p;
	    shape = s;
	}
	public Shape getShape() {
	    return shape;
	}
	public String getParamString() {
	    return params;
	}
    }

    /**
     * Draws each history entry as a thumbnail of its shape, scaled to fit the cell.
     */
    class ShapeCellRenderer extends JLabel implements ListCellRenderer {
	Shape activeShape = null;

	public void paint(Graphics g) {
	    super.paint(g);
	    Graphics2D g2 = (Graphics2D) g;
	    
	    int width = canvasWidth.getValue();
	    int height = canvasHeight.getValue();
	    // The smaller ratio keeps the whole canvas inside the cell. A 64x64 cell with a 256x256
	    // canvas gives a scale of 0.25.
	    double scale = Math.min((double) this.getWidth()/(double)width,
				    (double) this.getHeight()/(double)height);
	    g2.scale(scale, scale);
	    
	    g2.setPaint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
	    g2.fillRect(0,0,width,height);
	    g2.drawRect(0,0,width,height);

	    if (activeShape != null)
		activeShape.draw(g2);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

	    // The shape is kept for the paint call that follows. One renderer instance serves every
	    // cell in turn.
	    activeShape = ((ShapeAndParam) value).getShape();

	    if (isSelected) {
		setBackground(list.getSelectionBackground());
		setForeground(list.getSelectionForeground());
	    }
	    else {
		setBackground(list.getBackground());
		setForeground(list.getForeground());
	    }
	    
	    setEnabled(list.isEnabled());
	    setFont(list.getFont());
	    setOpaque(true);
	    return this;
	}
    }
    
    /**
     * Sets the drag cursor from the drop action that the target offers.
     */
    class Listener implements DragSourceListener {
	public void dragDropEnd(DragSourceDropEvent dsde) {
	}
	public void dragEnter(DragSourceDragEvent dsde) {
	    DragSourceContext context = dsde.getDragSourceContext();
	    int dropAction = dsde.getDropAction();
	    
 	    // When both bits are set, copy is checked first, so the copy cursor wins.
 	    if ((dropAction & DnDConstants.ACTION_COPY) != 0) {
		context.setCursor(DragSource.DefaultCopyDrop);
	    }
	    else if ((dropAction & DnDConstants.ACTION_MOVE) != 0) {
		context.setCursor(DragSource.DefaultMoveDrop);
	    } else {
		context.setCursor(DragSource.DefaultCopyNoDrop);
		}
	}
	public void dragExit(DragSourceEvent dsde){
	    System.out.println("Drag Exit");
	}
	public void dragOver(DragSourceDragEvent dsde) {
	    System.out.println("Drag Over");
	}
	public void dropActionChanged(DragSourceDragEvent dsde) {
	    System.out.println("Drop Action Changed\n");
	}
    }
    
    /**
     * Accepts dropped parameter text and applies it to the controls.
     */
    class MyDropTarget implements DropTargetListener {
	public void dragEnter(DropTargetDragEvent event) {
	}
	
	public void dragOver(DropTargetDragEvent event) {
	}
	    
	    
	public void dropActionChanged(DropTargetDragEvent event) {
	}
	public void dragExit(DropTargetEvent event) {
	}
	
	public void drop(DropTargetDropEvent event) {
	    System.out.println("Drop\n");
	    DataFlavor[] fs = event.getCurrentDataFlavors();
	    for (int i = 0; i < fs.length; i++) {
		System.out.println(fs[i]);
		System.out.println(fs[i].getMimeType());
		if (fs[i].getMimeType() == "text/plain") {
		    System.out.println("got text");
		}
	    }
	    
	    // The current shape is put into history before the dropped parameters replace it, once
	    // the dropped data has been read as a String.
	    event.acceptDrop(DnDConstants.ACTION_COPY);
	    try {
		Object o = event.getTransferable().getTransferData(new DataFlavor("text/plain; class=java.lang.String; charset=Unicode", "java.lang.String"));
		System.out.println("o is :");
		System.out.println(o);
		String params = (String)o;
		// updateShape assigns a new Polygon to pgon, so the reference stored here keeps the old
		// shape unchanged.
		history.addElement(new ShapeAndParam(pgon, getParamString()));
		setParamsFromString(params);
		event.dropComplete(true);
		} catch (Exception e) {
		event.dropComplete(false);
	    try {
			System.out.println("the data type");
			System.out.println(new DataFlavor("text/plain", "java.lang.String"));
	    } catch (Exception e3){
	    }
		
		System.out.println("No text/plain");
		System.out.println(e);
	    }
	}
    }
    
    // The shape painter.
    class ShapePanel extends BasicShapePanel {
	public ShapePanel() {
	}

	// The main paint call.
	public void paint(Graphics g) {
	    // Paints the canvas scaled to fit the panel, then optionally the control points and a
	    // stats overlay.
	    super.paint(g);

	    Graphics2D g2 = (Graphics2D) g;
	    
	    int width = canvasWidth.getValue();
	    int height = canvasHeight.getValue();
	    double scale = Math.min((double) this.getWidth()/(double)width,
				    (double) this.getHeight()/(double)height);
	    // Drawing after this point uses canvas units. A 512x512 panel with a 256 canvas gives a
	    // scale of 2.
	    g2.scale(scale, scale);
	    g2.setPaint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
	    
	    g2.fillRect(0,0,width,height);
	    g2.drawRect(0,0,width,height);
	    pgon.draw(g2);
	    if (showControl) {
		pgon.drawControlPoints(g2);
	    }
	    if (showStats) {
		// Undoing the scale puts the overlay text in panel pixels, so its size does not change
		// with zoom.
		g2.scale(1.0/scale,1.0/scale);
		g2.setPaint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
		// The backdrop covers the method line plus one 12-pixel line for each stat. Five stats
		// give 24+60 = 84 pixels.
		g2.fillRect(0,0,this.getWidth(), 24+12*stats.size());
		g2.setColor(Color.GRAY);
		String[] methods = { "Star", "Random points",
				     "Subdivision", "Yardy" };
		// seed % 4 chooses the method the same way updateShape does, so seed 6 shows
		// "Subdivision".
		g2.drawString("Method: "+methods[seed.getValue() % 4], 0, 12);
		for (int i=0; i < stats.size(); i++) {
		    g2.drawString(stats.elementAt(i), 0, 24+12*i);
		}
	    }
	}
	
	public int getCanvasWidth() {
	    return canvasWidth.getValue();
	}

	public int getCanvasHeight() {
	    return canvasHeight.getValue();
	}
	
	/**
	 * Returns a new one-element vector holding only the current pgon.
	 */
	public Vector<Shape> getShapes() {
	    Vector<Shape> result = new Vector<Shape>();
	    result.addElement(pgon);
	    return result;
	}
    }
    
    /**
     * Regenerates the shape on any slider change or Opaque toggle.
     */
    class Updater implements ChangeListener, ActionListener {
	public void actionPerformed(ActionEvent e) {
	    updateShape();
	}
	public void stateChanged(ChangeEvent e) {
	    updateShape();
	}
    }
    
    /**
     * Formats a "name:value" pair, for example "#sides:7".
     */
    String sliderParamString(String name, JTextSlider sl) {
	return name+":"+String.valueOf(sl.getValue());
    }

    String sliderParamString(String name, JSlider sl) {
	return name+":"+String.valueOf(sl.getValue());
    }

    /**
     * Parses a hex RGB string. "ff8000" is 16744448, which gives r = 16744448/65536 = 255, g =
     * (16744448-255*65536)/256 = 128 and b = 0.
     */
    Color loadColor(String s) {
	int c = Integer.parseInt(s, 16);
	int r = c / (256*256);
	int g = (c - r * 256 * 256) / 256;
	int b = c % 256;
	return new Color(r,g,b);
    }

    /**
     * Applies a parameter line to the controls and then regenerates the shape.
     */
    void setParamsFromString(String s) {
	String params[] = s.split(";");
	for (int i=0; i < params.length; i++) {
	    // Pairs without exactly one colon are skipped. This covers the trailing "\n" piece that
	    // getParamString leaves after the last semicolon.
	    String parts[] = params[i].split(":");
	    if (parts.length != 2) {
		continue;
	    }

	    System.out.println(params[i]);
	    System.out.println(parts[0]+", "+parts[1]);

	    // Unknown keys are ignored. Only seed goes through safeInt; the other numeric keys use
	    // Integer.valueOf, which throws on text that is not a number.
	    if (parts[0].compareTo("seed") == 0) {
		seed.setValue(safeInt(parts[1]));
	    }
	    else if (parts[0].compareTo("#sides") == 0) {
		nsides.setValue(Integer.valueOf(parts[1]));
	    }
	    else if (parts[0].compareTo("#piece") == 0) {
		npieces.setValue(Integer.valueOf(parts[1]));
	    }
	    else if (parts[0].compareTo("convex") == 0) {
		convex.setValue(Integer.valueOf(parts[1]));
	    }
	    else if (parts[0].compareTo("smooth") == 0) {
		smooth.setValue(Integer.valueOf(parts[1]));
	    }
	    else if (parts[0].compareTo("%smooth") == 0) {
		psmooth.setValue(Integer.valueOf(parts[1]));
	    }
	    else if (parts[0].compareTo("lineColor") == 0) {
		// Color changes do not fire Updater, so only the updateShape call at the end applies them.
		lineColor.setBackground(loadColor(parts[1]));
	    }
	    else if (parts[0].compareTo("fillColor") == 0) {
		fillColor.setBackground(loadColor(parts[1]));
	    }
	    else if (parts[0].compareTo("line") == 0) {
		thickness.setValue(Integer.valueOf(parts[1]));
	    }
	    else if (parts[0].compareTo("opaque") == 0) {
		opaque.setSelected(Integer.valueOf(parts[1]) != 0);
	    }
	}
	// Sliders may already have triggered regenerations while they were set. This final call
	// applies the complete set, including the colors.
	updateShape();
    }

    /**
     * Writes a color as name plus hex RGB without leading zeros. Black becomes "0" and orange
     * becomes "ff8000"; loadColor reads both back.
     */
    String colorString(String name, Color c) {
	return name+":"
	    +Integer.toHexString(c.getRed()*256*256 
				 + c.getGreen()*256
				 + c.getBlue());
    }

    /**
     * Builds one line in the form "seed:1;#sides:7;...;lineColor:0;\n". Saved files, history
     * entries and drags each hold one such line.
     */
    String getParamString() {
	String s = "";
	s += "seed:"+String.valueOf(seed.getValue())+";";
	s += sliderParamString("#sides", nsides)+";";
	s += sliderParamString("#piece", npieces)+";";
	s += sliderParamString("convex", convex)+";";
	s += sliderParamString("smooth", smooth)+";";
	s += sliderParamString("%smooth", psmooth)+";";
	s += sliderParamString("line", thickness)+";";
	s += "opaque:"+String.valueOf(opaque.isSelected() ? 1 : 0)+";";
	s += colorString("fillColor", fillColor.getBackground())+";";
	s += colorString("lineColor", lineColor.getBackground())+";\n";
	return s;
    }

    /**
     * Makes a drag gesture on the given panel carry the current parameter line as a
     * ParamTransferable.
     */
    void setupMenuDrag(JPanel menuPanel) {
	dragSource = DragSource.getDefaultDragSource();
	dsListener = new Listener();

	dgListener = new DragGestureListener() {
		public void dragGestureRecognized(DragGestureEvent dge) {
		    System.out.println("DragGesture Recognized\n");
		    try {
			// The parameters are read when the gesture starts, so a drag carries the settings
			// shown at that moment.
			ParamTransferable transferable = new ParamTransferable(getParamString());
			dragSource.startDrag(dge,
					     DragSource.DefaultCopyNoDrop,
					     transferable,
					     dsListener);
		    } catch (InvalidDnDOperationException idoe) {
			System.err.println(idoe);
		    }
		}
	    };

	dragSource.createDefaultDragGestureRecognizer(menuPanel,
						      DnDConstants.ACTION_COPY_OR_MOVE,
						      dgListener);
    }
    
    /**
     * Accepts directories, and files where the first ".png", ".jpg" or ".bmp" starts four
     * characters before the end of the name.
     */
    class ImgFilter extends FileFilter {
	public boolean accept(File f) {
	    String name = f.getName();
	    int index = name.length() - 4;
	    return f.isDirectory() || name.indexOf(".png") == index || name.indexOf(".jpg") == index || name.indexOf(".bmp") == index;
	}

	public String getDescription() {
	    return "Image files (*.png, *.jpg, *.bmp)";
	}
    }
    
    /**
     * Accepts directories and names where the first ".txt" starts four characters before the end.
     */
    class TxtFilter extends FileFilter {
	public TxtFilter() {
	}

	public boolean accept(File f) {
	    String name = f.getName();
	    int index = name.length() - 4;
	    return f.isDirectory() || name.indexOf(".txt") == index;
	}

	public String getDescription() {
	    return "Parameter text file (*.txt)";
	}
    }

    /**
     * Accepts directories and names where the first ".csv" starts four characters before the end.
     */
    class CsvFilter extends FileFilter {
	public CsvFilter() {
	}

	public boolean accept(File f) {
	    String name = f.getName();
	    int index = name.length() - 4;
	    return f.isDirectory() || name.indexOf(".csv") == index;
	}

	public String getDescription() {
	    return "Comma separated values (*.csv)";
	}
    }

    // Spin it up.
    public SingleFrame (Container cont, JMenuBar bar) {
	// Builds the menus, the control column, the canvas and the history list, wires every listener,
	// and finally generates the first shape.
	JMenuItem openItem, saveItem, imgItem, sequenceItem, statsItem;
	JMenuItem showStatsItem;
	JMenuItem showControlItem;
	JMenu fileMenu = new JMenu("File");
	JMenu optionsMenu = new JMenu("Options");

	fileMenu.add(openItem = new JMenuItem("Open"));
	fileMenu.add(saveItem = new JMenuItem("Save"));
	fileMenu.add(imgItem = new JMenuItem("Save Image"));
	fileMenu.add(sequenceItem = new JMenuItem("Image Sequence"));
	fileMenu.add(statsItem = new JMenuItem("Save Stats"));
	openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
						       ActionEvent.ALT_MASK));
	saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
						       ActionEvent.ALT_MASK));
	imgItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,
						       ActionEvent.ALT_MASK));
	fileMenu.setMnemonic(KeyEvent.VK_F);
	bar.add(fileMenu);

	showStats = true;
	optionsMenu.add(showStatsItem = new JCheckBoxMenuItem("Show Stats"));
	showStatsItem.setSelected(showStats);
	showStatsItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showStats = showStatsItem.isSelected();
		    panel.repaint();
		}
	    });

	optionsMenu.add(showControlItem = new JCheckBoxMenuItem("Control Points"));
	showControl = false;
	showControlItem.setSelected(showControl);
	showControlItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showControl = showControlItem.isSelected();
		    panel.repaint();
		}
	    });
	optionsMenu.setMnemonic(KeyEvent.VK_O);
	bar.add(optionsMenu);

	JMenu historyMenu = new JMenu("History");
	JMenuItem storeItem;
	JMenuItem clearItem;
	
	historyMenu.add(storeItem = new JMenuItem("Store"));
	historyMenu.addSeparator();
	historyMenu.add(clearItem = new JMenuItem("Clear"));
	storeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,
						       ActionEvent.ALT_MASK));
	clearItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
						       ActionEvent.ALT_MASK));
	historyMenu.setMnemonic(KeyEvent.VK_H);
	bar.add(historyMenu);
	
	openItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    JFileChooser fc = new JFileChooser();
		    fc.setFileFilter(new TxtFilter());
		    fc.setDialogType(JFileChooser.OPEN_DIALOG);
		    
		    int returnVal = fc.showOpenDialog(null);
		    if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
			    File file = fc.getSelectedFile();
			    BufferedReader in = new BufferedReader(new FileReader(file));
			    try {
				String outLine = null;
				String state = null;
				boolean first = true;
				// The history is emptied before reading, so a loaded file replaces it rather than
				// adding to it.
				history.clear();
				while ((outLine = in.readLine()) != null) {
				    // The first line holds the current state and every later line is a history
				    // entry. This matches the order the Save handler writes.
				    if (first) {
					state = outLine;
					first = false;
				    }
				    else {
					// Each history line is applied first, which regenerates pgon, so the stored
					// entry gets a freshly built shape with its parameters.
					setParamsFromString(outLine);
					history.addElement(new ShapeAndParam(pgon, getParamString()));
				    }
				    System.out.println(outLine);
				}
				// The first line is applied last, so the controls end on the saved current state
				// rather than on the last history entry.
				setParamsFromString(state);
			    } finally {
				in.close();
			    }
			}
			catch (Exception ex) {
			    System.err.println("Caught: "+ex);
			    JOptionPane.showMessageDialog(null,
							  "Error reading parameter file.");
			}
		    }
		}
	    });

	saveItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    JFileChooser c = new JFileChooser();
		    c.setDialogType(JFileChooser.SAVE_DIALOG);
		    c.setFileFilter(new TxtFilter());
		    c.setApproveButtonText("Save");
		    c.setDialogTitle("Save Parameters");
		    
		    
		    int returnVal = c.showSaveDialog(null);
		    if (returnVal == JFileChooser.APPROVE_OPTION) {
			System.out.println("Saving as"+c.getSelectedFile().getName());
			try {
			    // The current parameters come first, then each history entry. Every line ends with
			    // "\n", so the Open handler can read them back line by line.
			    String s = getParamString();
			    FileWriter out = new FileWriter(c.getSelectedFile());
			    out.write(s);
			    
			    for (int i=0; i < history.size(); i++) {
				ShapeAndParam sp = (ShapeAndParam) history.elementAt(i);
				out.write(sp.getParamString());
			    }
			    out.close();
			}
			catch (Exception ex) {
			    System.err.println("Caught: "+ex);
			    JOptionPane.showMessageDialog(null,
							  "Error saving parameter file.");
			}
		    }
		}
	    });

	imgItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		JFileChooser c = new JFileChooser();
		c.setFileFilter(new ImgFilter());

		int returnVal = c.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
		    System.out.println("Saving as"+c.getSelectedFile().getName());
		    int width = canvasWidth.getValue();
		    int height = canvasHeight.getValue();
		    // The image is rendered at canvas size, not panel size. Only the polygon is drawn, on
		    // a white background.
		    BufferedImage bi = new BufferedImage(width,
							 height,
							 BufferedImage.TYPE_INT_RGB);
		    Graphics2D g2 = (Graphics2D) bi.getGraphics();
		    
		    try {
			g2.setPaint(Color.WHITE);
			g2.fillRect(0,0,width,height);
    			pgon.draw(g2);

			String name = c.getSelectedFile().getName();
			// The format name is the text after the last dot, so "shape.png" gives "png". A name
			// with no dot uses the whole name as the format.
			String ext = name.substring(name.lastIndexOf(".")+1,name.length());
			FileOutputStream imageOut = new FileOutputStream(c.getSelectedFile());
			try {
			    // false: no writer takes this format; reported as an error below.
			    if (!ImageIO.write(bi,ext,imageOut))
				throw new IOException("No image writer for "+ext);
			} finally {
			    imageOut.close();
			}
		    }
		    catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
						      "Error writing image file.");
		    }
		}
		
	    }});
	    
	sequenceItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		JFileChooser c = new JFileChooser();
		c.setFileFilter(new ImgFilter());

		int returnVal = c.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
		    // For "/tmp/out.png" the prefix is "/tmp/out" and the suffix is "png".
		    String filename = c.getSelectedFile().getAbsolutePath();
		    int index = filename.lastIndexOf(".");
		    if (index < 0) {
			JOptionPane.showMessageDialog(null,
						      "Please enter a filename that ends with a .png or .jpg");
			return;
		    }

		    int width = canvasWidth.getValue();
		    int height = canvasHeight.getValue();
		    String prefix = filename.substring(0, index);
		    String suffix = filename.substring(index+1,filename.length());
		    if (JOptionPane.showConfirmDialog(cont,
						      "Files will be written to "
						      + prefix
						      + "-0." + suffix + ".  Is this okay?") != JOptionPane.OK_OPTION) {
			return;
		    }

		    Cursor oldCursor = cont.getCursor();
		    cont.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    // Pass 0 renders the current parameters and passes 1 to count render each history
		    // entry, so there are count+1 passes in all.
		    int count = history.size();
		    
		    for (int count2=0; count2 <= count; count2++) {
			if (count2 > 0) {
			    ShapeAndParam sp = (ShapeAndParam) history.elementAt(count2-1);
			    setParamsFromString(sp.getParamString());
			}

			// Each pass sweeps smooth from 0 to 100, writing 101 images. Setting smooth leaves the
			// slider at 100 once the sweep ends.
			for (int start=0; start <= 100; start++) {
			    BufferedImage bi = new BufferedImage(width,
								 height,
								 BufferedImage.TYPE_INT_RGB);
			    smooth.setValue(start);
			    updateShape();
			    String name = "";
			    // Without history, names are "out-37.png". With history, the seed is added, as in
			    // "out-5-37.png", so the passes do not overwrite one another.
			    if (count == 0)
				name = String.format(prefix+"-%d."+suffix, start);
			    else 
				name = String.format(prefix+"-%d-%d."+suffix,
						     seed.getValue(),			     
						     start);
			    if ((new File(name)).exists()) {
				JOptionPane.showMessageDialog(null,
							      "Current file "
							      +name
							      + " already exists.  Please remove before continuing.");
				// An existing file stops only the current pass's sweep. The outer loop then moves
				// on to the next history entry.
				break;
			    }
			    Graphics2D g2 = (Graphics2D) bi.getGraphics();
			    
			    try {
				g2.setPaint(Color.WHITE);
				g2.fillRect(0,0,width,height);
				pgon.draw(g2);
				FileOutputStream imageOut = new FileOutputStream(name);
				try {
				    if (!ImageIO.write(bi,suffix,imageOut))
					throw new IOException("No image writer for "+suffix);
				} finally {
				    imageOut.close();
				}
			    }
			    catch (Exception ex) {
				JOptionPane.showMessageDialog(null,
							      "Error writing image file, sequence writing will not continue.");
				cont.setCursor(oldCursor);
				return;
			    }
			    // The handler runs on the event thread; yield gives other threads a chance to run
			    // between images.
			    Thread.yield();
			}
			cont.setCursor(oldCursor);
		    }
		}
	    }});
	
	    statsItem.addActionListener(new ActionListener() {
		    // The checkboxes are fields of this listener, so getHeader and getCSV read the choices
		    // made in the dialog.
		    JCheckBox seedCheck, ncontCheck, lengthCheck, npointsCheck, nsmoothCheck;
		    JCheckBox nobtuseCheck, nacuteCheck;
		    JCheckBox minAngleCheck, maxAngleCheck, avgAngleCheck;
		    JCheckBox areaCheck, areaPerimCheck;
		    JCheckBox totalAngleCheck;

		    public void actionPerformed(ActionEvent e) {
			// The dialog and its checkboxes are built once. Later requests show the same dialog,
			// so the earlier choices are kept.
			if (saveStatsDialog != null) {
			    saveStatsDialog.show(true);
			    return;
			}

			saveStatsDialog = new JDialog();
			JDialog d = saveStatsDialog;
			d.setSize(new Dimension(350,230));
			
			Container c = d.getContentPane();
			JPanel downPanel = new JPanel();
			JPanel checkPanel = new JPanel();
			checkPanel.setBorder(BorderFactory.createTitledBorder("Report contents"));
			// Six fixed rows hold thirteen checkboxes, so GridLayout computes the number of
			// columns needed.
			checkPanel.setLayout(new GridLayout(6,2));

			checkPanel.add(seedCheck = new JCheckBox("Seed"));
			checkPanel.add(ncontCheck = new JCheckBox("# Contours"));
			checkPanel.add(lengthCheck = new JCheckBox("Length"));
			checkPanel.add(npointsCheck = new JCheckBox("# Points"));
			checkPanel.add(nsmoothCheck = new JCheckBox("# Smooth"));
			checkPanel.add(nobtuseCheck = new JCheckBox("# Obtuse"));
			checkPanel.add(nacuteCheck = new JCheckBox("# Acute"));
			checkPanel.add(avgAngleCheck = new JCheckBox("Avg line angle"));
			checkPanel.add(minAngleCheck = new JCheckBox("Min line angle"));
			checkPanel.add(maxAngleCheck = new JCheckBox("Max line angle"));
			checkPanel.add(areaCheck = new JCheckBox("Area"));
			checkPanel.add(areaPerimCheck = new JCheckBox("Area/Perim"));
			checkPanel.add(totalAngleCheck = new JCheckBox("Total Angle"));

			seedCheck.setSelected(true);
			nacuteCheck.setSelected(true);
			nobtuseCheck.setSelected(true);
			minAngleCheck.setSelected(true);
			maxAngleCheck.setSelected(true);
			avgAngleCheck.setSelected(true);

			downPanel.add(checkPanel);
			JButton exportButton;
			downPanel.add(exportButton = new JButton("Export"));
			Dimension dim = downPanel.getPreferredSize();
			d.setSize(new Dimension((int)(dim.getWidth()+20),(int)(dim.getHeight()+20)));
			
			exportButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				    JFileChooser c = new JFileChooser();
				    c.setDialogType(JFileChooser.SAVE_DIALOG);
				    c.setFileFilter(new CsvFilter());
				    c.setApproveButtonText("Save");
				    c.setDialogTitle("Export report");
				    
				    int returnVal = c.showSaveDialog(null);
				    if (returnVal == JFileChooser.APPROVE_OPTION) {
					System.out.println("Saving as"+c.getSelectedFile().getName());
					try {
					    FileWriter out = new FileWriter(c.getSelectedFile());
					    // getCSV applies each row's parameters to the controls. The line saved
					    // here is reapplied after writing to restore the editor.
					    String save = getParamString();
					    out.write(getHeader());
					    out.write(getCSV(new ShapeAndParam(pgon, getParamString())));
					    for (int i=0; i < history.size(); i++) {
						ShapeAndParam sp = (ShapeAndParam) history.elementAt(i);
						out.write(getCSV(sp));
					    }
					    out.close();
					    setParamsFromString(save);
					}
					catch (Exception ex) {
					    System.err.println("Caught: "+ex);
					    JOptionPane.showMessageDialog(null,
									  "Error exporting stats to CSV file.");
					}
				    }						
				}
			    });
			
			c.add(downPanel);
			d.show(true);
		    }

		    // Column order here must match the order of the values in getCSV. Both write avg,
		    // total, min and max in that order.
		    public String getHeader() {
			String result = "";
 			if (seedCheck.isSelected()) result += "Seed, ";
 			if (ncontCheck.isSelected()) result += "# Contours, ";
 			if (lengthCheck.isSelected()) result += "Length, ";
 			if (npointsCheck.isSelected()) result += "# Points, ";
 			if (nsmoothCheck.isSelected()) result += "# Smooth, ";
 			if (nobtuseCheck.isSelected()) result += "# Obtuse, ";
 			if (nacuteCheck.isSelected()) result += "# Acute, ";
 			if (avgAngleCheck.isSelected()) result += "Avg line angle, ";
 			if (totalAngleCheck.isSelected()) result += "Total Angle, ";
 			if (minAngleCheck.isSelected()) result += "Min line angle, ";
 			if (maxAngleCheck.isSelected()) result += "Max line angle, ";
			
 			if (areaCheck.isSelected()) result += "Area, ";
 			if (areaPerimCheck.isSelected()) result += "Area/Perim, ";
			return result +"\n";
		    }

		    // Builds one CSV row. Geometry comes from the stored shape, while the seed is read
		    // from the controls after the row's parameters are applied.
		    public String getCSV(ShapeAndParam sp) {
			Polygon poly = (Polygon) sp.getShape();
			String result = "";
			setParamsFromString(sp.getParamString());

 			if (seedCheck.isSelected()) result += seed.getValue()+",";
 			if (ncontCheck.isSelected()) result += poly.getNumberOfContours()+",";
 			if (lengthCheck.isSelected()) result += poly.getLength()+",";
 			if (npointsCheck.isSelected()) result += poly.getNumberOfCorners()+",";
 			if (nsmoothCheck.isSelected()) result += poly.getNumberOfSmoothCorners()+",";
			Polygon.LineAngleStats stats = poly.getLineAngleStats();
 			if (nobtuseCheck.isSelected()) result += stats.nobtuse+",";
 			if (nacuteCheck.isSelected()) result += stats.nacute+",";
 			// Angles are converted from radians to degrees, so π/2 is written as 90.0.
 			if (avgAngleCheck.isSelected()) result += stats.avg*180.0/Math.PI+",";
 			if (totalAngleCheck.isSelected()) result += stats.getTotalAngle()*180.0/Math.PI+",";
 			if (minAngleCheck.isSelected()) result += stats.min*180.0/Math.PI+",";
 			if (maxAngleCheck.isSelected()) result += stats.max*180.0/Math.PI+",";

			double area = poly.getArea(canvasWidth.getValue(), canvasHeight.getValue());
 			if (areaCheck.isSelected()) result += area+",";
 			// Area is divided by the stored shape's length, which matches the Area/Perim line in
 			// the live stats.
 			if (areaPerimCheck.isSelected()) result += area/poly.getLength()+",";
			return result+"\n";
		    }
		});

	    storeItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// The current pgon object is stored. Later regenerations replace pgon and leave this
			// entry's shape as it is.
			history.addElement(new ShapeAndParam(pgon,
							     getParamString()));
		    }});

	    clearItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			history.clear();
		    }});

	    JPanel leftPanel = new JPanel();
	    // Add the panels and the buttons
	    panel = new ShapePanel();
	    // leftPanel is both the drop target and the drag source, so parameters can be dragged into
	    // or out of the control column.
	    dropTarget = new DropTarget(leftPanel, new MyDropTarget());
	    setupMenuDrag(leftPanel);

	    // history must exist before updateShape or any drop, store or open handler touches it.
	    history = new DefaultListModel();
	    final JList historyList = new JList(history);
	    historyList.setFixedCellWidth(64);
	    historyList.setFixedCellHeight(64);
	    historyList.setCellRenderer(new ShapeCellRenderer());
	    historyList.setSize(new Dimension(64,100));
	    historyList.setMaximumSize(new Dimension(84, 10000));
	    // Selecting an entry reapplies its parameters. A cleared selection gives -1 and is
	    // ignored.
	    historyList.addListSelectionListener(new ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent lse) {
			int i = historyList.getSelectedIndex();
			if (i >= 0) {
			    setParamsFromString(((ShapeAndParam)history.elementAt(i)).getParamString());
			}
		    }
		});
			

	    JPanel sidePanel = new JPanel();
	    sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.X_AXIS));
	    sidePanel.add(panel);
	    JScrollPane scrollPane = new JScrollPane(historyList);
	    scrollPane.setMaximumSize(new Dimension(120,10000));
	    scrollPane.setSize(new Dimension(120,cont.getHeight()));
	    sidePanel.add(scrollPane);
	    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					      true, leftPanel, sidePanel);
	    // Ranges clamp what the sliders hold: seed from 0 to the int maximum, sides 3 to 20,
	    // pieces 1 to 6, and percentages 0 to 100.
	    seed = new JTextSlider(JSlider.HORIZONTAL, 0, Integer.MAX_VALUE, 1);
	    convex = new JTextSlider(JSlider.HORIZONTAL, 0, 100, 25);
	    smooth = new JTextSlider(JSlider.HORIZONTAL, 0, 100, 50);
	    psmooth = new JTextSlider(JSlider.HORIZONTAL, 0, 100, 50);
	    nsides = new JTextSlider(JSlider.HORIZONTAL, 3, 20, 7);
	    npieces = new JTextSlider(JSlider.HORIZONTAL, 1, 6 , 1);
	    thickness = new JTextSlider(JSlider.HORIZONTAL, 0, 15 , 9);

	    create = new JButton("Next");
	    same = new JButton("Same");
	    opaque = new JCheckBox("Opaque");
	    textEntry = new JCheckBox("Text Mode");
	    fillColor = new JButton("Fill");
	    lineColor = new JButton("Line");

	    fillColor.setPreferredSize(new Dimension(90,
	    		(int)fillColor.getPreferredSize().getHeight()));
	    // The button backgrounds hold the fill and line colors. updateShape and getParamString
	    // both read them from there.
	    fillColor.setBackground(Color.WHITE);
	    fillColor.setMinimumSize(fillColor.getPreferredSize());
	    fillColor.setSize(fillColor.getPreferredSize());
	    
	    lineColor.setPreferredSize(fillColor.getPreferredSize());
	    lineColor.setBackground(Color.BLACK);
	    lineColor.setSize(fillColor.getPreferredSize());
	    
	    opaque.setSelected(true);
	    textEntry.setSelected(false);
	    JPanel menu = leftPanel;
	    menu.setLayout(new BoxLayout(menu, BoxLayout.Y_AXIS));
	    
	    menu.add(textEntry);
	    // Both size fields start at 256 and have no partner slider. Changing them takes effect at
	    // the next regeneration or repaint.
	    menu.add(makeRow("   size", canvasWidth=new IntegerTextField(256),
			     canvasHeight=new IntegerTextField(256)));

	    menu.add(makeRow("   seed", seed));
	    menu.add(makeRow(" #sides", nsides));
	    menu.add(makeRow(" #piece", npieces));
	    menu.add(makeRow("convex", convex));
	    menu.add(makeRow(" smooth", smooth));
	    menu.add(makeRow("%smooth", psmooth));
	    menu.add(makeRow("line sz", thickness));
	    menu.add(fillColor);
	    menu.add(lineColor);
	    menu.add(opaque);
	    menu.add(makeRow(create, same));
	    // The tall filler takes up the spare height, keeping the rows packed at the top.
	    addSpace(menu);
	    
	    split.setDividerLocation(160);
	    cont.add(split);
	    
	    // Hook up the buttons!
	    same.addActionListener( new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// Adding 4 keeps seed % 4 the same, so the generation method stays fixed. Seed 5
			// becomes 9, and both map to "Random points".
			int i = seed.getValue();
			seed.setValue(i+4);
			updateShape();
		    }});

	    create.addActionListener( new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// Adding 1 moves to the next method in turn. Seed 5 becomes 6, which changes from
			// "Random points" to "Subdivision".
			int i = seed.getValue();
			seed.setValue(i+1);
			updateShape();
		    }});

	    fillColor.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			final JColorChooser ch = new JColorChooser(fillColor.getBackground());
			// The modal dialog's OK listener stores the chosen color and regenerates the shape.
			// Cancel leaves the color as it was.
			JColorChooser.createDialog(null,  "Choose", true, ch,
						   new ActionListener() {
						       public void actionPerformed(ActionEvent e) {
							   fillColor.setBackground(ch.getColor());
						    updateShape();							   
						       }},
						   new ActionListener() {
						       public void actionPerformed(ActionEvent e) {}
						   }).show(true);
		    }});
	    
	    lineColor.addActionListener(new ActionListener() {	   
		    public void actionPerformed(ActionEvent e) {
			final JColorChooser ch = new JColorChooser(lineColor.getBackground());
			JColorChooser.createDialog(null,  "Choose", true, ch,
						   new ActionListener() {
						       public void actionPerformed(ActionEvent e) {
							   lineColor.setBackground(ch.getColor());
						    updateShape();							   
						       }},
						   new ActionListener() {
						       public void actionPerformed(ActionEvent e) {}
						   }).show(true);
		    }});
	    
	    Updater u = new Updater();
	    seed.addChangeListener(u);
	    nsides.addChangeListener(u);
	    convex.addChangeListener(u);
	    npieces.addChangeListener(u);
	    smooth.addChangeListener(u);
	    psmooth.addChangeListener(u);
	    thickness.addChangeListener(u);
	    opaque.addActionListener(u);

	    // Switches every slider between slider and text entry together. Each value carries over
	    // through setTextMode.
	    textEntry.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent a) {
			seed.setTextMode(textEntry.isSelected());
			nsides.setTextMode(textEntry.isSelected());
			convex.setTextMode(textEntry.isSelected());
			npieces.setTextMode(textEntry.isSelected());
			smooth.setTextMode(textEntry.isSelected());
			psmooth.setTextMode(textEntry.isSelected());
			thickness.setTextMode(textEntry.isSelected());
			panel.repaint();
		    }});
	    // Runs last, because updateShape reads every slider, both size fields and the color
	    // buttons created above.
	    updateShape();
	}

	
	// Regenerate the shape.  Called when new paramaters created.
	private void updateShape() {
	    // The seed both picks the method through seed % 4 and is passed to Contour before the
	    // polygon is built.
	    int select = seed.getValue();
	    Contour.setSeed(select);

	    pgon = new Polygon();
	    
	    double method[] = new double[4];
	    // A one-hot weight vector. Seed 6 gives [0,0,1,0], which selects method 2.
	    method[0] = select % 4 == 0 ? 1.0 : 0.0;
	    method[1] = select % 4 == 1 ? 1.0 : 0.0;
	    method[2] = select % 4 == 2 ? 1.0 : 0.0;
	    method[3] = select % 4 == 3 ? 1.0 : 0.0;

	    // A convexity slider value of 100 becomes 1.0, which also sets the fully convex flag
	    // passed to create.
	    double convexity = convex.getValue()/100.0;
	    pgon.create(method,
			nsides.getValue(),
			smooth.getValue()/100.0,
			convexity == 1.0,
			npieces.getValue(),
			psmooth.getValue()/100.0, convexity);

	    // Fit the generated shape to the canvas.
	    pgon.center();
	    pgon.scale(0.9);
	    pgon.add(new Point2D.Double(1,1));
	    // The final scale factor is half the canvas width, so a 256-pixel canvas scales by 128.
	    pgon.scale(canvasWidth.getValue()/2.0);
	    pgon.setThickness(thickness.getValue());
	    pgon.setFill(opaque.isSelected());
	    pgon.color = fillColor.getBackground();
	    pgon.line_color = lineColor.getBackground();
	    // The repaint is queued, and paint runs later on the event thread.
	    panel.repaint();

	    stats = new Vector<String>();
	    int width = canvasWidth.getValue();
	    int height = canvasHeight.getValue();
	    double area = pgon.getArea(width, height);
	    double perim = pgon.getLength();
	    // If the perimeter is zero, this double division gives infinity or NaN rather than
	    // throwing.
	    double areaPerim = area/perim;
	    
	    // Truncates to three decimals, so 123.45678 becomes 123.456.
	    area = ((int)(area*1000.0))/1000.0;
	    perim = ((int)(perim*1000.0))/1000.0;
	    areaPerim = ((int)(areaPerim*1000.0))/1000.0;
	    stats.addElement("Area      : "+area);
	    stats.addElement("Perimeter : "+perim);
	    stats.addElement("Area/Perim: "+areaPerim);
	    stats.addElement("# Contours: "+pgon.getNumberOfContours());
	    stats.addElement("Smooth    : "+pgon.getNumberOfSmoothCorners()
			     +"/"+pgon.getNumberOfCorners());
}

    // Make a vertical blank space.
    private void addSpace(Container menu) {
	JPanel row = new JPanel();
	// The large preferred height makes this filler absorb the spare space in a vertical BoxLayout.
	Dimension dim = new Dimension(10,1000);
	row.setPreferredSize(dim);
	menu.add(row);
    }

    // Make a labeled row on the panel.
    private Container makeRow(String s, JComponent jc) {
	// The label gets a 70-pixel minimum width and 6 pixels of extra height, so labelled rows line
	// up.
	JLabel l = new JLabel(s);
	l.setMinimumSize(new Dimension(70,
				       6+(int)l.getMinimumSize().getHeight()));
	l.setPreferredSize(l.getMinimumSize());
	l.setHorizontalTextPosition(SwingConstants.RIGHT);

	// An 80-pixel minimum width keeps the component from shrinking to nothing in the row.
	jc.setMinimumSize(new Dimension(80,
					(int)jc.getMinimumSize().getHeight()));

	return makeRow(l, jc);
    }

    // Make a row of two components on the panel.
    private Container makeRow(JComponent b1, JComponent b2) {
	JPanel row = new JPanel();
	row.add(b1);
	row.add(b2);
	// Setting the layout after adding the children still lays them out left to right.
	row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
	return row;
    }

    // Make a labeled row with two components on the panel.
    private Container makeRow(String s, JComponent jc, JComponent jc2) {
	// The same label sizing as the single-component row, used for the width and height fields.
	JPanel row = new JPanel();
	JLabel l = new JLabel(s);
	l.setMinimumSize(new Dimension(70,
				       6+(int)l.getMinimumSize().getHeight()));
	l.setPreferredSize(l.getMinimumSize());
	l.setHorizontalTextPosition(SwingConstants.RIGHT);
	row.add(l);
	row.add(jc);
	row.add(jc2);
	row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
	return row;
    }
}
