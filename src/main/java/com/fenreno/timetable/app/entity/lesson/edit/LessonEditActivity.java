/*
 * Hosts a two-tab editor for one lesson and saves the result. Each tab is a fragment that must
 * implement LessonEditor; from the save menu item, saveLesson asks every fragment in the fragment
 * manager to validate and then fill one shared new Lesson, writes it through LessonDao, updates
 * tracking counts and weekend display settings, refreshes widgets and finishes the save. The
 * lesson id and create-new flag read from the intent decide which lesson the tabs load and whether
 * the saved lesson carries that id. Closing by the home button or after a save goes through
 * finish, which reschedules background work.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.background.scheduler.BackgroundScheduler;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivityWithViewPager;
import com.fenreno.timetable.app.settings.AppSettings;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;
import com.fenreno.utilities.Weekday;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class LessonEditActivity extends BaseActivityWithViewPager {

    /**
     * Item id of the save menu entry, compared in onOptionsItemSelected; it must stay a
     * compile-time constant to serve as a case label.
     */
    private final int saveMenuId = 11;
    @Inject
    AppSettings settings;
    private Timetable timetable;
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    private long lessonId;
    private boolean createNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens first so that settings is available to every later step.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setHomeAsUpEnabled(true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Without extras, lessonId stays 0 and createNew stays false; with extras but no
        // create-new flag, createNew defaults to true, so the saved lesson gets no id even when
        // one was passed.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            lessonId = args.getLong("lesson_id");
            createNew = args.getBoolean("lesson_create_new", true);
        }

        TimetableRepository timetableRepository = new TimetableRepository(getApplicationContext());
        getTracker().setTimetableCount(timetableRepository.count());

        // Every lesson saved from this screen is attached to this timetable.
        this.timetable = timetableRepository.getOrCreateTimetable(R.string.timetable);
        setTimetable(this.timetable);
    }

    private class LessonPagerAdapter extends FragmentPagerAdapter {

        LessonPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Must match the positions handled in getPageTitle and getItem: 0 is basics, 1 is details.
         */
        @Override
        public int getCount() {
            return 2;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 leave the title null.
            CharSequence pageTitle = null;
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    pageTitle = getString(R.string.basics).toUpperCase(l);
                    break;
                case 1:
                    pageTitle = getString(R.string.details).toUpperCase(l);
                    break;
            }

            return pageTitle;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Any position except 1 yields the basic tab.
            if (position == 1) {
                fragment = new LessonEditFragmentDetails();
            } else {
                fragment = new LessonEditFragmentBasic();
            }
            Bundle args = new Bundle();
            // The id is passed only when positive, so without a stored lesson
            // LessonEditFragmentBasic falls back to saved state or defaults.
            if (lessonId > 0) {
                args.putLong("lesson_id", lessonId);
            }
            fragment.setArguments(args);
            return fragment;
        }
    }

    private void saveLesson() {
        // One fresh Lesson is filled by every tab; setting an existing id below marks it as an
        // update, which decides whether lessonUpdated or lessonCreated is tracked.
        Lesson lesson = new Lesson();
        lesson.setTimetable(timetable);

        if (lessonId > 0 && !createNew) {
            lesson.setId(lessonId);
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Each fragment must be a LessonEditor; the first one that fails validation, or any
        // fragment of another type, ends the method without saving, and values already copied into
        // this lesson are dropped.
        for (Fragment f : fragments) {
            Timber.d("Fragment: " + f.getClass().getSimpleName());
            if (f instanceof LessonEditor) {
                LessonEditor lessonEditor = (LessonEditor) f;
                if (lessonEditor.validate()) {
                    lessonEditor.populateLesson(lesson);
                } else return;
            } else {
                Crashlytics.logException(new IllegalStateException("Wrong fragment: " + f.getClass().getSimpleName()));
                return;
            }
        }

        // save the lesson
        Timber.d("Saving lesson with id: " + lesson.getId() + ", subject_id: " + lesson.getSubjectId() + ", timetable_id: " + lesson.getTimetableId());
        // Read before the save, so tracking reflects whether an id was set beforehand.
        boolean newLesson = lesson.getId() == null;
        LessonDao lessonRepository = new LessonDao(getApplicationContext());
        // The returned id is used only to read the saved lesson back for the debug log.
        long lessonId = lessonRepository.save(lesson);

        if (newLesson) {
            getTracker().lessonCreated(lesson);
        } else {
            getTracker().lessonUpdated(lesson);
        }
        getTracker().setLessonCount(lessonRepository.count());

        // Saving a weekend lesson switches that day's display on.
        if (lesson.getWeekday() == Weekday.SATURDAY) {
            settings.setShowSaturday(true);
        } else if (lesson.getWeekday() == Weekday.SUNDAY) {
            settings.setShowSunday(true);
        }
        Timber.d(lessonRepository.getById(lessonId).toString());

        // Widgets are refreshed before finishSave, so they reflect the lesson just written.
        WidgetUpdater.update();
        finishSave();
    }

    @Override
    protected void onSaveFinished() {
        super.onSaveFinished();
        finish();
    }

    @Override
    public void finish() {
        // Runs on every call to finish, including from the home button and after a save.
        BackgroundScheduler.schedule();
        super.finish();
    }

    @Override
    protected void fabAction() {
        // nothing
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.edit_lesson);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new LessonPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, saveMenuId, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case saveMenuId:
                saveLesson();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // The base handler also sees every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the editor with no extras, so it opens as an empty new lesson.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LessonEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Implemented by each tab: validate returns false to block the save, and populateLesson copies
     * the tab's state into the lesson being saved.
     */
    public interface LessonEditor {
        boolean validate();

        void populateLesson(Lesson lesson);
    }
}
