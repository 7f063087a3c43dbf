/*
 * Drives LessonEditActivity the way a user would: from TimetableActivity, through the entity lists
 * it opens for a subject, teacher, location or type, the time pickers and the date selection
 * screen. Nothing runs a started activity here. So each helper builds the next activity from the
 * recorded intent and hands its result back with receiveResult, pausing and resuming the editor
 * around it. Saves go through menu item SAVE. They are checked by reading LessonDao, or, when
 * refused, by the toast and the still-open editor. Stored lessons are then looked for by exact
 * text in the week view, the day view and the lesson list.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.LessonTypeDao;
import com.fenreno.database.dao.LocationDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.dao.TeacherDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.LessonType;
import com.fenreno.database.greendao.Location;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.entity.lesson.day.LessonDayViewActivity;
import com.fenreno.timetable.app.entity.timetable.TimetableActivity;
import com.fenreno.timetable.app.tool.DateSelectionActivity;
import com.fenreno.utilities.DateConverter;
import com.fenreno.utilities.Week;
import com.squareup.timessquare.CalendarPickerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding and editing a lesson in the lesson editor, and what it refuses to save.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonEditActivityTest {

    /**
     * Menu item id clicked for every save in this file.
     */
    private static final int SAVE = 11;

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aNewUsersFirstLessonIsAddedFromTheEmptyWeekAndShowsWhereLessonsShow() {
        subject("Maths");
        subject("Physics");
        // A teacher, a location and a lesson type are stored so each can be chosen by name from
        // its list.
        final Teacher teacher = new Teacher();
        teacher.setName("Ms Curie");
        new TeacherDao(context).save(teacher);
        final Location location = new Location();
        location.setName("Lab 1");
        new LocationDao(context).save(location);
        final LessonType type = new LessonType();
        type.setName("Practical");
        new LessonTypeDao(context).save(type);
        final ActivityController<TimetableActivity> week = Robolectric.buildActivity(TimetableActivity.class).setup();
        // With no lessons, the week view shows a start button; its tap records the intent the
        // editor is built from.
        week.get().findViewById(R.id.button_start).performClick();
        final ActivityController<LessonEditActivity> controller = Robolectric.buildActivity(LessonEditActivity.class,
                shadowOf(week.get()).getNextStartedActivity()).setup();
        // The week is paused and stopped as while the editor covers it, so restarting and resuming
        // it later makes it show the new lesson.
        week.pause().stop();
        final LessonEditActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // no lesson yet, so no time slot to offer
        activity.findViewById(R.id.time_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.no_time_slots_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // today's weekday is chosen; the subject and the details from their lists, 8:00 and the
        // default length, a note
        choose(controller, R.id.button_subject, "Physics");
        choose(controller, R.id.teacher, "Ms Curie");
        choose(controller, R.id.location, "Lab 1");
        choose(controller, R.id.type, "Practical");
        // The chosen names appear on the buttons once each list's result has been delivered.
        assertEquals("Physics", ((TextView) activity.findViewById(R.id.button_subject)).getText().toString());
        assertEquals("Ms Curie", ((TextView) activity.findViewById(R.id.teacher)).getText().toString());
        // Only the start is picked: 8:00 is 480 minutes, and the end follows at 525, 45 minutes
        // later, as the asserts below expect.
        pickTime(activity, R.id.btn_time_from, 8, 0);
        ((EditText) activity.findViewById(R.id.note)).setText("Bring the atlas");
        // valid from a week ago for two months, chosen on the date selection screen
        final LocalDate from = LocalDate.now().minusDays(7);
        final LocalDate to = LocalDate.now().plusMonths(2);
        ((CheckBox) activity.findViewById(R.id.date_checkBox)).setChecked(true);
        activity.findViewById(R.id.button_date_from_to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        final Intent selectDates = shadowOf(activity).getNextStartedActivityForResult().intent;
        final DateSelectionActivity dates = Robolectric.buildActivity(DateSelectionActivity.class, selectDates).setup().get();
        final CalendarPickerView calendar = dates.findViewById(R.id.calendar_view);
        // The first selection is the range's first day and the second its last, stored as the
        // lesson's start and end dates.
        calendar.selectDate(DateConverter.toDate(from));
        calendar.selectDate(DateConverter.toDate(to));
        dates.findViewById(R.id.done_button).performClick();
        shadowOf(activity).receiveResult(selectDates, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        // Saving after the date result is delivered stores the lesson with that range.
        shadowOf(activity).clickMenuItem(SAVE);

        assertTrue(activity.isFinishing());
        // RESULT_OK is set for the week view that started the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Lessons are read for the current timetable's id; exactly one must exist.
        final List<Lesson> lessons = new LessonDao(context).getLessons(
                new TimetableRepository(context).getCurrentTimetableId(R.string.timetable));
        assertEquals(1, lessons.size());
        final Lesson lesson = lessons.get(0);
        assertEquals("Physics", lesson.getTitle());
        // Today's weekday counted from Sunday: Sunday 7 % 7 + 1 = 1, Monday 1 % 7 + 1 = 2.
        assertEquals(LocalDate.now().getDayOfWeek().getValue() % 7 + 1, lesson.getDayOfWeek());
        assertEquals(480, lesson.getStartMinute());
        assertEquals(525, lesson.getEndMinute());
        // The chosen teacher, location and type are stored as their ids.
        assertEquals(teacher.getId(), lesson.getTeacherId());
        assertEquals(location.getId(), lesson.getLocationId());
        assertEquals(type.getId(), lesson.getLessonTypeId());
        assertEquals("Bring the atlas", lesson.getNote());
        assertEquals(from, lesson.getStartDate());
        assertEquals(to, lesson.getEndDate());

        // back in the week view, the day view and the list of lessons
        week.restart().resume();
        // After restart and resume, the week must show the new lesson by its subject name.
        assertTrue(shows(week.get().findViewById(R.id.timetable_columns), "Physics"));
        final LessonDayViewActivity day = Robolectric.buildActivity(LessonDayViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final View today = day.findViewById(R.id.task_fragment_pager);
        // The day view shows today's lesson with its teacher, its location and its type in square
        // brackets.
        assertTrue(shows(today, "Physics") && shows(today, "Ms Curie") && shows(today, "Lab 1") && shows(today, "[Practical]"));
        // The list opened with list type 11 in the extra must show the lesson's subject.
        final EntityListActivity list = Robolectric.buildActivity(EntityListActivity.class,
                new Intent(context, EntityListActivity.class).putExtra("list_type", 11)).setup().get();
        assertTrue(shows(list.findViewById(android.R.id.list), "Physics"));
    }

    @Test
    public void aStoredLessonTappedInTheWeekShowsItsValuesAndIsSavedInPlace() {
        // A/B weeks are switched on, so the editor shows the week A and B boxes read below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Week.KEY_AB_ENABLED, true).apply();
        // Physics goes on day 2, Monday in the Sunday-first numbering, from 10:00 to 10:45.
        final long id = lesson(subject("Physics"), 2, 600, 645);
        final Subject maths = subject("Maths");
        // These lessons fill the slot list: starts 480, 530 and 600 with ends 525, 575 and 690, on
        // other days than Physics.
        lesson(maths, 3, 480, 525);
        lesson(maths, 3, 530, 575);
        lesson(maths, 4, 600, 690);
        final TimetableActivity week = Robolectric.buildActivity(TimetableActivity.class).setup().get();
        find(week.findViewById(R.id.timetable_columns), "Physics").performClick();
        // The tap in the week view records an intent for this lesson, and the editor is built from
        // it.
        final LessonEditActivity activity = start(shadowOf(week).getNextStartedActivity());

        assertEquals("Physics", ((TextView) activity.findViewById(R.id.button_subject)).getText().toString());
        assertEquals("10:00 AM", ((TextView) activity.findViewById(R.id.btn_time_from)).getText().toString());
        assertEquals("10:45 AM", ((TextView) activity.findViewById(R.id.btn_time_to)).getText().toString());
        final EditText note = activity.findViewById(R.id.note);
        // The note comes from the lesson helper, which stores "Lab" on every lesson.
        assertEquals("Lab", note.getText().toString());

        // the used time slots: each start with the first end after it
        note.setText("Lab, room 2");
        // Slots pair each distinct start across all lessons, 480, 530 and 600, with the first end
        // after it, 525, 575 and 645, giving three; the 690 end never comes first after 600.
        activity.findViewById(R.id.time_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView slots = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, slots.getCount());
        assertEquals("8:00 AM - 8:45 AM", slots.getItemAtPosition(0).toString());
        assertEquals("10:00 AM - 10:45 AM", slots.getItemAtPosition(2).toString());
        // Picking row 1, 8:50 to 9:35, sets both times at once: 530 and 575 minutes.
        slots.performItemClick(null, 1, 1);
        assertEquals("8:50 AM", ((TextView) activity.findViewById(R.id.btn_time_from)).getText().toString());
        // moved to Friday
        find(activity.findViewById(R.id.weekday_recyclerview), "Fri").performClick();
        // every week, until week B is unticked
        assertTrue(((CheckBox) activity.findViewById(R.id.weekA)).isChecked());
        ((CheckBox) activity.findViewById(R.id.weekB)).setChecked(false);
        // Friday is 6 in the Sunday-first numbering; with week B unticked, only week A is stored.
        shadowOf(activity).clickMenuItem(SAVE);

        final LessonDao lessons = new LessonDao(context);
        // Still four lessons, so the save updated the Physics row in place.
        assertEquals(4, lessons.count());
        assertEquals("Lab, room 2", lessons.getById(id).getNote());
        assertEquals(6, lessons.getById(id).getDayOfWeek());
        assertEquals(530, lessons.getById(id).getStartMinute());
        assertEquals(575, lessons.getById(id).getEndMinute());
        assertEquals(Week.WeekType.A.getId(), (int) lessons.getById(id).getWeek());
    }

    @Test
    public void aLessonWithoutSubjectOrEndingBeforeItStartsIsRefused() {
        subject("Maths");
        final Subject physics = subject("Physics");
        // A new editor, started with no lesson extra.
        final LessonEditActivity activity = start(new Intent(context, LessonEditActivity.class));

        // two subjects: none is chosen for the user
        shadowOf(activity).clickMenuItem(SAVE);
        // With no subject chosen, the save only shows a toast, and the editor stays open.
        assertEquals(context.getString(R.string.subject_missing_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.button_subject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The subject button starts a list for a result with list type 2 in its extra; the answer
        // is then faked with physics's id under "key_subject_id".
        final Intent chooseSubject = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(2, chooseSubject.getIntExtra("list_type", 0));
        shadowOf(activity).receiveResult(chooseSubject, Activity.RESULT_OK, new Intent().putExtra("key_subject_id", physics.getId()));
        assertEquals("Physics", ((TextView) activity.findViewById(R.id.button_subject)).getText().toString());

        // Start 9:00 is 540 minutes and end 8:30 is 510, so the end lies before the start; the
        // save must show the time toast and store nothing.
        pickTime(activity, R.id.btn_time_from, 9, 0);
        pickTime(activity, R.id.btn_time_to, 8, 30);
        shadowOf(activity).clickMenuItem(SAVE);
        assertEquals(context.getString(R.string.start_time_before_end_time_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, new LessonDao(context).count());
    }

    /**
     * Builds the editor from the intent and idles so posted work finishes before views are read.
     */
    private LessonEditActivity start(Intent intent) {
        final LessonEditActivity activity = Robolectric.buildActivity(LessonEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps the time button and sets the time in the picker it opens.
     */
    private static void pickTime(LessonEditActivity activity, int button, int hour, int minute) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog must be the LessonTimePicker just opened; the cast fails if another
        // dialog was shown last.
        final LessonTimePicker picker = (LessonTimePicker) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button applies the time, and idling runs what the click posted before the
        // caller reads the button text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the button, chooses the named row in the list it opens and hands the list's result back,
     * as Android does when the editor comes to the front again.
     */
    private static void choose(ActivityController<LessonEditActivity> controller, int button, String name) {
        controller.get().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent choose = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The list is built from the recorded intent, since nothing starts it here.
        final EntityListActivity list = Robolectric.buildActivity(EntityListActivity.class, choose).setup().get();
        final ListView rows = list.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getCount(); i++) {
            // The adapter makes each row view, which is searched for the name; every matching row
            // is clicked.
            if (shows(rows.getAdapter().getView(i, null, rows), name)) {
                rows.performItemClick(null, i, rows.getItemIdAtPosition(i));
            }
        }
        // Clicking a row must finish the list with a result.
        assertTrue(list.isFinishing());
        // Pause, deliver, resume: the result arrives while the editor is paused, as when it comes
        // back to the front.
        controller.pause();
        shadowOf(controller.get()).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller.resume();
    }

    private static boolean shows(View view, String text) {
        // True when find meets the exact text anywhere in or below the view.
        return find(view, text) != null;
    }

    /**
     * Depth-first search in child order for a TextView whose whole text equals the string. Unlike
     * the day view test's row lookup, it returns the TextView itself, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Stores a lesson with the note "Lab" and no week in the shared timetable, and returns the id
     * that save gives.
     */
    private long lesson(Subject subject, int dayOfWeek, int start, int end) {
        final Lesson lesson = new Lesson();
        lesson.setTimetable(new TimetableRepository(context).getOrCreateTimetable(R.string.timetable));
        lesson.setSubject(subject);
        lesson.setDayOfWeek(dayOfWeek);
        lesson.setStartMinute(start);
        lesson.setEndMinute(end);
        lesson.setNote("Lab");
        return new LessonDao(context).save(lesson);
    }

    /**
     * Saves a named subject and reads it back by the returned id, so the caller holds the stored
     * row.
     */
    private Subject subject(String name) {
        final Subject subject = new Subject();
        subject.setName(name);
        subject.setColor(0xff3366cc);
        final SubjectDao subjects = new SubjectDao(context);
        return subjects.getById(subjects.save(subject));
    }
}
