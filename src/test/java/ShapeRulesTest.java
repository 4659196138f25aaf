/*
 * Checks how Contour reads its number strings and how Polygon.getLineAngleStats sorts and sums
 * corner angles, using small shapes built by hand.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ShapeRulesTest
{
    @Test
    void contourStringHoldsPrevPointAndNextPerCorner()
    {
        // After the corner count, each corner takes six numbers: prev x and y, point x and y, next
        // x and y. Here corner 0 has prev (1,2), point (3,4) and next (5,6).
        Contour c = new Contour("2 1 2 3 4 5 6 7 8 9 10 11 12");
        assertEquals(2, c.getNumberOfCorners());
        assertEquals(1, c.points[0].prev.x);
        assertEquals(4, c.points[0].pt.y);
        assertEquals(6, c.points[0].next.y);
        assertEquals(9, c.points[1].pt.x);
        // The empty token between the two spaces is rejected with a NumberFormatException.
        assertThrows(NumberFormatException.class, () -> new Contour("1 0  0 0 0 0 0"));
    }

    @Test
    void lineAngleStatsCountObtuseAndAcuteCorners()
    {
        // One corner of 135 degrees and two acute ones, which add up to 180.
        Polygon p = new Polygon("3 0 0 0 0 0 0 4 0 4 0 4 0 -4 4 -4 4 -4 4");
        Polygon.LineAngleStats t = p.getLineAngleStats();
        assertEquals(1, t.nobtuse);
        assertEquals(2, t.nacute);
        // The three corners add up to pi, so the average is pi/3.
        assertEquals(Math.PI/3, t.avg, 1e-9);
        assertEquals(3*Math.PI/4, t.max, 1e-9);
        // getTotalAngle gives the sum of the corner angles, pi for a triangle.
        assertEquals(Math.PI, t.getTotalAngle(), 1e-9);

        // A rectangle's right angles count as acute.
        t = new Polygon("4 0 0 0 0 0 0 2 0 2 0 2 0 2 1 2 1 2 1 0 1 0 1 0 1").getLineAngleStats();
        assertEquals(0, t.nobtuse);
        assertEquals(4, t.nacute);
    }
}
