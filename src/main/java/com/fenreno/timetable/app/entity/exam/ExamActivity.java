/*
 * Screen that shows exams in tabs, using the pager behaviour of BaseActivityWithViewPager. The
 * class only supplies the base class hooks: the action bar title, the pager adapter and the action
 * of the floating button.
 */
package com.fenreno.timetable.app.entity.exam;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivityWithViewPager;

import timber.log.Timber;

/**
 * The tabs come from ExamPagerAdapter; the floating button opens ExamEditActivity for a new exam.
 */
public class ExamActivity extends BaseActivityWithViewPager {

    @Override
    protected void fabAction() {
        Timber.d("fab pressed");
        startActivity(new Intent(this, ExamEditActivity.class));
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.home_menu_exams_label);
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        // The adapter receives this activity and its support fragment manager, which the pager
        // uses to hold the tab fragments.
        return new ExamPagerAdapter(this, getSupportFragmentManager());
    }

    /**
     * Launches the screen with a plain intent without extras, so callers need only a Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ExamActivity.class));
    }
}
