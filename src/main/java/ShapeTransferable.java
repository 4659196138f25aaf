/*
 * Transferable that writes a list of shapes into one SVG document sized to the canvas. It hands
 * that document out in the form the drop target asks for. The SVG is rebuilt on each
 * getTransferData call. An image/svg flavor gets the markup as a byte stream. Text, uri-list,
 * x-moz and java file flavors get a temporary .svg file, either as a file list or as its URI text.
 * Any other flavor gets the raw markup.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

//Transferable object that renders the shapes as an SVG document.

public class ShapeTransferable implements Transferable
{
    /**
     * The vector is stored as passed, so the shapes are read when data is requested, not when this
     * object is built.
     */
    Vector<Shape> pgons;
    int cw,ch;

    public ShapeTransferable(Vector<Shape> ppgons, int ccw, int cch)
    {
	pgons = ppgons;
	cw=ccw;
	ch=cch;
    }

    public ShapeTransferable(Shape pg, int ccw, int cch)
    {
        //One shape case
        pgons= new Vector<Shape>();
        pgons.addElement(pg);
        cw=ccw;
        ch=cch;
    }

    public Object getTransferData(DataFlavor d)
    {
        System.out.println("Get transfer data " + d.getMimeType());
        String W = String.valueOf(cw);
        String H = String.valueOf(ch);

        String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                   "<svg xmlns=\"http://www.w3.org/2000/svg\""+ 
                   " xmlns:xlink=\"http://www.w3.org/1999/xlink\""+
                   " width=\"" + W + "\" height=\"" + H + "\""+
                   " viewBox=\"0 0 " + W + " " + H + "\" version=\"1.1\">";
        
        s += "<g>";
        for(int i=0;i<pgons.size();i++){
            Shape pg = pgons.elementAt(i);
            String d2= pg.getData();
            String fillc = pg.getFill() ? pg.getSVGColor() : "none";
            String line_fillc = pg.getSVGLineColor();

            // Each shape becomes one path element. Its getData string is the d attribute, and the
            // fill is none when getFill is false. The stroke width is the raw thick value, where 0
            // draws no outline.
            s+="<path style=\"stroke: "+line_fillc+"; stroke-width:"+ pg.thick + 
                "; fill-rule: nonzero; fill: "+fillc+"; opacity: 1;\" d=\""+d2+"\" />";
        }
        s+= "</g>";
        s+= "</svg>";

        // The branches match by substring of the MIME type. For example, image/svg+xml takes the
        // first branch, and the java file list flavor takes the second.
        if(d.getMimeType().contains("image/svg"))
            return new ByteArrayInputStream(s.getBytes());
        else if(d.getMimeType().contains("text/plain")
                || d.getMimeType().contains("x-moz")
                || d.getMimeType().contains("uri-list")
                || d.getMimeType().contains("application/x-java-file"))
        {
            String extra = "";
            // Entries in a text/uri-list end with CR LF, so only that flavor gets the suffix.
            if(d.getMimeType().contains("uri-list")) extra = "\r\n";
            try
            {
                // A new temporary file is written for every request of a file-like flavor.
                File f = File.createTempFile("poly-",".svg");
                FileWriter w = new FileWriter( f );
                w.write(s);
                w.close();
                Vector<File> v = new Vector<File>();
                v.add(f);
                if(d.getMimeType().contains("application/x-java-file"))
                    return v;
                else
                    return new ByteArrayInputStream((f.toURI().toString()+extra).getBytes());
            }catch(Exception e) {
                System.out.println("Caught exception " + e);
                // When writing fails, a fixed placeholder URI is returned instead of an exception.
                String ss = "file:///temp/nofile.svg";
                return new ByteArrayInputStream((ss+extra).getBytes());
            }
        }
        else {
            return new ByteArrayInputStream(s.getBytes());
        }
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        // The array order gives the preference: SVG first, then the java file list, then plain
        // text.
        DataFlavor[] d = new DataFlavor[3];
        try
        {
            d[2] = new DataFlavor("text/plain");
            d[1] = DataFlavor.javaFileListFlavor;
            d[0] = new DataFlavor("image/svg+xml");
        }catch(Exception e)
        {
            System.out.println("Caught exception " + e);
        }
        return d;        
    }

    public boolean isDataFlavorSupported(DataFlavor d)
    {
        System.out.println("Data supported " + d.getMimeType());
        return Arrays.asList(getTransferDataFlavors()).contains(d);
    }
};
