/*
 * Connects a HomeNewSubjectEpoxyModel to its card. It writes the save button and the text field
 * into the model's fields and routes clicks on the button to onSaveSubjectClick. unbind reverses
 * this by nulling the model's fields and the listener, and it may run only once.
 */
package com.fenreno.timetable.app.home2.models;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HomeNewSubjectEpoxyModel_ViewBinding implements Unbinder {
    private HomeNewSubjectEpoxyModel target;

    private View saveButtonView;

    @UiThread
    public HomeNewSubjectEpoxyModel_ViewBinding(final HomeNewSubjectEpoxyModel target, View source) {
        this.target = target;

        View view;
        // The save view is both the button field and the click source, so it is looked up once and
        // then cast. castView throws if the view is not an AppCompatButton.
        view = Utils.findRequiredView(source, R.id.subject_save, "field 'button' and method 'onSaveSubjectClick'");
        target.button = Utils.castView(view, R.id.subject_save, "field 'button'", AppCompatButton.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveSubjectClick();
            }
        });
        target.editText = Utils.findRequiredViewAsType(source, R.id.subject_edit, "field 'editText'", AppCompatEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the model's fields can still be cleared after this.target is
        // nulled.
        HomeNewSubjectEpoxyModel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.button = null;
        target.editText = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
