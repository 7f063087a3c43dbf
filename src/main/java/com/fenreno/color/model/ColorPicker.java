/*
 * Wraps one ARGB colour int that never changes after construction and derives related colours from
 * it. getDarkColor lowers the HSV value, and getLightColor averages each channel with white.
 * getTextColor hands the choice between black and white to the inherited getContrastColor. random
 * builds either a bright HSV colour or a uniformly random opaque RGB colour.
 */
package com.fenreno.color.model;

import android.graphics.Color;

import com.fenreno.color.models.AbstractColor;
import com.fenreno.color.models.ColorComponents;

import java.util.Random;

/**
 * A subject colour with the shades drawn from it: a darker one (status bar, buttons), a lighter
 * one (input lines on dark colours) and black or white for readable text on top. It compares and
 * sorts by hue, saturation and value.
 */
public class ColorPicker extends AbstractColor<ColorPicker> {

    /**
     * One shared generator serves every call of random instead of a new one per call.
     */
    private static final Random RANDOM = new Random();

    private final int color;

    public ColorPicker(int color) {
        this.color = color;
    }

    /**
     * @param bright true for a random hue at strong saturation and brightness, as a new subject
     *               gets; false for any opaque colour
     */
    public static ColorPicker random(boolean bright) {
        if (bright) {
            // nextInt(360) gives whole hues from 0 to 359. HSVToColor without an alpha argument
            // returns a fully opaque colour.
            return new ColorPicker(Color.HSVToColor(new float[]{RANDOM.nextInt(360), 0.7f, 0.9f}));
        }
        return new ColorPicker(Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256)));
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Hue (0 to 360), saturation and value (0 to 1).
     */
    @Override
    public ColorComponents getComponents() {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return new ColorComponents(hsv[0], hsv[1], hsv[2]);
    }

    /**
     * The colour at 80 % of its brightness.
     */
    public int getDarkColor() {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: a value of 0.5 becomes 0.4. Hue and saturation are kept, and the original alpha
        // is passed back in.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * The colour mixed half and half with white.
     */
    public int getLightColor() {
        // Integer division rounds down, so a channel of 0 becomes 127 and 255 stays 255. Alpha is
        // kept unchanged.
        return Color.argb(Color.alpha(color), (Color.red(color) + 255) / 2,
                (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
    }

    /**
     * Black or white, whichever reads better on the colour.
     */
    public int getTextColor() {
        return getContrastColor(ColorPreference.NONE);
    }
}
