/*
 * Turns an int into a display color: a non-negative value is used as an HSV hue with fixed
 * saturation and brightness, and a background color is mapped to black or white text.
 */
package deluxe.timetable.main.tool;

import android.graphics.Color;

/**
 * Colormanagement.
 */
public class ColorManager {

    private static final int GREEN = 220; //red, green and blue from 0-255
    private static final int RGB_SUM = 400;

    public static int getColor(final int color, final boolean light) {
        int cnew = color;
        final float[] hsvArray = new float[3];
        // Negative values come back unchanged; a value such as 120 becomes hue 120, with
        // saturation 0.2 and brightness 0.99 when light, else 0.85 and 0.35.
        if (color >= 0) {
            if (color < 0 && !light) {
                Color.colorToHSV(cnew, hsvArray);
                hsvArray[1] = 0.85f;
                hsvArray[2] = 0.35f;
                cnew = Color.HSVToColor(hsvArray);
            } else {
                hsvArray[0] = color;
                if (light) {
                    hsvArray[1] = 0.2f;
                    hsvArray[2] = 0.99f;
                } else {
                    hsvArray[1] = 0.85f;
                    hsvArray[2] = 0.35f;
                }
                cnew = Color.HSVToColor(hsvArray);
            }
        }
        return cnew;
    }

    public static int getTextColorAccordingToBG(final int color) {
        final int rcol = Color.red(color);
        final int gcol = Color.green(color);
        final int bcol = Color.blue(color);
        // White needs all three tests to pass: channel sum at most 400, green at most 220, and a
        // packed value of zero or below; anything else gets black.
        if ((rcol + bcol + gcol <= RGB_SUM) && (gcol <= GREEN) && (color <= 0)) {
            return Color.WHITE;
        } else {
            return Color.BLACK;
        }
    }

}
