/*
 * Stand-in for the colour picker library com.flask.colorpicker (not served here): the listener of
 * the picker dialog's OK button.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    /**
     * @param allColors the colours the picker holds, here the selected one
     */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
