/*
 * Checks the week view under Robolectric: lessons are saved with the helper at the bottom, then a
 * TimetableActivity is built and its columns are read, because the grid is laid out from storage
 * at setup. A/B weeks are switched on through the default shared preferences, which the Week
 * helper reads as well. Started activities are read from the shadow's queue of started intents
 * rather than launched, and each click runs the main looper afterwards.
 */
package com.fenreno.timetable.app.entity.timetable;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.PlusInfoActivityTest;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.timetable.app.settings.activities.SettingsActivityTimetable;
import com.fenreno.utilities.Week;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The week view as Home opens it: its empty state, the grid, switching weeks, editing, the
 * screenshot and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableActivityTest {

    /**
     * The lesson DAOs, the timetable repository and the A/B setting all work on this application's
     * storage.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void homeOpensTheWeekViewWhichOffersToAddTheFirstLesson() {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_week_view, 0);
        // The drawer entry starts the week view; the activity is then built from the intent that
        // the timetable card starts.
        assertEquals(TimetableActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.frame_timetable));
        final Intent fromCard = shadowOf(home).getNextStartedActivity();

        final TimetableActivity activity = Robolectric.buildActivity(TimetableActivity.class, fromCard).setup().get();

        // With no lessons saved, the empty fragment fills the content frame, and its start button
        // leads to the lesson editor.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof TimetablEmptyFragment);
        click(activity.findViewById(R.id.button_start));
        assertEquals(LessonEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGridPlacesThisWeeksLessonsByDayAndTime() {
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).apply();
        final Week thisWeek = new Week(preferences, LocalDate.now());
        // otherWeek is whichever of A and B today's week is not, so English never falls in the
        // week shown. Lessons with a null week show in either week.
        final int otherWeek = thisWeek.getValue() == Week.WeekType.A.getId() ? Week.WeekType.B.getId() : Week.WeekType.A.getId();
        final Lesson maths = lesson("Maths", DayOfWeek.MONDAY, 480, 525, null);
        final Lesson physics = lesson("Physics", DayOfWeek.MONDAY, 600, 690, null);
        lesson("Chemistry", DayOfWeek.TUESDAY, 480, 525, thisWeek.getValue());
        lesson("English", DayOfWeek.TUESDAY, 540, 585, otherWeek);
        final Lesson expired = lesson("Art", DayOfWeek.WEDNESDAY, 480, 525, null);
        // Monday of the current week minus one day is the Sunday before it, so Art's end date lies
        // before every day shown.
        expired.setEndDate(LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusDays(1));
        new LessonDao(context).save(expired);
        // Saturday's lesson is stored, but the default settings hide that column, which leaves
        // five.
        lesson("Sports", DayOfWeek.SATURDAY, 540, 585, null);

        final TimetableActivity activity = Robolectric.buildActivity(TimetableActivity.class).setup().get();

        // Monday to Friday: Saturday is hidden by default
        final ViewGroup columns = activity.findViewById(R.id.timetable_columns);
        assertEquals(5, columns.getChildCount());
        final ViewGroup monday = (ViewGroup) columns.getChildAt(0);
        assertEquals(2, monday.getChildCount());
        final TextView first = (TextView) monday.getChildAt(0);
        final TextView second = (TextView) monday.getChildAt(1);
        assertEquals("Maths", first.getText().toString());
        // Each block takes its background from the subject's colour and its text from the scheme's
        // text colour.
        assertEquals(maths.getSubject().getColorScheme().getColor(), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(physics.getSubject().getColorScheme().getTextColor(), second.getCurrentTextColor());
        // the first hour is the earliest start's: 8:00 at the top, 10:00 two hours below, a lesson
        // as high as it is long
        final ViewGroup.MarginLayoutParams firstPlace = (ViewGroup.MarginLayoutParams) first.getLayoutParams();
        final ViewGroup.MarginLayoutParams secondPlace = (ViewGroup.MarginLayoutParams) second.getLayoutParams();
        assertEquals(0, firstPlace.topMargin);
        assertTrue(firstPlace.height > 0);
        // Times are minutes since midnight. Maths runs 480 to 525, which is 45 minutes. Physics
        // starts 120 minutes after it and lasts 90, so its top margin is 120/45 of Maths' height
        // and its height is twice Maths'.
        assertEquals(firstPlace.height * 120 / 45, secondPlace.topMargin);
        assertEquals(firstPlace.height * 2, secondPlace.height);
        // Tuesday holds this week's lesson only, Wednesday's lesson is no longer valid
        final ViewGroup tuesday = (ViewGroup) columns.getChildAt(1);
        assertEquals(1, tuesday.getChildCount());
        assertEquals("Chemistry", ((TextView) tuesday.getChildAt(0)).getText().toString());
        assertEquals(0, ((ViewGroup) columns.getChildAt(2)).getChildCount());

        // a tap edits the lesson; the button adds one
        click(first);
        final Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonEditActivity.class.getName(), edit.getComponent().getClassName());
        // The defaults 0 and true make these asserts fail if the edit intent lacks either extra.
        assertEquals((long) maths.getId(), edit.getLongExtra("lesson_id", 0));
        assertEquals(false, edit.getBooleanExtra("lesson_create_new", true));
        click(activity.findViewById(R.id.fab));
        assertEquals(LessonEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingTheWeekShowsTheOtherWeeksLessons() {
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).apply();
        // There is one lesson per week type on the same day, so Tuesday holds exactly one block
        // whichever week is current.
        lesson("Chemistry", DayOfWeek.TUESDAY, 480, 525, Week.WeekType.A.getId());
        lesson("English", DayOfWeek.TUESDAY, 540, 585, Week.WeekType.B.getId());
        final TimetableActivity activity = Robolectric.buildActivity(TimetableActivity.class).setup().get();
        final String before = tuesdayLesson(activity);

        // Menu.FIRST + 1 switches the week. After the looper runs, the grid shows the other
        // lesson, and the subtitle gives today's week number under the default locale with the new
        // letter: A for Chemistry, B for English.
        shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
        shadowOf(Looper.getMainLooper()).idle();

        final String after = tuesdayLesson(activity);
        assertEquals(before.equals("Chemistry") ? "English" : "Chemistry", after);
        assertEquals(activity.getString(R.string.calendarweek_x_s, LocalDate.now().get(org.threeten.bp.temporal.WeekFields.of(java.util.Locale.getDefault()).weekOfWeekBasedYear()),
                after.equals("Chemistry") ? "A" : "B"), activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aScreenshotIsForPlusUsers() {
        lesson("Maths", DayOfWeek.MONDAY, 480, 525, null);
        final TimetableActivity activity = Robolectric.buildActivity(TimetableActivity.class).setup().get();

        // Without Plus, Menu.FIRST + 2 only starts the Plus info screen, so nothing is written
        // yet.
        shadowOf(activity).clickMenuItem(Menu.FIRST + 2);
        assertEquals(PlusInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PlusInfoActivityTest.installPlusApp("0a0b", "0a0b");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With Plus installed and external storage mounted, the same item writes exactly one
        // non-empty PNG into the folder below and shows a dialog.
        shadowOf(activity).clickMenuItem(Menu.FIRST + 2);

        final File folder = new File(Environment.getExternalStorageDirectory(), "Stundenplan");
        assertEquals(1, folder.listFiles().length);
        assertTrue(folder.listFiles()[0].getName().endsWith(".png"));
        assertTrue(folder.listFiles()[0].length() > 0);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theSettingsChangeWhatTheWeekShows() {
        lesson("Sports", DayOfWeek.SATURDAY, 540, 585, null);
        final TimetableActivity week = Robolectric.buildActivity(TimetableActivity.class).setup().get();
        // Menu.FIRST opens the timetable settings and finishes the week view, so a new week view
        // must be built to see the change.
        shadowOf(week).clickMenuItem(Menu.FIRST);
        final Intent settings = shadowOf(week).getNextStartedActivity();
        assertEquals(SettingsActivityTimetable.class.getName(), settings.getComponent().getClassName());
        assertTrue(week.isFinishing());

        final ActivityController<SettingsActivityTimetable> controller = Robolectric.buildActivity(SettingsActivityTimetable.class, settings).setup();
        final PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager().getFragments().get(0);
        // Clicking the Saturday preference turns that column on, so the week built next has six
        // columns, with Sports in the last.
        fragment.findPreference("saturday").performClick();

        final TimetableActivity again = Robolectric.buildActivity(TimetableActivity.class).setup().get();
        final ViewGroup columns = again.findViewById(R.id.timetable_columns);
        assertEquals(6, columns.getChildCount());
        assertEquals("Sports", ((TextView) ((ViewGroup) columns.getChildAt(5)).getChildAt(0)).getText().toString());
    }

    /**
     * Taps the view and lets the main looper run, which lets ButterKnife take the next tap.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the Tuesday column holds exactly one lesson, then returns that lesson's text.
     */
    private String tuesdayLesson(TimetableActivity activity) {
        final ViewGroup tuesday = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.timetable_columns)).getChildAt(1);
        assertEquals(1, tuesday.getChildCount());
        return ((TextView) tuesday.getChildAt(0)).getText().toString();
    }

    /**
     * Gives each lesson a new subject of its own in the default timetable. start and end are
     * minutes since midnight; week is a week type id, or null for both weeks.
     */
    private Lesson lesson(String subjectName, DayOfWeek day, int start, int end, Integer week) {
        final Subject subject = new Subject();
        subject.setName(subjectName);
        // Setting the top byte makes the colour fully opaque whatever the name's hash is.
        subject.setColor(0xff000000 | subjectName.hashCode());
        final SubjectDao subjects = new SubjectDao(context);
        final Lesson lesson = new Lesson();
        lesson.setTimetable(new TimetableRepository(context).getOrCreateTimetable(R.string.timetable));
        // save returns the id under which getById reloads the subject, so the lesson refers to the
        // stored row.
        lesson.setSubject(subjects.getById(subjects.save(subject)));
        // Turns the threeten numbering, Monday 1 to Sunday 7, into a Sunday-first one: MONDAY
        // gives 2, SATURDAY gives 7, and SUNDAY gives 7 % 7 + 1 = 1.
        lesson.setDayOfWeek(day.getValue() % 7 + 1);
        lesson.setStartMinute(start);
        lesson.setEndMinute(end);
        lesson.setWeek(week);
        new LessonDao(context).save(lesson);
        return lesson;
    }
}
