/*
 * Gives color models a shared base: ordering by the three components from getComponents, and
 * perceived brightness, a black-or-white contrast choice, equality and hash taken from the packed
 * int returned by getColor. getBrightness feeds getContrastColor, and equals and hashCode both
 * rely on the same packed value.
 */
package com.fenreno.color.models;

import android.graphics.Color;

public abstract class AbstractColor<T> implements ColorModel<T>, Comparable {
    /**
     * Compare this color with another by it's components.
     *
     * @param other a color of the same model
     * @return comparison result
     */
    public int compareByComponents(AbstractColor other) {
        ColorComponents one = getComponents();
        ColorComponents two = other.getComponents();

        // Compares components in order, so (1,2,3) against (1,5,0) ties on the first, then gives a
        // negative result on the second, and the third is never looked at.
        int res = Double.compare(one.getFirst(), two.getFirst());
        if (res == 0) {
            res = Double.compare(one.getSecond(), two.getSecond());
            if (res == 0) {
                res = Double.compare(one.getThird(), two.getThird());
            }
        }

        return res;
    }

    @Override
    public int compareTo(Object o) {
        // Anything that is not an AbstractColor fails the cast, and null fails when its components
        // are read.
        return compareByComponents((AbstractColor) o);
    }

    public double getBrightness() {
        final int cur = getColor();

        final int red = Color.red(cur);
        final int green = Color.green(cur);
        final int blue = Color.blue(cur);

        // The weights add up to 1.0, so the result stays in 0..255. White gives 255; pure red
        // gives sqrt(0.241)*255 ≈ 125.2.
        return Math.sqrt(0.241 * red * red + 0.691 * green * green + 0.068 * blue * blue);
    }


    /**
     * Find an offset color for readable text on top.
     *
     * @return black or white
     */
    public int getContrastColor(ColorPreference preferred) {
        final double brightness = getBrightness();

        int offset;
        // The preference shifts the threshold. Pure red at about 125.2 gets black under BLACK (not
        // below 75), white under WHITE (below 180) and white under NONE (below 130).
        switch (preferred) {
            case BLACK:
                // <75?
                offset = (brightness < 75) ? Color.WHITE : Color.BLACK;
                break;
            case WHITE:
                // >=180?
                offset = (brightness < 180) ? Color.WHITE : Color.BLACK;
                break;
            case NONE:
            default:
                // only decide by brightness
                offset = (brightness < 130) ? Color.WHITE : Color.BLACK;
                break;
        }

        return offset;
    }

    @Override
    public int hashCode() {
        // Uses the packed color, which matches equals, so equal colors hash alike.
        return getColor();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractColor) {
            // Colors from different models are equal when they pack to the same int.
            return ((AbstractColor) obj).getColor() == getColor();
        } else {
            return super.equals(obj);
        }
    }

    public enum ColorPreference {
        NONE, BLACK, WHITE
    }
}
