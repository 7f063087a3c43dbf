/*
 * Connects a HomeScheduleModel to its single button. The button is stored in
 * mChooseTimetableButton, which shows the schedule name, and its clicks are routed to
 * chooseTimetable. unbind clears the field and the listener, and throws if the binding was already
 * cleared.
 */
package com.fenreno.timetable.app.home2.models;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HomeScheduleModel_ViewBinding implements Unbinder {
    private HomeScheduleModel target;

    private View chooseTimetableView;

    @UiThread
    public HomeScheduleModel_ViewBinding(final HomeScheduleModel target, View source) {
        this.target = target;

        View view;
        // One view serves as both the field and the click source, so it is found once. The
        // description string appears in the error if the id is missing.
        view = Utils.findRequiredView(source, R.id.btn_choose_timetable, "field 'mChooseTimetableButton' and method 'chooseTimetable'");
        target.mChooseTimetableButton = Utils.castView(view, R.id.btn_choose_timetable, "field 'mChooseTimetableButton'", Button.class);
        chooseTimetableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseTimetable();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeScheduleModel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChooseTimetableButton = null;

        chooseTimetableView.setOnClickListener(null);
        chooseTimetableView = null;
    }
}
