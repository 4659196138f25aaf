/*
 * Transferable that offers one stored string under a single text/plain flavor. For any flavor
 * requested, it returns the string's bytes in the platform default charset, as a new stream on
 * each call.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

//Transferable object that contains all of the necessary data
//to regenerate the shape.

public class ParamTransferable implements Transferable
{
    String params;
    public ParamTransferable(String p)
    {
	params = p;
    }

    public Object getTransferData(DataFlavor d)
    {
        return new ByteArrayInputStream(params.getBytes());
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        DataFlavor[] d = new DataFlavor[1];
        try
        {
            // The flavor list is rebuilt on every call, and isDataFlavorSupported compares against
            // it.
            d[0] = new DataFlavor("text/plain");
        }catch(Exception e)
        {
            System.out.println("Caught exception in ParamTransferable " + e);
        }
        return d;        
    }

    public boolean isDataFlavorSupported(DataFlavor d)
    {
        System.out.println("Data supported " + d.getMimeType());
        return Arrays.asList(getTransferDataFlavors()).contains(d);
    }
};
