//A command-line front-end designed to print out seeds which match a given
//parameter string.  In particular, we can grab 150 polygons with any given 
//number of obtuse angles.

public class SingleScript
{
    public static void main(String[] args) {
	// args[0] is required; a non-integer throws NumberFormatException.
	int desired_nobtuse = Integer.valueOf(args[0]);
	int seed,npoints = 8,cnt = 0, totalcount=150;

	System.err.println(args[0]);

	// Fixed parameter string printed after each matching seed.
	String s = ";#sides:"+npoints+";#piece:1;convex:12;smooth:1;";
	s += "%smooth:0;line:9;opaque:1;fillColor:ffffff;lineColor:0;";

	// Seeds run 3, 7, 11, ..., so seed%4 is always 3.
	for(seed=3; seed<10000000 && cnt < totalcount; seed+=4)
	{

	    Contour.setSeed(seed);

	    Polygon pgon = new Polygon();

	    double dist[] = {0,0,0,0};

	    dist[seed%4]=1;
	    // dist[3] is set to 1 and then overwritten by dist[0] = 0, leaving all zeros, so create
	    // always takes the yardy branch.
	    dist[3]=dist[0];

	    double smoothangles = .5;

	    // smoothangles == 1 is false here; one piece, degree 0, smoothness 0.5.
	    pgon.create(dist, npoints,0,smoothangles == 1,1,0,smoothangles);
	    
	    Polygon.LineAngleStats t = pgon.getLineAngleStats();


	    if(t.nobtuse==desired_nobtuse){
		System.out.println("seed:" + seed + s);
		cnt++;
	    }


	}

    }

}
