// Stand-in for the outside tiling program that AppContainer's Tile button runs.
// tiling -n N -m SMOOTH -s STRAIGHT -f FRAC -b BSMOOTH -a ASPECT prints one line
// "poly COUNT prevx prevy ptx pty nextx nexty ..." per tile: the Voronoi cells of N
// random sites in [0,ASPECT] x [0,1], evened out by round(10*BSMOOTH) Lloyd passes,
// shrunk to FRAC about their centroids, each corner sharp with probability STRAIGHT
// and otherwise given handles along its tangent, SMOOTH times half the edge length.

import java.util.Random;

public class Tiling {
    public static void main(String[] args) {
        int n = 0;
        double smooth = 0, straight = 1, frac = 1, bsmooth = 0, aspect = 1;
        for (int i = 0; i + 1 < args.length; i += 2) {
            double v = Double.parseDouble(args[i + 1]);
            switch (args[i]) {
                case "-n": n = (int) v; break;
                case "-m": smooth = v; break;
                case "-s": straight = v; break;
                case "-f": frac = v; break;
                case "-b": bsmooth = v; break;
                case "-a": aspect = v; break;
            }
        }
        Random random = new Random();
        double[][] sites = new double[n][];
        for (int i = 0; i < n; i++) {
            sites[i] = new double[] { random.nextDouble() * aspect, random.nextDouble() };
        }
        double[][][] cells = new double[n][][];
        for (int pass = 0; ; pass++) {
            for (int i = 0; i < n; i++) {
                cells[i] = cell(sites, i, aspect);
            }
            if (pass >= Math.round(10 * bsmooth))
                break;
            for (int i = 0; i < n; i++) {
                sites[i] = centroid(cells[i]);
            }
        }
        StringBuilder out = new StringBuilder();
        for (double[][] cell : cells) {
            double[] c = centroid(cell);
            int m = cell.length;
            double[][] pt = new double[m][];
            for (int k = 0; k < m; k++) {
                pt[k] = new double[] { c[0] + (cell[k][0] - c[0]) * frac, c[1] + (cell[k][1] - c[1]) * frac };
            }
            out.append("poly ").append(m);
            for (int k = 0; k < m; k++) {
                double[] a = pt[(k + m - 1) % m], p = pt[k], b = pt[(k + 1) % m];
                double tx = b[0] - a[0], ty = b[1] - a[1];
                double t = Math.hypot(tx, ty);
                double before = 0, after = 0;
                if (t > 0 && random.nextDouble() >= straight) {
                    before = smooth * Math.hypot(p[0] - a[0], p[1] - a[1]) / 2 / t;
                    after = smooth * Math.hypot(b[0] - p[0], b[1] - p[1]) / 2 / t;
                }
                out.append(' ').append(p[0] - tx * before).append(' ').append(p[1] - ty * before)
                    .append(' ').append(p[0]).append(' ').append(p[1])
                    .append(' ').append(p[0] + tx * after).append(' ').append(p[1] + ty * after);
            }
            out.append('\n');
        }
        System.out.print(out);
    }

    // The box [0,aspect] x [0,1], cut by the half-plane nearer site i than each other site.
    static double[][] cell(double[][] sites, int i, double aspect) {
        double[][] poly = { { 0, 0 }, { aspect, 0 }, { aspect, 1 }, { 0, 1 } };
        for (int j = 0; j < sites.length && poly.length > 0; j++) {
            if (j == i)
                continue;
            double nx = sites[j][0] - sites[i][0], ny = sites[j][1] - sites[i][1];
            double off = nx * (sites[i][0] + sites[j][0]) / 2 + ny * (sites[i][1] + sites[j][1]) / 2;
            double[][] kept = new double[poly.length + 1][];
            int count = 0;
            for (int k = 0; k < poly.length; k++) {
                double[] p = poly[k], q = poly[(k + 1) % poly.length];
                double dp = nx * p[0] + ny * p[1] - off, dq = nx * q[0] + ny * q[1] - off;
                if (dp <= 0)
                    kept[count++] = p;
                if ((dp < 0 && dq > 0) || (dp > 0 && dq < 0)) {
                    double s = dp / (dp - dq);
                    kept[count++] = new double[] { p[0] + (q[0] - p[0]) * s, p[1] + (q[1] - p[1]) * s };
                }
            }
            poly = java.util.Arrays.copyOf(kept, count);
        }
        return poly;
    }

    static double[] centroid(double[][] poly) {
        double area = 0, x = 0, y = 0;
        for (int k = 0; k < poly.length; k++) {
            double[] p = poly[k], q = poly[(k + 1) % poly.length];
            double cross = p[0] * q[1] - q[0] * p[1];
            area += cross;
            x += (p[0] + q[0]) * cross;
            y += (p[1] + q[1]) * cross;
        }
        return new double[] { x / (3 * area), y / (3 * area) };
    }
}
