/*
 * Converts dp to pixels for the context's screen density.
 */
package com.fenreno.timetable.app.util.ui;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

    /**
     * Density-independent pixels to whole pixels on the context's display, rounded.
     */
    public static int dpToPx(float dp, Context context) {
        // applyDimension multiplies by the density; at a density of 2.625, 3 dp gives 7.875,
        // rounded to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
