/*
 * Abstract Swing panel that turns its whole area into a drag source for SVG data. The constructor
 * registers a default drag gesture recognizer for copy or move. When a gesture fires, the
 * anonymous listener reads the subclass's shapes and canvas size, wraps them in a
 * ShapeTransferable and starts the drag. The inner Listener then receives the drag source
 * callbacks for that drag: it sets the cursor on enter and logs the other events. Subclasses
 * supply all the data through the three abstract getters, which are called when the gesture
 * happens, not at construction.
 */
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.util.Vector;

import javax.swing.JPanel;

//This class provides a vector of shapes and lets the user drag them
//out of the panel as SVG data.

public abstract class BasicShapePanel extends JPanel
{

    /**
     * The shared default drag source is used both to create the recognizer and to start each drag.
     */
    private DragSource dragSource = DragSource.getDefaultDragSource();
    private DragGestureListener dgListener;
    /**
     * One listener instance is reused for every drag started from this panel.
     */
    private Listener dsListener = new Listener();
    
    //Listener for drag source events
    class Listener implements DragSourceListener
    {
	public void dragDropEnd(DragSourceDropEvent event)
        {
	}
	public void dragEnter(DragSourceDragEvent event)
        {
	    DragSourceContext dragSourceContext = event.getDragSourceContext();
	    int dropAction = event.getDropAction();
            // The drop action is a bit mask and copy is tested first, so ACTION_COPY_OR_MOVE shows
            // the copy cursor. Only a mask with neither bit set gets the no-drop cursor.
            if ((dropAction & DnDConstants.ACTION_COPY) != 0)
            {
                dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
            }
	    else if ((dropAction & DnDConstants.ACTION_MOVE) != 0)
            {
	        dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
	    } 
            else
            {
                dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
	    }
	}
	public void dragExit(DragSourceEvent event)
        {
            System.out.println("Drag Exit");
	}
	public void dragOver(DragSourceDragEvent event)
        {
            System.out.println("Drag Over");
	}
	public void dropActionChanged(DragSourceDragEvent event)
        {
            System.out.println("Drop Action Changed\n");
	}
    }

    BasicShapePanel()
    {
        //When a gesture is recognized, bundle up the shapes
        //for the transferable, and transfer the data
        //to another activity
        dgListener = new DragGestureListener()
        {
            public void dragGestureRecognized(DragGestureEvent event)
            {
                System.out.println("DragGesture Recognized\n");
                try
                {
                    // The shapes and canvas size are read when the gesture fires, so the dragged
                    // SVG shows the panel's current state.
                    ShapeTransferable transferable = 
                        new ShapeTransferable(getShapes(),getCanvasWidth(),getCanvasHeight());

                    // The drag starts with the no-drop cursor, and dragEnter replaces it once the
                    // pointer is over a target.
                    dragSource.startDrag(event, DragSource.DefaultCopyNoDrop,
                                         transferable, dsListener);                
                }catch(InvalidDnDOperationException e)
                {
                    // A drag that cannot be started is only printed; nothing else changes.
                    System.err.println(e);
	        }                
            }
        };
        dragSource.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_COPY_OR_MOVE,dgListener);
    }

    public abstract int getCanvasWidth();
    public abstract int getCanvasHeight();
    public abstract Vector<Shape> getShapes();
};
