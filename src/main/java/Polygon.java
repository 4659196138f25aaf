/*
 * Shape made of several contours. It holds an array of Contour objects and forwards transforms,
 * drawing, SVG data and statistics to each one in turn. The random generator create picks how many
 * contours to make. For each contour it picks a construction method by a weighted draw, then
 * shrinks and shifts every contour after the first. It then normalizes the whole shape with center
 * before optional convexing and Bezier smoothing. All random values come from Contour.myrand, so
 * the results follow whatever seed Contour holds.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

//This class is the real heart of the project.  It is a container
//class that stores and manages multiple contours, each of which
//may be closed and may have any number of points.

class Polygon extends Shape
{
    /**
     * Every method loops over this array, so it must be set before any of them runs. The create
     * methods and the path constructor each replace it.
     */
    Contour[] contours;

    public Polygon()
    {
	color = new Color(.4f,.4f,.4f);
	line_color = new Color(.5f,.5f,.5f);		
        fill = true;
        // The default constructor at once builds a random five-point shape, with weight .3 for
        // each of the first three construction kinds.
        create(new double[]{.3,.3,.3}, 5,.5,false,0,.5,0);
    }

    public Polygon(String path)
    {
	contours = new Contour[1];
	// Builds a single contour from the path string; no centering, smoothing or color setup is done
	// here.
	contours[0] = new Contour(path);
    }
    
    public void createSquare( )
    {
	contours = new Contour[1];
	contours[0] = new Contour( );
	contours[0].createSquare();
	center();
    }

    public void createRectangle( )
    {
	contours = new Contour[1];
	contours[0] = new Contour( );
	contours[0].createRectangle();
	center();
    }

    public void createStroke( )
    {
	contours = new Contour[1];
	contours[0] = new Contour( );
	contours[0].createStroke();
    }
    
    public void createStar( int num )
    {
	contours = new Contour[1];
	contours[0] = new Contour( );
	contours[0].createStar(num);
	center();
    }
    
    public void createYardy(int sides)
    {
	line_color = new Color((float)Contour.myrand(0,1),
			       (float)Contour.myrand(0,1),
			       (float)Contour.myrand(0,1));
	color = line_color.darker();
	contours = new Contour[1];
	contours[0] = new Contour( );
	contours[0].createYardy(sides);
	// Smoothing runs before center, so centering sees the contour after makeBezier.
	makeBezier(.5,.5);
	center();
    }

    public void create(double dist[], int npoints, double avgdegree, boolean smoothangles, int npieces,
                double degree, double smoothness)
    {
	

        //Randomly choose a color
	line_color = new Color((float)Contour.myrand(0,1),
                               (float)Contour.myrand(0,1),
                               (float)Contour.myrand(0,1));
	color = line_color.darker();

        //If we didn't specify the number of pieces,
        //randomly assign it.
        if(npieces<=0)
        {
            // Each step takes the smaller count with chance .7. That gives 1 piece 70% of the
            // time, 2 pieces 21%, 3 pieces 6.3% and 4 pieces 2.7%.
            if(Contour.myrand(0,1)<.7) npieces = 1;
            else if(Contour.myrand(0,1)<.7) npieces = 2;
            else if(Contour.myrand(0,1)<.7) npieces = 3;
            else npieces = 4;
        }
        
	
	contours = new Contour[npieces];
	
        //Create each individual contour of the shape
	for(int i=0;i<npieces;i++) {
	    
            //Randomly choose whether to create a star-like, random,
            //random brownian or yardy polygon
            double p = Contour.myrand(0,1);
            
            contours[i] = new Contour();
            // The dist weights are summed in order. With {.3,.3,.3}, p below .3 gives a star-based
            // contour and p below .6 gives random points. Any other p takes the third branch,
            // because a three-entry dist always does. The yardy branch is reached only with four
            // entries and p at or above the first three summed. Every contour after the first gets
            // at least five points.
            if(p < dist[0])
                contours[i].createStarBased( i==0 ? npoints : Math.max(5,npoints), avgdegree,smoothangles,i>=1,degree);
            else if(p < dist[0] + dist[1])
		contours[i].createRandomPoints( i==0 ? npoints : Math.max(5,npoints),avgdegree,smoothangles,i>=1,degree);
            else if(dist.length == 3 || p < dist[0] + dist[1] + dist[2] )
                contours[i].create( i==0 ? npoints : Math.max(5,npoints),avgdegree,smoothangles,i>=1,degree);
            else
                contours[i].createYardy( i==0 ? npoints : Math.max(5,npoints));
            
	    if(i>=1) {
		//Randomly scale and translate the sucker
		double rsize = Contour.myrand(0, .5);
		// The offset range shrinks as the size grows: rsize .3 scales the contour to 30% and
		// shifts it by up to .7 on each axis.
		double shift = 1 - rsize;

		contours[i].scale(rsize);
		contours[i].add(new Point2D.Double(Contour.myrand(-shift,shift),
                                                   Contour.myrand(-shift,shift)));
	    }
            
	}
	// Normalization happens before convexing and smoothing, so those steps work on the centered,
	// scaled contours.
	center();
	if(smoothangles) makeConvex();
	makeBezier(avgdegree,smoothness);
    }



    
    public void scale(double d)
    {
	for(int c=0;c<contours.length;c++) contours[c].scale(d);
    }
    
    public void add(Point2D.Double p)
    {
	for(int c=0;c<contours.length;c++) contours[c].add(p);
    }

    public void subtract(Point2D.Double p)
    {
	for(int c=0;c<contours.length;c++) contours[c].subtract(p);
    }

    public void center()
    {
	// The huge starting values act as sentinels that the first contour's box replaces. The shape
	// is then moved so its box midpoint is at the origin and scaled so the longer side becomes 2.
	// For example, a box from (0,0) to (4,2) is shifted by (2,1) and scaled by .5, ending at -1 to
	// 1 by -.5 to .5.
	Point2D.Double min,max;
	int i;

	min = new Point2D.Double(100000000000.0,100000000000.0);
	max = new Point2D.Double(-100000000000.0,-100000000000.0);

	for( i=0;i<contours.length;i++) {
	    contours[i].box(min,max);
	}

	Point2D.Double mid = new Point2D.Double((min.getX() + max.getX()) * .5,
						(min.getY() + max.getY()) * .5);

	
	for( i=0;i<contours.length;i++) {
	    contours[i].subtract(mid);
	}	
	scale(2.0/Math.max(max.getX()-min.getX(),max.getY()-min.getY()));
    }

    public void makeConvex()
    {
	for(int i=0;i<contours.length;i++) {
	    contours[i].makeConvex();
	}
    }

    public void makeBezier(double degree,double maxdist) {
	for(int i=0;i<contours.length;i++) {
	    contours[i].makeBezier(degree,maxdist);
	}
    }

    public void draw( Graphics2D g2 )
    {
	GeneralPath p = new GeneralPath();
	int i;
	
	// All contours go into one path, so overlapping contours interact under the path's winding
	// rule when filled.
	for( i=0;i<contours.length;i++) {
	    contours[i].draw(p);
	}

	AffineTransform old = g2.getTransform();
	
	// The outline is drawn before the fill; when fill is false, only the outline shows.
	if(thick>0) {
	    g2.setStroke(new BasicStroke((float)(thick)));
	    g2.setColor(line_color);
	    g2.draw(p);
	}
	
	g2.setColor(color);
        if(fill)
            g2.fill(p);

	g2.setTransform(old);
    }

    //Useful for when we're interested in seeing information about
    //the number of control points
    public void drawControlPoints( Graphics2D g2 )
    {

	int i;
	
	for( i=0;i<contours.length;i++) {
	    contours[i].drawControlPoints(g2);
	}
    }

    //Return the concatenated path data of all contours
    public String getData()
    {
	String ret = "";

	for(int i=0;i<contours.length;i++) {
	    ret += contours[i].getData();
	}
	
	return ret;
    }


    public int getNumberOfContours()
    {
	return contours.length;
    }
    
    public int getNumberOfSmoothCorners()
    {
	int i,ret = 0;
	for(i=0;i<contours.length;i++) {
	    ret += contours[i].getNumberOfSmoothCorners();
	}
	return ret;
    }
    public int getNumberOfCorners()
    {
	int i,ret = 0;
	for(i=0;i<contours.length;i++) {
	    ret += contours[i].getNumberOfCorners();
	}
	return ret;
    }


    public double getLength()
    {
	int i;
	double ret = 0;
	for(i=0;i<contours.length;i++) {
	    ret += contours[i].getLength();
	}
	return ret;
    }
    
    public double getArea(int width,int height)
    {
	// The new ARGB image starts with every channel at 0. A pixel counts when its low byte, the
	// blue channel, is above zero after drawing. The shape is drawn in its own coordinates with no
	// transform, so only the part inside the image is counted.
	BufferedImage buf = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
	draw((Graphics2D)buf.getGraphics());
	int x,y,ret=0;

	for(y=0;y<height;y++) {
	    for(x=0;x<width;x++) {
		int c = buf.getRGB(x,y);
		if((c & 255) > 0) ret++;
	    }
	}
	return ret;
    }



	/**
	 * Accumulates angles: avg holds the running sum until compute divides it by n, so
	 * getTotalAngle gives the sum only after compute. Angles above pi/2 count as obtuse, and all
	 * others, including exactly pi/2, count as acute.
	 */
	public class LineAngleStats {
	    double min,max,avg;
	    int nobtuse,nacute,n;
	    LineAngleStats() {
		// min starts at 2 pi and max at 0, so the appended angles replace them.
		min=2*Math.PI;
		max=avg=0;
		nobtuse=nacute=n=0;
	    }
	    public void append(double d) {
		avg += d;
		min = Math.min(d,min);
		max = Math.max(d,max);
		if(d > Math.PI/2) nobtuse++;
		else nacute++;
		n++;
	    }
	    void compute() {
		avg/=n;
	    }
	    double getTotalAngle()
	    {
		return avg*n;
	    }
	};

	public LineAngleStats getLineAngleStats()
	{
	    LineAngleStats l = new LineAngleStats();
	    int i;
	    for(i=0;i<contours.length;i++) {
		double[] a = contours[i].getLineAngles();
		for(int j=0;j<a.length;j++) l.append(a[j]);
	    }
	    // With no angles at all, n stays 0 and the double division leaves avg as NaN.
	    l.compute();
	    return l;	    
	}
}
