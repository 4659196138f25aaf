/*
 * Builds random closed outlines as a cyclic array of vertices, each carrying two cubic Bezier
 * handles, and then reshapes, transforms, draws and measures them. A creator method or the string
 * constructor fills points, usually with both handles placed on the vertex so every segment starts
 * out straight; fixAspect and makeConvex then move vertices only, and makeBezier pulls the handles
 * away from each vertex. Segment i always runs from points[i].pt through points[i].next and
 * points[j].prev to points[j].pt with j = (i + 1) % length, and getData, draw, eval and getLength
 * all share that layout. All randomness comes from one static generator, so calling setSeed first
 * makes the whole sequence of shapes repeat. The default constructor leaves points null, so a
 * creator or the string constructor must run before any other instance method.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Random;
import java.util.Vector;

public class Contour {
    /**
     * Shared by every instance; it stays null until setSeed or the first myrand call creates it.
     */
    private static Random random;

    /**
     * Replacing the generator restarts its sequence, so the same seed followed by the same calls
     * yields the same shapes.
     */
    public static void setSeed(int seed) {
        random = new Random(seed);
    }

    /**
     * Returns a uniform value in [left, right) when left < right; equal bounds return left
     * exactly, as in createStroke and createYardy, and reversed bounds give a value in (right,
     * left].
     */
    public static double myrand(double left, double right) {
        if (random == null)
            random = new Random();
        return random.nextDouble() * (right - left) + left;
    }

    public static Point2D.Double subtract(Point2D.Double a, Point2D.Double b) {
        return new Point2D.Double(a.getX() - b.getX(), a.getY() - b.getY());
    }

    public static Point2D.Double add(Point2D.Double a, Point2D.Double b) {
        return new Point2D.Double(a.getX() + b.getX(), a.getY() + b.getY());
    }

    public static Point2D.Double scale(Point2D.Double a, double scale) {
        return new Point2D.Double(a.getX() * scale, a.getY() * scale);
    }

    /**
     * Rotates counterclockwise by angle radians in standard axes, so (1, 0) rotated by PI/2 gives
     * about (0, 1).
     */
    public static Point2D.Double rotate(Point2D.Double a, double angle) {
        return new Point2D.Double(
            Math.cos(angle) * a.getX() - Math.sin(angle) * a.getY(),
            Math.sin(angle) * a.getX() + Math.cos(angle) * a.getY());
    }

    public static Point2D.Double mult(Point2D.Double a, double b) {
        return new Point2D.Double(a.getX() * b, a.getY() * b);
    }

    public static double dot(Point2D.Double a, Point2D.Double b) {
        return a.getX() * b.getX() + a.getY() * b.getY();
    }

    /**
     * Rescales the argument in place to unit length and returns the old length; a zero vector
     * becomes NaN in both coordinates and 0 is returned.
     */
    public static double normalize(Point2D.Double a) {
        double len = Math.sqrt(a.distanceSq(0.0, 0.0));
        a.setLocation(a.getX() / len, a.getY() / len);
        return len;
    }

    /**
     * Inner (non-static) class, so each instance is bound to a Contour; pt is the vertex, prev is
     * the handle of the segment arriving at it and next the handle of the segment leaving it.
     */
    public class triple_t {
        public Point2D.Double pt, prev, next;
        /**
         * When true, getNumberOfSmoothCorners skips this vertex.
         */
        boolean line = false;

        triple_t(Point2D.Double pt, Point2D.Double prev, Point2D.Double next) {
            this.pt = pt;
            this.prev = prev;
            this.next = next;
        }
        /**
         * Each of these transforms replaces the three points with new objects instead of mutating
         * them.
         */
        void subtract(Point2D.Double p) {
            pt = Contour.subtract(pt, p);
            prev = Contour.subtract(prev, p);
            next = Contour.subtract(next, p);
        }

        void add(Point2D.Double p) {
            pt = Contour.add(pt, p);
            prev = Contour.add(prev, p);
            next = Contour.add(next, p);
        }

        void scale(double s) {
            pt = Contour.scale(pt, s);
            prev = Contour.scale(prev, s);
            next = Contour.scale(next, s);
        }
    }

    /**
     * Cyclic outline: the last vertex connects back to index 0.
     */
    triple_t[] points;

    public Contour() {
    }

    // Format: point count, then per point the prev, pt and next coordinates
    public Contour(String s) {
        String[] bits = s.split(" ");
        int numPoints = Integer.parseInt(bits[0]);
        for (int i = 0; i < bits.length; i++) {
            bits[i] = bits[i].trim();
        }
        points = new triple_t[numPoints];
        System.out.println("Npoints: " + numPoints);
        for (int i = 0; i < numPoints; i++) {
            // Point i takes six tokens after the count: prev from 6i+1 and 6i+2, pt from 6i+3 and
            // 6i+4, next from 6i+5 and 6i+6; with a count of 2 the string needs 13 tokens.
            points[i] = new triple_t(
                new Point2D.Double(Double.parseDouble(bits[6*i+3]), Double.parseDouble(bits[6*i+4])),
                new Point2D.Double(Double.parseDouble(bits[6*i+1]), Double.parseDouble(bits[6*i+2])),
                new Point2D.Double(Double.parseDouble(bits[6*i+5]), Double.parseDouble(bits[6*i+6])));
        }
    }
    /**
     * Builds 2*npoints vertices evenly spaced in angle, alternating an inner radius with the unit
     * circle; npoints = 5 gives 10 vertices 36 degrees apart.
     */
    public void createStar(int npoints) {
        points = new triple_t[npoints*2];
        // One random turn in [0, PI/4) is applied to every vertex.
        double angle = myrand(0.0, 1.0 * Math.PI/4.0);
        double dist = myrand(0.25, 0.8);
        for (int i = 0; i < npoints*2; i++) {
            double range = 2 * Math.PI * i / (npoints*2.0);
            // Even indices sit at the inner radius dist, between 0.25 and 0.8, and odd indices at
            // radius 1, which forms the spikes.
            double x = (i % 2 == 0 ? dist : 1.0) * Math.cos(range);
            double y = (i % 2 == 0 ? dist : 1.0) * Math.sin(range);
            double rotX = x * Math.cos(angle) - y * Math.sin(angle);
            double rotY = x * Math.sin(angle) + y * Math.cos(angle);
            points[i] = new triple_t(
                new Point2D.Double(rotX, rotY),
                new Point2D.Double(rotX, rotY),
                new Point2D.Double(rotX, rotY));
        }
    }
    /**
     * Corners of the square from -1 to 1, listed counterclockwise in standard axes and turned by
     * one random angle in [0, PI/4).
     */
    public void createSquare() {
        points = new triple_t[4];
        float[] rangex = { -1, 1, 1, -1};
        float[] rangey = { -1, -1, 1, 1};
        double rotang = myrand(0.0, Math.PI / 4.0);
        for (int i = 0; i < 4; i++) {
            double rotX = rangex[i] * Math.cos(rotang) - rangey[i] * Math.sin(rotang);
            double rotY = rangex[i] * Math.sin(rotang) + rangey[i] * Math.cos(rotang);
            points[i] = new triple_t(
                new Point2D.Double(rotX, rotY),
                new Point2D.Double(rotX, rotY),
                new Point2D.Double(rotX, rotY));
        }
    }
    /**
     * Half-width and half-height are each drawn from [0, 1), so the rectangle can be arbitrarily
     * thin, and the turn covers the full circle.
     */
    public void createRectangle() {
        points = new triple_t[4];
        double w = myrand(0.0, 1.0);
        double h = myrand(0.0, 1.0);
        double[] x = {-w, w, w, -w};
        double[] y = {-h, -h, h, h};
        double rotang = myrand(0.0, Math.PI * 2.0);
        for (int i = 0; i < 4; i++) {
            double rotX = x[i] * Math.cos(rotang) - y[i] * Math.sin(rotang);
            double rotY = x[i] * Math.sin(rotang) + y[i] * Math.cos(rotang);
            points[i] = new triple_t(
                new Point2D.Double(rotX, rotY),
                new Point2D.Double(rotX, rotY),
                new Point2D.Double(rotX, rotY));
        }
    }
    public void createStroke() {
        points = new triple_t[4];
        double w = myrand(0.04, 1.0);
        // Equal bounds make the half-height exactly 0.04, while the half-width ranges over [0.04,
        // 1), giving a thin bar.
        double h = myrand(0.04, 0.04);
        double[] x = {-w, w, w, -w};
        double[] y = {-h, -h, h, h};
        double rotang = myrand(0.0, Math.PI * 2.0);
        for (int i = 0; i < 4; i++) {
            double rotX = x[i] * Math.cos(rotang) - y[i] * Math.sin(rotang);
            double rotY = x[i] * Math.sin(rotang) + y[i] * Math.cos(rotang);
            points[i] = new triple_t(
                new Point2D.Double(rotX, rotY),
                new Point2D.Double(rotX, rotY),
                new Point2D.Double(rotX, rotY));
        }
    }

    /**
     * Finds the sampled rotation at which the vertices look most elongated and, if the long side
     * exceeds four times the short one, stretches the short axis in that rotated frame; handles
     * are left unchanged.
     */
    void fixAspect() {
        double rotang = 0, maxaspect = 1;
        // The vertex centroid is the pivot for both measuring and stretching.
        Point2D.Double center = scale(sum(), 1.0 / points.length);
        for (int k = 0; k < 10; k++) {
            double minx = 1e11, maxx = -1e11;
            double miny = 1e11, maxy = -1e11;
            // Ten angles are tried, from 0 to 81 degrees in 9-degree steps; turns by 90 degrees or
            // more only swap width and height, which the max(aspect, 1/aspect) test already treats
            // as equal.
            double ang = Math.PI / 2.0 * k / 10.0;
            for (int i = 0; i < points.length; i++) {
                Point2D.Double p = rotate(subtract(points[i].pt, center), -ang);
                minx = Math.min(minx, p.getX()); maxx = Math.max(maxx, p.getX());
                miny = Math.min(miny, p.getY()); maxy = Math.max(maxy, p.getY());
            }
            // Height over width of the axis-aligned box of the vertices after undoing the turn.
            double aspect = (maxy-miny) / (maxx-minx);
            // Starting maxaspect at 1 means an angle is kept only when its box is more elongated
            // than any earlier one.
            if (Math.max(aspect, 1.0/aspect) > Math.max(maxaspect, 1.0/maxaspect)) {
                maxaspect = aspect;
                rotang = ang;
            }
        }
        // For example, a box 8 wide and 1 high gives aspect 0.125 and a ratio of 8, so w = 1 and h
        // = 8 and the box becomes about 8 by 8; for a tall box with aspect 5, x is scaled by 5
        // times a random factor in [0.75, 1.5).
        if (Math.max(maxaspect, 1.0/maxaspect) > 4.0) {
            double w = maxaspect * myrand(0.75, 1.5);
            double h = 1 * myrand(0.75, 1.5);
            if (maxaspect < 1.0) {
                w = 1.0;
                h = 1.0 / maxaspect;
            }
            for (int i = 0; i < points.length; i++) {
                // Rotate into the measuring frame, scale each axis, then rotate back and restore
                // the centroid.
                Point2D.Double p = rotate(subtract(points[i].pt, center), -rotang);
                Point2D.Double p1 = new Point2D.Double(p.getX() * w, p.getY() * h);
                points[i].pt = add(rotate(p1, +rotang), center);
            }
        }
    }

    /**
     * Scatters N random vertices in the square from -1 to 1, then repeatedly replaces each vertex
     * by a random blend of itself and its two neighbours, and finally calls fixAspect.
     */
    void createRandomPoints(int n, double groupness, boolean corners, boolean randomly, double uniformity) {
        // At least three vertices are always made.
        int N = Math.max(3, n);
        points = new triple_t[N];
        for (int i = 0; i < N; i++) {
            double x = myrand(-1.0, 1.0), y = myrand(-1.0, 1.0);
            points[i] = new triple_t(
                new Point2D.Double(x, y),
                new Point2D.Double(x, y),
                new Point2D.Double(x, y));
        }
        // l caps the blend weight: 0.9 when corners is set, otherwise uniformity.
        double l = corners ? 0.9 : uniformity;
        // The cast gives 2 or 3 base passes, and lower uniformity adds more; uniformity 0.5 adds
        // 10, for 12 or 13 passes.
        int its = (int) myrand(2.0, 4.0);
        its += (int) ((1.0-uniformity)*20.0);
        for (int k = 0; k < its; k++) {
            // New positions go to a separate buffer so that every vertex in a pass is computed
            // from the previous pass's positions.
            Point2D.Double vNew[] = new Point2D.Double[N];
            for (int i = 0; i < N; i++) {
                double m = l * myrand(0.0, 1.0);
                // The result is (1 - m) times the vertex plus m times the sum of its two
                // neighbours, with m drawn from [0, l).
                vNew[i] = add(scale(points[i].pt, 1.0 - m), scale(add(points[(i + 1) % N].pt, points[(i - 1 + N) % N].pt), m));
            }
            for (int i = 0; i < N; i++) {
                points[i].pt = vNew[i];
                points[i].prev = vNew[i];
                points[i].next = vNew[i];
            }
        }
        fixAspect();
    }

    /**
     * Grows a polygon from a random triangle by splitting one edge at a time with a new vertex
     * until there are N, keeping the cyclic order so each new vertex sits between the ends of the
     * edge it splits.
     */
    void create(int n, double groupness, boolean corners, boolean randomly, double uniformity) {
        int N = Math.max(3, n);
        points = new triple_t[N];

        Vector<triple_t> v = new Vector<triple_t>();
        for (int i = 0; i < 3; i++) {
            double x = myrand(-1.0, 1.0), y = myrand(-1.0, 1.0);
            v.addElement(new triple_t(
                new Point2D.Double(x, y),
                new Point2D.Double(x, y),
                new Point2D.Double(x, y)));
        }

        Point2D.Double crossp = subtract(v.elementAt(1).pt, v.elementAt(0).pt);
        Point2D.Double crossp1 = subtract(v.elementAt(2).pt, v.elementAt(0).pt);
        // The sign of the cross product of the two edges from vertex 0 gives the triangle's
        // orientation; unless randomly is set, a negative sign swaps vertices 1 and 2 so the
        // triangle is counterclockwise in standard axes.
        if (crossp.getX() * crossp1.getY() - crossp.getY() * crossp1.getX() < 0 && !randomly) {
            triple_t dumpy = v.elementAt(1);
            v.set(1, v.elementAt(2));
            v.set(2, dumpy);
        }
        for (int i = 3; i < N; i++) {
            double sl = 0;
            Vector<triple_t> v1 = new Vector<triple_t>();
            // The fallback edge index is random, and the min keeps it below v.size().
            int best = Math.min(v.size() - 1, (int) myrand(0.0, v.size()));
            for (int k = 0; k < v.size(); k++) {
                double len = subtract(v.elementAt((k + 1) % v.size()).pt, v.elementAt(k).pt).distance(0.0, 0.0);
                // Each edge longer than the longest accepted so far is taken with probability one
                // half, so long edges are favoured but not forced; if none is taken, sl stays 0.
                if ((len > sl) && (myrand(0.0, 1.0) < 0.5)) {
                    sl = len;
                    best = k;
                }
            }
            // Copying up to and including best, then the new vertex, then the rest places the new
            // vertex between best and its successor.
            for (int k = 0; k <= best; k++) {
                v1.addElement(v.elementAt(k));
            }
            /* Create points, include them in the new path */
            double h = sl;
            int other = (best + 1) % v.size();
            Point2D.Double p = subtract(v.elementAt(other).pt, v.elementAt(best).pt);
            // Unit edge direction turned by minus 90 degrees, plus a random tilt of up to
            // uniformity times 45 degrees either way.
            Point2D.Double pr = rotate(scale(p, 1.0 / p.distance(0.0, 0.0)), -Math.PI / 2.0 + myrand(-uniformity * Math.PI / 4.0, uniformity * Math.PI / 4.0));
            double where = myrand(0.1, 0.9);
            double l = 1.0 - uniformity;
            // The offset tapers towards the edge ends: where = 0.5 gives min(1, 1.5) = 1, while
            // where = 0.1 gives 0.3.
            double len = Math.min(1.0, 3.0 * (0.5-Math.abs(where-0.5)));
            // The offset range is [-h/2*l*len, h/2*len] with l = 1 - uniformity, so uniformity 1
            // allows offsets to only one side of the edge.
            double p1x = v.elementAt(best).pt.getX()*where + v.elementAt(other).pt.getX() * (1.0 - where) + pr.x * myrand(-h / 2.0 * l * len, h / 2.0*len);
            double p1y = v.elementAt(best).pt.getY()*where + v.elementAt(other).pt.getY() * (1.0 - where) + pr.y * myrand(-h / 2.0 * l * len, h / 2.0*len);
            v1.addElement(new triple_t(
                new Point2D.Double(p1x, p1y),
                new Point2D.Double(p1x, p1y),
                new Point2D.Double(p1x, p1y)));

            for (int k = best + 1; k < v.size(); k++) {
                v1.addElement(v.elementAt(k));
            }
            v = v1;
        }
        // Three starting vertices plus one per pass give exactly N entries, filling points.
        for (int i = 0; i < v.size(); i++) {
            points[i] = v.elementAt(i);
        }
    }

    /**
     * Places vertex i in its own wedge around angle 2*PI*i/nn, so the vertices keep angular order
     * around the origin and form a star-shaped outline.
     */
    void createStarBased(int nn, double groupness, boolean corners, boolean randomly, double uniformity) {
        // The tangent bounds the sideways offset so each vertex stays within PI/nn of its wedge
        // centre; nn = 4 gives sl = 1, which allows up to 45 degrees either way.
        double sl = Math.tan(Math.PI / nn);
        // A factor of -1 reverses the angular order and thus the winding direction.
        double mirrory = randomly ? -1 : 1;
        points = new triple_t[nn];
        for (int i = 0; i < nn; i++) {
            // uniformity raises the minimum radius, so values near 1 make the radii nearly equal.
            double dist = myrand(0.001 + uniformity, 1.0);
            Point2D.Double p = new Point2D.Double(dist, myrand(-sl * dist, sl * dist));
            double c = Math.cos(2 * Math.PI * i / nn * mirrory);
            double s = Math.sin(2 * Math.PI * i / nn * mirrory);
            points[i] = new triple_t(
                new Point2D.Double(p.x * c - p.y * s, p.x * s + p.y * c),
                new Point2D.Double(p.x * c - p.y * s, p.x * s + p.y * c),
                new Point2D.Double(p.x * c - p.y * s, p.x * s + p.y * c));
        }
    }

    /**
     * Fills even slots with random points in the unit disk and each odd slot with a point bulging
     * out from the chord between its two even neighbours.
     */
    void createYardy(int n) {
        // An odd n is rounded up to even, so n = 5 gives N = 6 and M = 3.
        int N = n + n % 2;
        int M = N / 2;
        points = new triple_t[N];
        for (int k = 0; k < M; k++) {
            // |x| is at least 0.05 and y lies within the disk of radius 1 at that x.
            double x = myrand(0.05, 1.0) * (myrand(0.0, 1.0) < 0.5 ? -1 : 1);
            double y = myrand(-Math.sqrt(1.0 - x * x), Math.sqrt(1.0 - x * x));
            points[2 * k] = new triple_t(
                new Point2D.Double(x, y),
                new Point2D.Double(x, y),
                new Point2D.Double(x, y));
        }
        for (int k = 0; k < M; k++) {
            Point2D.Double p1 = points[2 * k].pt;
            // The modulo wraps the last odd slot onto the chord back to point 0.
            Point2D.Double p2 = points[(2 * k + 2) % N].pt;
            Point2D.Double v = subtract(p2, p1);
            double r = p1.distance(p2);
            r *= 0.6;
            Point2D.Double center = scale(add(p1, p2), 0.5);
            double px = myrand(-r, r);
            // Equal bounds make py exactly rr, so the offset lies on a half-ellipse whose
            // half-axes are r along the chord and r/2 across it; a chord of length 1 with px = 0
            // gives py = 0.3.
            double rr = 0.5 * Math.sqrt(r * r - px * px);
            double py = myrand(rr, rr);
            Point2D.Double p = new Point2D.Double(px, py);
            // Turns the offset from chord-aligned axes into the chord's actual direction before
            // adding the chord midpoint.
            double rotang = Math.atan2(v.getY(), v.getX());
            p = rotate(p, rotang);
            double x = p.getX() + center.getX();
            double y = p.getY() + center.getY();
            points[(2 * k + 1) % N] = new triple_t(
                new Point2D.Double(x, y),
                new Point2D.Double(x, y),
                new Point2D.Double(x, y));
        }
    }

    /**
     * Three passes, each moving a vertex to the midpoint of its neighbours when it lies on the
     * positive side of their connecting line's normal; later vertices in a pass see the earlier
     * moves.
     */
    void makeConvex() {
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < points.length; i++) {
                int left = (i + points.length - 1) % points.length;
                int right = (i + 1) % points.length;
                // Turning right minus left by PI/2 maps (x, y) to (-y, x), so which side counts as
                // a dent depends on the winding direction.
                Point2D.Double v = rotate(subtract(points[right].pt, points[left].pt), Math.PI / 2);
                v = scale(v, 1.0 / v.distance(0.0, 0.0));
                Point2D.Double v1 = subtract(points[i].pt, points[left].pt);
                if (v1.getX() * v.getX() + v1.getY() * v.getY() > 0) {
                    points[i].pt = scale(add(points[left].pt, points[right].pt), 0.5);
                }
            }
        }
    }

    /**
     * Applies to every vertex and both of its handles.
     */
    void scale(double s) {
        for (int i = 0; i < points.length; i++) {
            points[i].scale(s);
        }
    }

    void add(Point2D.Double s) {
        for (int i = 0; i < points.length; i++) {
            points[i].add(s);
        }
    }

    void subtract(Point2D.Double s) {
        for (int i = 0; i < points.length; i++) {
            points[i].subtract(s);
        }
    }

    /**
     * Sets each vertex's handles along a direction based on its two adjacent edges, with random
     * jitter and lengths tied to the edge lengths; it reads only pt, so it can be called again to
     * redraw the handles.
     */
    void makeBezier(double extra, double curveness) {
        double groupness = 0.0;
        for (int i = 0; i < points.length; i++) {
            Point2D.Double v = subtract(points[(i + 1) % points.length].pt, points[i].pt);
            Point2D.Double vp = subtract(points[(i - 1 + points.length) % points.length].pt, points[i].pt);

            Point2D.Double fixNext = add(points[i].pt, scale(v, 1.0 / 3.0));
            Point2D.Double fixPrev = subtract(points[i].pt, scale(vp, 1.0 / 3.0));

            // The difference of the unit outgoing and unit incoming edge directions runs along the
            // tangent the curve would have at that vertex.
            Point2D.Double up = subtract(scale(v, 1.0 / v.distance(0.0, 0.0)), scale(vp, 1.0 / vp.distance(0.0, 0.0)));
            up = scale(up, 1.0 / up.distance(0.0, 0.0));
            double d1 = subtract(points[(i + 1) % points.length].pt, points[i].pt).distance(0.0, 0.0);
            double d2 = subtract(points[(i - 1 + points.length) % points.length].pt, points[i].pt).distance(0.0, 0.0);
            double leftturny = 1.0, rightturny = 1.0;
            // With probability curveness the handles get nonzero length; otherwise both collapse
            // onto the vertex and the corner stays sharp.
            if (myrand(0.0, 1.0) <= curveness) {
                leftturny = 1.0;
            } else {
                leftturny = 0.0;
            }
            // rightturny is 1 with probability 1 - curveness and then allows a separate random
            // tilt of up to 0.7 radians on each handle, which can break the tangent continuity.
            if (myrand(0.0, 1.0) <= 1 - curveness) {
                rightturny = 1.0;
            } else {
                rightturny = 0.0;
            }
            Point2D.Double down = up;
            up = rotate(up, rightturny * myrand(-0.7, 0.7));
            down = rotate(down, rightturny * myrand(-0.7, 0.7));
            double prevLen = d2 * (extra * leftturny);
            // The handle length is half of extra times the adjacent edge length, so extra=0.5 with
            // an edge of 2 gives 0.5. With groupness at 0.0, fixNext and fixPrev contribute nothing.
            points[i].next = add(scale(add(points[i].pt, scale(up, d1 * (extra * leftturny) * 0.5)), 1.0 - groupness), scale(fixNext, groupness));

            // The prev handle points the opposite way along its tilted direction, with length half
            // of extra times the incoming edge length.
            points[i].prev = add(scale(subtract(points[i].pt, scale(down, prevLen * 0.5)), 1.0 - groupness), scale(fixPrev, groupness));
        }
    }

    /**
     * Grows the caller's mi and ma in place, so they must start at bounds the shape will extend;
     * handles are included, and this box contains the Bezier curves because each curve lies inside
     * the hull of its control points.
     */
    void box(Point2D.Double mi, Point2D.Double ma) {
        for (int i = 0; i < points.length; i++) {
            mi.setLocation(Math.min(mi.getX(), points[i].pt.getX()), Math.min(mi.getY(), points[i].pt.getY()));
            ma.setLocation(Math.max(ma.getX(), points[i].pt.getX()), Math.max(ma.getY(), points[i].pt.getY()));
            mi.setLocation(Math.min(mi.getX(), points[i].prev.getX()), Math.min(mi.getY(), points[i].prev.getY()));
            ma.setLocation(Math.max(ma.getX(), points[i].prev.getX()), Math.max(ma.getY(), points[i].prev.getY()));
            mi.setLocation(Math.min(mi.getX(), points[i].next.getX()), Math.min(mi.getY(), points[i].next.getY()));
            ma.setLocation(Math.max(ma.getX(), points[i].next.getX()), Math.max(ma.getY(), points[i].next.getY()));
        }
    }

    /**
     * Vertex coordinates only, without handles; fixAspect divides this by the count to get the
     * centroid.
     */
    Point2D.Double sum() {
        Point2D.Double s = new Point2D.Double(0.0, 0.0);
        for (int i = 0; i < points.length; i++) {
            s = add(s, points[i].pt);
        }
        return s;
    }

    int size() {
        return points.length;
    }

    /**
     * Writes SVG path syntax: a move to vertex 0, one cubic command per vertex (the last returning
     * to vertex 0), and a close; an empty array gives an empty string.
     */
    String getData() {
        if (points.length == 0)
            return "";
        String data = "";
        data += "M " + points[0].pt.getX() + " " + points[0].pt.getY() + " ";
        for (int i = 0; i < points.length; i++) {
            int j = (i + 1) % points.length;
            data += "C " + points[i].next.getX() + " " + points[i].next.getY() + " "
                + points[j].prev.getX() + " " + points[j].prev.getY() + " "
                + points[j].pt.getX() + " " + points[j].pt.getY() + " ";
        }
        return data+" Z";
    }
    /**
     * Draws blue lines from each vertex to both handles plus a short diagonal, a red circle of
     * radius 2 on the vertex and 4-unit squares on the handles; the Graphics2D is left with red
     * colour and a 1-pixel stroke.
     */
    void drawControlPoints(Graphics2D g) {
        for (int i = 0; i < points.length; i++) {
            Line2D.Double l = new Line2D.Double();
            l.setLine(points[i].pt.getX(), points[i].pt.getY(), points[i].next.getX(), points[i].next.getY());
            g.setStroke(new BasicStroke(2f));
            g.setColor(Color.blue);
            g.draw(l);
            l.setLine(points[i].pt.getX(), points[i].pt.getY(), points[i].prev.getX(), points[i].prev.getY());
            g.draw(l);
            l.setLine(points[i].pt.getX(), points[i].pt.getY(), points[i].pt.getX() + 1, points[i].pt.getY() + 1);
            g.draw(l);
            g.setColor(Color.red);
            Ellipse2D.Double el = new Ellipse2D.Double();
            el.setFrameFromDiagonal(points[i].pt.getX() - 2, points[i].pt.getY() - 2, points[i].pt.getX() + 2, points[i].pt.getY() + 2);
            g.draw(el);
            g.setStroke(new BasicStroke(1f));
            // A rounded rectangle built with the default constructor has zero arc size, so it
            // draws as a plain square.
            RoundRectangle2D.Double rr = new RoundRectangle2D.Double();
            rr.setFrameFromDiagonal(points[i].prev.getX() - 2, points[i].prev.getY() - 2, points[i].prev.getX() + 2, points[i].prev.getY() + 2);
            g.draw(rr);
            rr.setFrameFromDiagonal(points[i].next.getX() - 2, points[i].next.getY() - 2, points[i].next.getX() + 2, points[i].next.getY() + 2);
            g.draw(rr);
        }
    }
    /**
     * Appends the same segments as getData to the given path, rounded to float; nothing is added
     * for an empty array.
     */
    void draw(GeneralPath path) {
        if (points.length == 0)
            return;
        path.moveTo((float) points[0].pt.getX(), (float) points[0].pt.getY());
        for (int i = 0; i < points.length; i++) {
            int j = (i + 1) % points.length;
            path.curveTo((float) points[i].next.getX(), (float) points[i].next.getY(),
                (float) points[j].prev.getX(), (float) points[j].prev.getY(),
                (float) points[j].pt.getX(), (float) points[j].pt.getY());
        }
        path.closePath();
    }

    // Cubic Bezier point of segment i at parameter t
    public Point2D.Double eval(int i, double t) {
        // The last segment wraps to point 0, so i must lie in [0, points.length).
        int j = (i + 1) % points.length;
        // Cubic Bernstein weights, which sum to 1; at t = 0.5 they are 0.125, 0.375, 0.375 and
        // 0.125.
        double B[] = new double[4];
        B[0] = (1 - t) * (1 - t) * (1 - t);
        B[1] = 3 * t * (1 - t) * (1 - t);
        B[2] = 3 * t * t * (1 - t);
        B[3] = t * t * t;
        return new Point2D.Double(B[0] * points[i].pt.getX() + B[1] * points[i].next.getX() + B[2] * points[j].prev.getX() + B[3] * points[j].pt.getX(),
            B[0] * points[i].pt.getY() + B[1] * points[i].next.getY() + B[2] * points[j].prev.getY() + B[3] * points[j].pt.getY());
    }

    /**
     * Counts vertices whose incoming handle direction (pt minus prev) and outgoing one (next minus
     * pt) nearly agree.
     */
    public int getNumberOfSmoothCorners() {
        int count = 0;
        for (int i = 0; i < points.length; i++) {
            if (!points[i].line) {
                Point2D.Double a = subtract(points[i].next, points[i].pt);
                Point2D.Double b = subtract(points[i].pt, points[i].prev);
                normalize(a);
                normalize(b);
                // A threshold of 0.99 means the two directions are at most about 8.1 degrees
                // apart; a collapsed handle gives NaN after normalizing, the comparison fails, and
                // that vertex is not counted.
                if (dot(a, b) >= 0.99)
                    count++;
            }
        }
        return count;
    }

    public int getNumberOfCorners() {
        return points.length;
    }

    /**
     * Approximates the outline length by summing chords between 32 evenly spaced samples on each
     * segment.
     */
    public double getLength() {
        double length = 0.0;
        int k = 32;
        for (int i = 0; i < points.length; i++) {
            Point2D.Double prev = new Point2D.Double(points[i].pt.x, points[i].pt.y);
            // Steps of 1/32 are exact in binary, so j reaches exactly 1.0 and the segment's end
            // vertex is included.
            for (double j = 1.0 / k; j <= 1.0; j += 1.0 / k) {
                Point2D.Double curr = eval(i, j);
                length += curr.distance(prev.getX(), prev.getY());
                prev = curr;
            }
        }
        return length;
    }

    /**
     * Angle at each vertex between the straight lines to its two neighbours, ignoring handles.
     */
    public double[] getLineAngles() {
        double[] angles = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            Point2D.Double a = subtract(points[(i + 1) % points.length].pt, points[i].pt);
            Point2D.Double b = subtract(points[(i - 1 + points.length) % points.length].pt, points[i].pt);
            normalize(a);
            normalize(b);
            double angle = dot(a, b);
            // acos yields values in [0, PI]: a square corner gives PI/2 and a straight run gives
            // PI; a vertex coinciding with a neighbour yields NaN.
            angles[i] = Math.acos(angle);
        }
        return angles;
    }
}
