/*
 * Circle shape stored as a center and a radius. It is drawn as a closed path of sixteen cubic
 * Bezier arcs and exported as SVG path data made of two half-circle arcs. The transform methods
 * replace the center point rather than mutate it, and only scale changes the radius.
 */
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Circle extends Shape
{
    Point2D.Double center;
    double radius;

    public Circle( )
    {
	// The default circle fills the unit square.
	center = new Point2D.Double(.5,.5);
	radius = .5;
    }

    public Circle(Point2D.Double c, double r)
    {
	center=c;
	radius=r;
    }


    public void scale(double d) {
	// Scaling is about the origin, so the center moves too: center (1,2) with radius 1, scaled by
	// 2, gives center (2,4) with radius 2.
	center = new Point2D.Double(center.getX()*d,center.getY()*d);
	radius *= d;
    }

    public void add(Point2D.Double p) {
	center = new Point2D.Double(center.getX()+p.getX(),center.getY()+p.getY());
    }

    public void subtract(Point2D.Double p) {
	center = new Point2D.Double(center.getX()-p.getX(),center.getY()-p.getY());
    }

    public void center()
    {
	center = new Point2D.Double(0,0);
    }

    public void draw(Graphics2D g2)
    {
	AffineTransform old = g2.getTransform();
	int i;
	GeneralPath p = new GeneralPath();
	double oldx,oldy;
	// Tangent factor: each control point sits circconst times radius along the curve's tangent
	// from its end point; 4/3 tan(a/4) for a segment of a = 22.5 degrees, about 0.1313.
	final double circconst = 4.0/3.0*Math.tan(Math.PI/32);
	oldx = radius;
	oldy=0;
	// The path is built around the origin and placed by translating the graphics, and the saved
	// transform is restored at the end.
	g2.translate(center.getX(),center.getY());

	final int npieces = 16;
	
	p.moveTo((float)radius,0);
	
	for( i=1;i<=npieces;i++) {
	    double angle = (double)i/npieces * 2 * Math.PI;
	    double cosa = Math.cos(angle);
	    double sina = Math.sin(angle);
	    // Each arc runs from the previous point (oldx,oldy) to the point at angle i times 22.5
	    // degrees. The first control point steps forward along the start tangent (-oldy,oldx), and
	    // the second steps back from the end point along the end tangent.
	    p.curveTo((float)(oldx - oldy *circconst),
		      (float)(oldy + oldx * circconst), 
		      (float)(cosa * radius + sina *radius * circconst),
		      (float)(sina * radius - cosa * radius * circconst), 
		      (float)(cosa * radius),
		      (float)(sina * radius));
	    oldx = cosa *radius;
	    oldy = sina * radius;
	}

	p.closePath();

       	// The outline is drawn before the fill, so the fill covers the inner half of the stroke.
       	if(thick>0)
        {		    
	    g2.setStroke(new BasicStroke((float)(thick)));	    
            g2.setColor(line_color);
            g2.draw(p);
        }

        g2.setColor(color);
	g2.fill(p);

	
	g2.setTransform(old);
    }

    //Written as a path of 2 arcs rather than as an SVG circle element

    public String getData()
    {
	// The path starts at the rightmost point and arcs to the leftmost point, then back. A single
	// arc whose end equals its start would draw nothing in SVG. For example, center (5,5) with
	// radius 2 gives M 7.0 5.0 A 2.0 2.0 0 1 1 3.0 5.0 A 2.0 2.0 0 1 1 7.0 5.0 z.
	double x1 = (center.getX()-radius);
	double y1 = (center.getY());
	double x2 = (center.getX()+radius);
	double y2 = (center.getY());

	String out = "M " + (center.getX()+radius)+
				" " + center.getY() +
				" A " + radius + " " + radius + " 0 1 1 " +
				x1 + " " +
				y1 +
				" A " + radius + " " + radius + " 0 1 1 " +
				x2 + " " +
				y2 + " z";
	
	return out;
    };

}
