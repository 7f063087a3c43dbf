/*
 * Binds the tab layout of LessonEditActivity on top of the base view-pager bindings, and clears it
 * again on unbind before clearing the base ones.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivityWithViewPager_ViewBinding;

public class LessonEditActivity_ViewBinding extends BaseActivityWithViewPager_ViewBinding {
    private LessonEditActivity activity;

    public LessonEditActivity_ViewBinding(LessonEditActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        this.activity.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        LessonEditActivity activity = this.activity;
        // A repeated unbind throws rather than clearing the base bindings twice.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.tabLayout = null;
            super.unbind();
        }
    }
}
