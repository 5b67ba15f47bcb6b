/*
 * Checks getAngle at the four points around (100, 100), with y growing downwards.
 */
package au.com.cybeza.holmanlightlabrary.Color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void angleGrowsClockwiseFromTheRightAndStaysBelow360() {
        assertEquals(0f, Utils.getAngle(100, 100, 200, 100), 0.001f);
        assertEquals(90f, Utils.getAngle(100, 100, 100, 200), 0.001f);
        assertEquals(180f, Utils.getAngle(100, 100, 0, 100), 0.001f);
        assertEquals(270f, Utils.getAngle(100, 100, 100, 0), 0.001f);
        // This angle is a few millionths of a degree below zero. Adding 360f rounds to exactly 360
        // in float, and the remainder turns that into 0.
        float justAboveTheRight = Utils.getAngle(100, 100, 200, 99.99999f);
        assertTrue(justAboveTheRight >= 0f && justAboveTheRight < 360f);
    }
}
