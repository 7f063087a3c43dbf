/*
 * Hosts one list or selection screen chosen by the caller. onCreate reads the list_type and
 * selectable extras, picks the matching list fragment and toolbar title, passes the selectable
 * flag to the fragment as an argument and adds it to the content container. FAB taps are forwarded
 * to that fragment when it handles them, and leaving with back reports a cancelled result to the
 * caller.
 */
package com.fenreno.timetable.app.base.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.FabClickHandler;
import com.fenreno.timetable.app.entity.cloud.city.CitySelectionFragment;
import com.fenreno.timetable.app.entity.cloud.country.CountrySelectionFragment;
import com.fenreno.timetable.app.entity.cloud.institution.selection.InstitutionSelectionFragment;
import com.fenreno.timetable.app.entity.cloud.region.RegionSelectionFragment;
import com.fenreno.timetable.app.entity.examtype.ExamTypeListFragment;
import com.fenreno.timetable.app.entity.generic.EntityListFragment;
import com.fenreno.timetable.app.entity.holiday.local.HolidayEntityListFragment;
import com.fenreno.timetable.app.entity.lesson.list.LessonListFragment;
import com.fenreno.timetable.app.entity.lessontype.LessonTypeListFragment;
import com.fenreno.timetable.app.entity.location.LocationListFragment;
import com.fenreno.timetable.app.entity.subject.SubjectListFragment;
import com.fenreno.timetable.app.entity.task.TaskListFragment;
import com.fenreno.timetable.app.entity.teacher.TeacherListFragment;
import com.fenreno.timetable.app.entity.timetable.TimetableListFragment;

import timber.log.Timber;

/**
 * Handles lists of 'unconnected entities' like Subjects, teachers, locations, lessontypes, examtypes and so on.
 */
public class EntityListActivity extends BaseActivity { //NOSONAR
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Set once in onCreate; stays null when the list type is unknown, in which case FAB taps do
     * nothing.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Get fragment type
        boolean fragmentSelectable = false;
        // Stays 0 when no extras were passed, which falls into the default branch below, so no
        // fragment is shown.
        int fragmenType = 0;
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fragmentSelectable = bundle.getBoolean("selectable", false);
            // With extras but no list_type key, the screen falls back to 2, the subject list; for
            // example, extras holding only selectable=true show the subject list with selectable
            // set to true.
            fragmenType = bundle.getInt("list_type", 2);
        } else {
            Timber.e("NO extras passed to activity!");
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Add corrsponding fragment
        Bundle args = new Bundle();

        currentFragment = null;
        // Maps list types to fragments and titles; for example, list_type 13 gives the region
        // selection with its title. Types 8 and 9 set no title, and 10 or any value not listed
        // here lands in the default branch.
        switch (fragmenType) {
            case 1:
                currentFragment = new TimetableListFragment();
                getSupportActionBar().setTitle(R.string.timetables);
                break;
            case 2:
                currentFragment = new SubjectListFragment();
                getSupportActionBar().setTitle(R.string.subjects);
                break;
            case 3:
                currentFragment = new TeacherListFragment();
                getSupportActionBar().setTitle(R.string.teachers);
                break;
            case 4:
                currentFragment = new LocationListFragment();
                getSupportActionBar().setTitle(R.string.locations);
                break;
            case 5:
                currentFragment = new HolidayEntityListFragment();
                getSupportActionBar().setTitle(R.string.holidays);
                break;
            case 6:
                currentFragment = new ExamTypeListFragment();
                getSupportActionBar().setTitle(R.string.exam_types);
                break;
            case 7:
                currentFragment = new LessonTypeListFragment();
                getSupportActionBar().setTitle(R.string.lesson_types);
                break;
            case 8:
                currentFragment = new EntityListFragment();
                break;
            case 9:
                currentFragment = new TaskListFragment();
                break;
            case 11:
                currentFragment = new LessonListFragment();
                getSupportActionBar().setTitle(R.string.lessons);
                break;
            case 12:
                currentFragment = new CountrySelectionFragment();
                getSupportActionBar().setTitle(R.string.select_your_country);
                break;
            case 13:
                currentFragment = new RegionSelectionFragment();
                getSupportActionBar().setTitle(R.string.select_your_region);
                break;
            case 14:
                currentFragment = new InstitutionSelectionFragment();
                getSupportActionBar().setTitle(R.string.select_school);
                break;
            case 15:
                currentFragment = new CitySelectionFragment();
                getSupportActionBar().setTitle(R.string.select_your_city);
                break;
            default:
                // An unknown type is reported to Crashlytics as a non-fatal exception instead of
                // crashing the screen, and the activity then opens with an empty content area.
                Crashlytics.logException(new IllegalStateException("Unknown fragment type: " + fragmenType));
                break;
        }



        if (currentFragment != null) {
            // Only the selectable flag is passed on to the fragment, under the same key it arrived
            // with.
            args.putBoolean("selectable", fragmentSelectable);

            currentFragment.setArguments(args);
            transaction.add(R.id.fragment_content, currentFragment);
        } else {
            Timber.e("Fragment not set!");
        }
        // Committed even when no fragment was chosen, which leaves the container empty.
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the list and returns to whichever screen started
                // it.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.fab)
    protected void fabAction() {
        // The fragment decides what the FAB does; a fragment that does not implement
        // FabClickHandler gets no action.
        if (currentFragment != null&&currentFragment instanceof FabClickHandler) {
            ((FabClickHandler) currentFragment).onFabClick();
        }
    }


    @Override
    public FloatingActionButton getFab() {
        // Returning the bound FAB makes hasFab true in BaseActivity, so setFabShown and
        // showEmptyState act on it.
        return fab;
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, overriding any result set earlier, so a caller that
        // started this screen for a selection sees that no choice was made.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
