/*
 * Screen that lists tasks in a view pager supplied by its base class. It titles the action bar and
 * supplies a TaskPagerAdapter bound to the support fragment manager. When the base class calls
 * fabAction, it opens TaskEditActivity with no extras. start launches it from any Context.
 */
package com.fenreno.timetable.app.entity.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivityWithViewPager;

public class TaskActivity extends BaseActivityWithViewPager {



    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.tasks_title);
    }



    @Override
    protected PagerAdapter createPagerAdapter() {
        return new TaskPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected void fabAction() {
        startActivityForResult(new Intent(this, TaskEditActivity.class), 0);
    }

    public static void start(Context packageContext) {
        Intent starter = new Intent(packageContext, TaskActivity.class);
        packageContext.startActivity(starter);
    }
}
