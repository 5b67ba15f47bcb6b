/*
 * Converts a hue value from 0 to 255 into an opaque Android colour, using linear ramps between
 * red, yellow, green, cyan, blue and magenta; LightColorActivity uses it to paint the preset and
 * selected buttons.
 */
package au.com.cybeza.holmanlightlabrary.Color;

import android.graphics.Color;

public class LightColorAdaptor {

    // Maps a 0-255 hue value onto the colour wheel in six segments of 42 steps (255 / 42 per step)
    public static int colorDataToColor(int colorData) {
        // Values below 0 or above 255 match no branch, so rgb stays zero and the result is opaque
        // black, as for an empty preset's -1.
        int[] rgb = new int[3];
        if (colorData >= 0 && colorData < 42) {
            rgb[0] = 255;
            // For example, 21 gives green (int)127.5 = 127, so the colour is (255,127,0).
            rgb[1] = (int) (colorData * 6.071428571428571);
            rgb[2] = 0;
        }

        if (colorData >= 42 && colorData < 84) {
            rgb[0] = (int) (255.0 - (colorData - 42) * 6.071428571428571);
            rgb[1] = 255;
            rgb[2] = 0;
        }

        if (colorData >= 84 && colorData < 126) {
            rgb[0] = 0;
            rgb[1] = 255;
            rgb[2] = (int) ((colorData - 84) * 6.071428571428571);
        }

        if (colorData >= 126 && colorData < 168) {
            rgb[0] = 0;

            rgb[1] = (int) (255.0 - (colorData - 126) * 6.071428571428571);
            rgb[2] = 255;

        }

        if(colorData >= 168 && colorData < 210){
            rgb[0] = (int) ((colorData - 168) * 6.071428571428571);
            rgb[1] = 0;
            rgb[2] = 255;
        }

        // The last segment spans 46 values, not 42; from 253 the ramp passes 255 (43 × 6.07 ≈
        // 261), so blue is pinned to 0 instead of going negative.
        if(colorData >= 210 && colorData <= 255){
            rgb[0] = 255;
            rgb[1] = 0;
            if ((colorData - 210) * 6.071428571428571 > 255.0) {
                rgb[2] = 0;
            }else {
                rgb[2] = (int) (255.0 - (colorData - 210) * 6.071428571428571);
            }

        }

        return Color.argb(255, rgb[0], rgb[1], rgb[2]);
    }
}
