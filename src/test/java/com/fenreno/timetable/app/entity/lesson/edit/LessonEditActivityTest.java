package com.fenreno.timetable.app.entity.lesson.edit;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.tool.DateSelectionActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private static final int SAVE = 11;

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aNewLessonIsStoredInTheCurrentTimetable() {
        final Subject maths = subject("Maths");
        final LessonEditActivity activity = start(new Intent(context, LessonEditActivity.class));

        // the only subject is chosen already; Tuesday, 8:00 and the default length, a note
        final RecyclerView weekdays = activity.findViewById(R.id.weekday_recyclerview);
        weekdays.findViewHolderForAdapterPosition(1).itemView.performClick();
        pickTime(activity, R.id.btn_time_from, 8, 0);
        ((EditText) activity.findViewById(R.id.note)).setText("Bring the atlas");
        // valid from 2024-09-02 to 2025-07-25, chosen on the date selection screen
        ((CheckBox) activity.findViewById(R.id.date_checkBox)).setChecked(true);
        activity.findViewById(R.id.button_date_from_to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent selectDates = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DateSelectionActivity.class.getName(), selectDates.getComponent().getClassName());
        assertEquals(LocalDate.now().toEpochDay(), selectDates.getLongExtra("date.start.epoch.day", 0));
        assertFalse(selectDates.getBooleanExtra("date.single", true));
        shadowOf(activity).receiveResult(selectDates, Activity.RESULT_OK, new Intent()
                .putExtra("date.start.epoch.day", LocalDate.of(2024, 9, 2).toEpochDay())
                .putExtra("date.end.epoch.day", LocalDate.of(2025, 7, 25).toEpochDay()));
        shadowOf(activity).clickMenuItem(SAVE);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final List<Lesson> lessons = new LessonDao(context).getLessons(
                new TimetableRepository(context).getCurrentTimetableId(R.string.timetable));
        assertEquals(1, lessons.size());
        final Lesson lesson = lessons.get(0);
        assertEquals(maths.getId(), (Long) lesson.getSubjectId());
        assertEquals(3, lesson.getDayOfWeek());
        assertEquals(480, lesson.getStartMinute());
        assertEquals(525, lesson.getEndMinute());
        assertEquals("Bring the atlas", lesson.getNote());
        assertEquals(LocalDate.of(2024, 9, 2), lesson.getStartDate());
        assertEquals(LocalDate.of(2025, 7, 25), lesson.getEndDate());
    }

    @Test
    public void aStoredLessonShowsItsValuesAndIsSavedInPlace() {
        final Lesson stored = new Lesson();
        stored.setTimetable(new TimetableRepository(context).getOrCreateTimetable(R.string.timetable));
        stored.setSubject(subject("Physics"));
        subject("Maths");
        stored.setDayOfWeek(2);
        stored.setStartMinute(600);
        stored.setEndMinute(645);
        stored.setNote("Lab");
        final long id = new LessonDao(context).save(stored);
        final Intent intent = new Intent(context, LessonEditActivity.class);
        intent.putExtra("lesson_id", id);
        intent.putExtra("lesson_create_new", false);
        final LessonEditActivity activity = start(intent);

        assertEquals("Physics", ((TextView) activity.findViewById(R.id.button_subject)).getText().toString());
        assertEquals("10:00 AM", ((TextView) activity.findViewById(R.id.btn_time_from)).getText().toString());
        assertEquals("10:45 AM", ((TextView) activity.findViewById(R.id.btn_time_to)).getText().toString());
        final EditText note = activity.findViewById(R.id.note);
        assertEquals("Lab", note.getText().toString());

        note.setText("Lab, room 2");
        pickTime(activity, R.id.btn_time_to, 11, 30);
        shadowOf(activity).clickMenuItem(SAVE);

        final LessonDao lessons = new LessonDao(context);
        assertEquals(1, lessons.count());
        assertEquals("Lab, room 2", lessons.getById(id).getNote());
        assertEquals(690, lessons.getById(id).getEndMinute());
        assertEquals(600, lessons.getById(id).getStartMinute());
    }

    @Test
    public void aLessonWithoutSubjectOrEndingBeforeItStartsIsRefused() {
        subject("Maths");
        final Subject physics = subject("Physics");
        final LessonEditActivity activity = start(new Intent(context, LessonEditActivity.class));

        // two subjects: none is chosen for the user
        shadowOf(activity).clickMenuItem(SAVE);
        assertEquals(context.getString(R.string.subject_missing_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.button_subject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent chooseSubject = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(2, chooseSubject.getIntExtra("list_type", 0));
        shadowOf(activity).receiveResult(chooseSubject, Activity.RESULT_OK, new Intent().putExtra("key_subject_id", physics.getId()));
        assertEquals("Physics", ((TextView) activity.findViewById(R.id.button_subject)).getText().toString());

        pickTime(activity, R.id.btn_time_from, 9, 0);
        pickTime(activity, R.id.btn_time_to, 8, 30);
        shadowOf(activity).clickMenuItem(SAVE);
        assertEquals(context.getString(R.string.start_time_before_end_time_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, new LessonDao(context).count());
    }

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
        final LessonTimePicker picker = (LessonTimePicker) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Subject subject(String name) {
        final Subject subject = new Subject();
        subject.setName(name);
        subject.setColor(0xff3366cc);
        final SubjectDao subjects = new SubjectDao(context);
        return subjects.getById(subjects.save(subject));
    }
}
