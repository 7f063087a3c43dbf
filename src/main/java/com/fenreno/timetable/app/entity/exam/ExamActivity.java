package com.fenreno.timetable.app.entity.exam;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivityWithViewPager;

/**
 * The tabs come from ExamPagerAdapter; the floating button only writes a log line.
 */
public class ExamActivity extends BaseActivityWithViewPager {

    @Override
    protected void fabAction() {
        d.a.a_2.b("fab pressed");
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.a(R.string.home_menu_exams_label);
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new ExamPagerAdapter(this, f());
    }

    /**
     * Started with no extras, so the screen gets no arguments.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ExamActivity.class));
    }
}
