/*
 * Checks that a dialog built by InputDialogBuilder hands the typed text to onInput on each
 * positive click, and stays open for as long as onInput returns false. A plain Application and a
 * bare Activity are used, so none of the program's own startup runs.
 */
package com.fenreno.timetable.app.tool;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputDialogBuilderTest {

    @Test
    public void rejectedInputKeepsTheDialogOpenAndAcceptedInputClosesIt() {
        final List<String> inputs = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputDialogBuilder builder = new InputDialogBuilder(activity, android.R.string.dialog_alert_title, android.R.string.untitled) {
            @Override
            public boolean onInput(String input) {
                inputs.add(input);
                // Only digit strings are accepted: "abc" returns false and keeps the dialog open,
                // while "2015" returns true.
                return input.matches("\\d+");
            }
        };
        builder.setText("abc");
        AlertDialog dialog = builder.create();
        dialog.show();
        ShadowLooper.idleMainLooper();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        // Changing the text after create must reach the dialog that is already showing, as the
        // second input shows by reading "2015".
        builder.setText("2015");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Both clicks reached onInput in order, the rejected one included.
        assertEquals(2, inputs.size());
        assertEquals("2015", inputs.get(1));
    }
}
