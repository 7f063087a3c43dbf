/*
 * Applies one colour both to a text field's underline tint and to its layout's default hint
 * colour.
 */
package com.fenreno.color.ui;

import android.content.res.ColorStateList;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewCompat;

/**
 * Colours a text input: the line under the text and the hint above it.
 */
public class TextInputColors {

    public static void apply(TextInputEditText editText, TextInputLayout layout, int color) {
        // valueOf builds a list with the same colour for every state, so focus does not change the
        // tint.
        final ColorStateList colors = ColorStateList.valueOf(color);
        ViewCompat.setBackgroundTintList(editText, colors);
        layout.setDefaultHintTextColor(colors);
    }
}
