/*
 * A subclass supplies onInput. The constructor makes the single EditText, setText and setInputType
 * adjust it, and create builds the dialog around it and wires OK to onInput once the dialog is
 * shown.
 */
package com.fenreno.timetable.app.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.EditText;

/**
 * Builds a dialog that asks for one line of text. OK hands the text to {@link #onInput(String)};
 * the dialog closes when that accepts it and stays open otherwise.
 */
public abstract class InputDialogBuilder {

    private final Context context;
    private final int title;
    /**
     * The EditText is made once per builder and placed in the dialog by create, so create is meant
     * to be called once: a view can sit in only one parent.
     */
    private final EditText editText;

    public InputDialogBuilder(Context context, @StringRes int title, @StringRes int hint) {
        this.context = context;
        this.title = title;
        editText = new EditText(context);
        editText.setHint(hint);
    }

    /**
     * @return true if the input is taken, false to keep the dialog open
     */
    public abstract boolean onInput(String input);

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the text, for example at position 4 for "Math", so typing
        // continues at its end.
        editText.setSelection(editText.getText().length());
    }

    /**
     * @param inputType an {@link android.text.InputType} value
     */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public AlertDialog create() {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The button's own listener is replaced once shown, so a rejected input keeps the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns null until the dialog has been shown, so the listener can only
                // be set from here, and this listener does not dismiss by itself.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onInput(editText.getText().toString())) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
