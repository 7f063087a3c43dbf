/*
 * Shows lessons one day per page in a swipeable pager with tabs, plus a button that opens the
 * lesson editor. The action bar title shows the month and the subtitle shows the calendar week;
 * onCreate sets both for today through updateTitleForDate. When Week reports isAbWeekEnabled for
 * the settings, an overflow item switches the week and tells the pager its data changed. Up
 * navigation builds a new back stack when NavUtils requires it or when this activity is the task's
 * root.
 */
package com.fenreno.timetable.app.entity.lesson.day;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.utilities.Week;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.WeekFields;

import timber.log.Timber;

/**
 * Day overview of lessons.
 */

public class LessonDayViewActivity extends BaseActivity {

    @BindView(R.id.task_fragment_pager)
    ViewPager viewPager;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_viewpager);
        ButterKnife.bind(this);

        // toolbar and home/up as navigation
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The initial title and subtitle use today's date, and they are set only when an
            // action bar exists.
            updateTitleForDate(LocalDate.now());
        }

        // view pager with days
        final LessonDayPagerAdapter pagerAdapter = new LessonDayPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // tabs with days
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The adapter is set before the tabs are attached, so the tabs are filled from its pages
        // right away.
        tabLayout.setupWithViewPager(viewPager);
        final Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_add_white_24dp);
        // SRC_IN recolours every opaque pixel of the add icon black and keeps its shape.
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        fab.setImageDrawable(drawable);
    }

    @OnClick(R.id.fab)
    protected void createLesson() {
        // The editor is started without extras.
        startActivity(new Intent(getApplicationContext(), LessonEditActivity.class));
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        if (new Week(getSettings()).isAbWeekEnabled()) {
            // Item id 347 is matched in onOptionsItemSelected. The item is added only when A/B
            // weeks are enabled, so without them that case never fires.
            menu.add(Menu.NONE, 347, Menu.NONE, R.string.button_switch_week)
                    .setIcon(R.drawable.ic_menu_rotate)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 347:
                new Week(getSettings()).switchWeek();
                // Tells the pager that the adapter's data changed after the week switch.
                viewPager.getAdapter().notifyDataSetChanged();
                break;
            default:

                break;
        }
        // The base handling still runs for every item, including 347.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void navigateUp() {
        // Null when no parent activity is declared for this screen, in which case the screen just
        // finishes.
        final Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent == null) {
            finish();
        } else {
            // A fresh stack with the parent underneath is started when NavUtils says the task must
            // be recreated, or when nothing lies below this activity, so there is a parent to land
            // on.
            if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                Timber.d("Recreate back stack");
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
        }
    }

    /**
     * Sets the title to the day-view label followed by the month of date, and the subtitle to its
     * week number, with the week's name when it has one.
     */
    public void updateTitleForDate(final LocalDate date) {
        // The leading space separates the label from the month, e.g. label + " March" in an English
        // default locale.
        final String monthPattern = " MMMM";
        final String monthName = date.format(DateTimeFormatter.ofPattern(monthPattern, java.util.Locale.getDefault()));
        final String title = getString(R.string.home_menu_day_view_label) + monthName;

        // Week numbering follows the default locale's first day and minimal days, so one date can
        // get different numbers in different locales. A date in early January can fall into week
        // 52 or 53 of the previous week-based year.
        final WeekFields weekFields = WeekFields.of(java.util.Locale.getDefault());
        final int weekOfYear = date.get(weekFields.weekOfWeekBasedYear());

        final Week week = new Week(getSettings(), date);
        final String subTitle;
        if (week.hasName()) {
            // For example, week 12 of a named week passes 12 and the week's text to the
            // two-argument format; otherwise only 12 is passed.
            subTitle = getString(R.string.calendarweek_x_s, weekOfYear, week.toString());
        } else {
            subTitle = getString(R.string.calendarweek_x, weekOfYear);
        }

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
            supportActionBar.setSubtitle(subTitle);
        }
    }

}
