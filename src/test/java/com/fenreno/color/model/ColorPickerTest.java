/*
 * Pins ColorPicker's visible behaviour under Robolectric, which supplies android.graphics.Color on
 * the JVM. The tests cover the text colour chosen for a background, the darker and lighter shades,
 * the HSV value of random subject colours and the ordering by hue.
 */
package com.fenreno.color.model;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorPickerTest {

    @Test
    public void textIsWhiteOnDarkAndBlackOnLightColors() {
        assertEquals(Color.WHITE, new ColorPicker(Color.rgb(25, 40, 120)).getTextColor());
        assertEquals(Color.WHITE, new ColorPicker(Color.RED).getTextColor());
        assertEquals(Color.BLACK, new ColorPicker(Color.YELLOW).getTextColor());
        assertEquals(Color.BLACK, new ColorPicker(Color.rgb(200, 230, 255)).getTextColor());
    }

    @Test
    public void shadesAreDarkerAndLighterThanTheColor() {
        ColorPicker color = new ColorPicker(Color.rgb(60, 120, 200));

        assertTrue(new ColorPicker(color.getDarkColor()).getBrightness() < color.getBrightness());
        assertTrue(new ColorPicker(color.getLightColor()).getBrightness() > color.getBrightness());
        // The expected colour matches each channel moved halfway to 255 and rounded down: 60 +
        // 195/2 = 157.5 gives 157, 120 gives 187 and 200 gives 227.
        assertEquals(Color.rgb(157, 187, 227), color.getLightColor());
    }

    @Test
    public void newSubjectColorsAreStrongAndColorsSortByHue() {
        float[] hsv = new float[3];
        Color.colorToHSV(ColorPicker.random(true).getColor(), hsv);
        assertEquals(0.9f, hsv[2], 0.01f);

        ColorPicker blue = new ColorPicker(Color.BLUE);
        ColorPicker red = new ColorPicker(Color.RED);
        ColorPicker green = new ColorPicker(Color.GREEN);
        List<ColorPicker> colors = Arrays.asList(blue, red, green);
        java.util.Collections.sort(colors);
        // The hues are 0 for red, 120 for green and 240 for blue, so ascending hue order gives
        // this list; Collections.sort reorders the array-backed list in place.
        assertEquals(Arrays.asList(red, green, blue), colors);
    }
}
