import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * % Shape
 *
 * Abstract class defined for an object that can be manipulates.  It is *some*
 * arbitrary shape.  It has basic abilities like size, location, and color, and
 * can be drawn.
 *
 * Shape is actually a very misleading name.  It might be better to name it Object.
 */

public abstract class Shape
{

    /**
     * % Public Interface
     */

    /**
     * 
     * setThickness()
     *
     * Set thickness of the line of the shape.  Default value is 0, or no outline.
     *
     * A negative value for thickness indicates that the shape should be assigned a
     * random thickness.
     */

    public void setThickness(double d)
    {
        // Zero keeps the outline off, since drawing strokes only when thick > 0.
        if(d<0) thick = Contour.myrand(1,10);
	else thick=d;
    }
    /**
     *
     * scale()
     *
     * Granularly alter the size of the shape, but changes are relative.
     */
    public abstract void scale(double d);


    /**
     * add()
     *
     * Relatively translate the location of the shape, using increment coord.
     * Generally not very useful.
     */
    public abstract void add(Point2D.Double p);

    /**
     * subtract()
     *
     * Relatively translate the location of the shape, using decrement coord.
     * Generally not very useful.
     */
    public abstract void subtract(Point2D.Double p);

    /**
     * center()
     *
     * Bring together the shape in the center of the image.
     */
    public abstract void center();

    /**
     * draw()
     *
     * Does the actual drawing of the shape.  The Graphics2D object is 
     * passed in as a parameter.
     */
    public abstract void draw( Graphics2D g2 );


    /**
     *
     * getData()
     *
     * A rather confusing name.  It refers to getting the string of an Shape.
     * It is used as the "d" property of an SVG path or polygon.
     *
     * A better name might be getPath()
     *
     */
    public abstract String getData();

    
    /**
     *
     * makeConvex()
     *
     * Deform a shape so that it becomes convex.  Does nothing by default.
     */
    public void makeConvex()
    {
    }

    /**
     *
     * makeBezier()
     *
     * Generate numerous additional control points in between existing points 
     * so that the pair of control points demarcates a smooth bezier curve.
     * Does nothing by default.
     */
    public void makeBezier(double degree,double maxdist) {
    }

    /**
     * 
     * Public accessors and mutators.  Self-explanatory Getters and Setters
     */

    /**
     * 
     * getSVGColor()
     * 
     * Get the color of the fill of the shape in a String format that can be fed in
     * to SVG.
     */

    public String getSVGColor() {	
	// Components 0..255 become percentages printed as doubles: 102 gives 40.0%, 128 gives
	// 50.19607843137255%.
	return "rgb(" +
		color.getRed() * 100.0/255.0 + "%," +
		color.getGreen() * 100.0/255.0 + "%," +
		color.getBlue() * 100.0/255.0 + "%)";
	
    }

    /**
     * 
     * getSVGLineColor()
     * 
     * Get the color of the outline of the shape in a String format that can be fed in
     * to SVG.
     */

    public String getSVGLineColor() {
	return "rgb(" +
		line_color.getRed() * 100.0/255.0 + "%," +
		line_color.getGreen() * 100.0/255.0 + "%," +
		line_color.getBlue() * 100.0/255.0 + "%)";
    }

    /**
     * 
     * getFill()
     * 
     * Whether the interior of the shape is filled.
     */

    public boolean getFill( )
    {
	return fill;
    }

    /**
     * 
     * setFill()
     *
     * Set whether the interior of the shape is filled.
     */
    public void setFill( boolean b )
    {
	fill = b;
    }

    /**
     * % Protected Interface
     */


    /**
     * 
     * Properties of any object include 
     * 
     *	- Color (in the fill)
     *      - Color of the outline
     *      - Thickness of the outline
     *      - Fill state (filled or not)
     * 
     */

    Color color;
    /**
     * color and line_color have no default here; subclasses must set them before drawing or the
     * SVG color getters are called.
     */
    Color line_color;
    /**
     * Defaults to 0.0, meaning no outline; written unchanged as the SVG stroke-width.
     */
    double thick;
    boolean fill;

    Shape( )
    {
	// Shapes are filled unless setFill(false) is called.
	fill = true;
    };
}
