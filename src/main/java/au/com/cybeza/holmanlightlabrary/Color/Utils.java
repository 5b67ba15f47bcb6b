package au.com.cybeza.holmanlightlabrary.Color;

public class Utils {

    /**
     * Angle in degrees of the point (x, y) around the centre, from 0 up to but not including 360.
     * 0 points right and the angle grows clockwise on screen, as y grows downwards.
     */
    public static float getAngle(float centerX, float centerY, float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (angle + 360f) % 360f;
    }
}
