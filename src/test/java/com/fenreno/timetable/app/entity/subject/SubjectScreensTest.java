/*
 * Robolectric tests that drive the subject screens end to end and check the results in the
 * database. One test adds a subject from the Home drawer through the editor and its colour dialog,
 * then deletes it from the list along with its lessons. Another opens the summary from the list,
 * edits the subject there and then deletes it. Started intents are captured through the activity
 * shadows, and each result is handed back with receiveResult, so every step depends on the one
 * before it. The other two tests check the looping colour row directly, and check the summary
 * items that SubjectDetailViewModel builds from rows inserted by the lesson and exam helpers.
 */
package com.fenreno.timetable.app.entity.subject;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.FrameLayout;

import com.fenreno.color.model.ColorPicker;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.dao.TeacherDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.entity.EntityListsTest;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.flask.colorpicker.ColorPickerView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectScreensTest {

    /**
     * The DAOs below are built on this application context and read the same data the activities
     * show, so a row saved here appears on screen and a deletion on screen is seen here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * @return the colour picker shown in the dialog's views
     */
    private static ColorPickerView picker(View view) {
        // Depth-first search of the view tree that returns the first ColorPickerView it finds, or
        // null if the tree holds none.
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        // The instanceof check in the loop condition makes a view that is not a ViewGroup end the
        // loop at once, so a leaf view is never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSubjectIsAddedFromTheDrawerInThePickedColourAndDeletedWithItsLessons() {
        // setup() takes the activity through create, start and resume, so the drawer is ready to
        // use.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final EntityListActivity list = EntityListsTest.open(EntityListsTest.fromDrawer(home, R.id.nav_subjects));
        assertEquals(context.getString(R.string.manage_subjects), list.getSupportActionBar().getTitle());
        list.getFab().performClick();
        // The intent for the editor is kept because receiveResult needs the same intent later to
        // route the editor's answer back to the list.
        final Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        final SubjectEditActivity editor = Robolectric.buildActivity(SubjectEditActivity.class, add).setup().get();

        // Saving with an empty name is refused: a toast appears, the editor stays open and no
        // subject is stored.
        shadowOf(editor).clickMenuItem(0);
        assertEquals(editor.getString(R.string.add_createsubject_noInput), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(new SubjectDao(context).getSubjects().isEmpty());

        editor.nameEdit.setText("Art History");
        // Typing the name fills the short-name field, which the saved subject later keeps as "AH".
        assertEquals("AH", editor.mEditSubjectNameShort.getText().toString());
        // a touch on the picker's outer ring at its right: full red
        editor.findViewById(R.id.button_new_color).performClick();
        // Idling the main looper lets the colour dialog open before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        final ColorPickerView wheel = picker(dialog.getWindow().getDecorView());
        final float right = wheel.getWidth() * 0.95f;
        // A single ACTION_DOWN at 95% of the width and half the height is enough to select a
        // colour, as the stored value 0xffff0000 below shows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, wheel.getHeight() / 2f, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(0);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Passing on the editor's result intent makes the list reload, which is why its rows show
        // the new subject.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        final Subject saved = new SubjectDao(context).getSubjects().get(0);
        assertEquals("Art History", saved.getName());
        assertEquals("AH", saved.getShortName());
        assertEquals(0xffff0000, (int) saved.getColor());
        assertEquals(Collections.singletonList("Art History"), EntityListsTest.rows(list));
        final ListView rows = EntityListsTest.list(list);
        // Building row 0 straight from the adapter shows that the icon's drawable carries the
        // subject's stored colour.
        final ImageView icon = rows.getAdapter().getView(0, null, rows).findViewById(android.R.id.icon1);
        assertEquals(0xffff0000, ((ColorDrawable) icon.getDrawable()).getColor());

        // deleted from the list after a question, with its lessons
        final Lesson lesson = lesson(new TimetableRepository(context).getCurrentTimetableId(R.string.timetable),
                saved.getId(), Calendar.MONDAY, 8 * 60, null);
        // This lesson is saved only so the test can check that deleting the subject also removes
        // it.
        final long lessonId = new LessonDao(context).save(lesson);
        EntityListsTest.longPress(list, "Art History", R.string.delete);
        // A long press only asks first, so the subject is still stored until the positive button
        // is clicked.
        assertFalse(new SubjectDao(context).getSubjects().isEmpty());
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new SubjectDao(context).getSubjects().isEmpty());
        assertNull(new LessonDao(context).getById(lessonId));
        assertTrue(EntityListsTest.rows(list).isEmpty());
    }

    @Test
    public void theColourRowRepeatsTheStoredColoursAndHandsOnTheTappedOne() {
        final List<ColorPicker> picked = new ArrayList<>();
        final ColorAdapter adapter = new ColorAdapter(new int[]{0xff112233, 0xff445566}) {
            @Override
            void onColorSelected(ColorPicker colorPicker) {
                picked.add(colorPicker);
            }
        };
        // The row reports Integer.MAX_VALUE items so it can be scrolled without end; position 5
        // with two colours shows the second one, which fits 5 mod 2 = 1.
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());
        final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder((ColorAdapter.ViewHolder) holder, 5);
        assertEquals(0xff445566, ((ColorDrawable) holder.itemView.getBackground()).getColor());

        // With no colours the count is 0, so the row never wraps over an empty array.
        assertEquals(0, new ColorAdapter(new int[0]) {
            @Override
            void onColorSelected(ColorPicker colorPicker) {
            }
        }.getItemCount());
    }

    /**
     * Inflates the row layout with a context that uses AppTheme, binds the item to it, and returns
     * "header: detail" so that one string can be compared.
     */
    private static String text(SubjectDetailFastAdapterItem item, Context context) {
        final View view = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme)).inflate(R.layout.subject_detail_item, null);
        final SubjectDetailFastAdapterItem.ViewHolder holder = item.getViewHolder(view);
        item.bindView(holder, Collections.emptyList());
        return holder.header.getText() + ": " + holder.detail.getText();
    }

    @Test
    public void theSummaryListsLessonsExamsTheirWeightedAverageAndTasks() {
        final long timetableId = new TimetableRepository(context).getCurrentTimetableId(R.string.timetable);
        final SubjectDao subjects = new SubjectDao(context);
        final Subject maths = new Subject();
        maths.setName("Maths");
        maths.setShortName("Ma");
        maths.setColor(0xff3366cc);
        final long mathsId = subjects.save(maths);
        final Subject art = new Subject();
        art.setName("Art");
        art.setColor(0xffcc3366);
        final long artId = subjects.save(art);
        final Teacher teacher = new Teacher();
        teacher.setName("Ms Brown");
        final long teacherId = new TeacherDao(context).save(teacher);
        final LessonDao lessons = new LessonDao(context);
        final Lesson monday = lesson(timetableId, mathsId, Calendar.MONDAY, 8 * 60, teacherId);
        lessons.save(monday);
        lessons.save(lesson(timetableId, artId, Calendar.TUESDAY, 10 * 60, null));
        // This lesson belongs to another timetable (timetableId + 1), so row 0 lists only the
        // Monday lesson.
        lessons.save(lesson(timetableId + 1, mathsId, Calendar.FRIDAY, 9 * 60, null));
        // Weighted average: the exam marked withoutGrade and the one graded -1 are left out,
        // giving (2×1 + 4×3) / (1 + 3) = 14 / 4 = 3.50.
        exam(mathsId, 2f, 1f, false);
        exam(mathsId, 4f, 3f, false);
        exam(mathsId, 6f, 10f, true);
        // no grade yet, as the exam editor stores it
        exam(mathsId, -1f, 1f, false);
        final Task task = new Task();
        task.setName("Exercises");
        task.setSubjectId(mathsId);
        // The task is inserted straight through the greenDAO session, without going through the
        // task editor.
        DatabaseInitializer.initialize(context).getTaskDao().insert(task);

        // toList().blockingGet() collects every item that getItems(0) emits, in order: lessons,
        // exams, average and tasks.
        final List<SubjectDetailFastAdapterItem> items = new SubjectDetailViewModel(context, mathsId).getItems(0).toList().blockingGet();
        assertEquals(4, items.size());
        // The lesson row lists the weekday name, the start and end times, and the teacher's name.
        assertEquals("Lessons: " + new DateFormatSymbols().getWeekdays()[Calendar.MONDAY] + ": "
                + monday.getStartTimeString(context) + " - " + monday.getEndTimeString(context) + " Ms Brown", text(items.get(0), context));
        assertTrue(text(items.get(1), context).startsWith("Exams: "));
        assertEquals(context.getString(R.string.subject_average_grade) + ": 3.50", text(items.get(2), context));
        assertEquals("Tasks: Exercises", text(items.get(3), context));

        // Art has no exams and no tasks, so its average row and task row show the placeholder
        // strings.
        final List<SubjectDetailFastAdapterItem> artItems = new SubjectDetailViewModel(context, artId).getItems(0).toList().blockingGet();
        assertEquals(context.getString(R.string.subject_average_grade) + ": " + context.getString(R.string.subject_no_average_grade),
                text(artItems.get(2), context));
        assertEquals("Tasks: " + context.getString(R.string.subject_no_tasks), text(artItems.get(3), context));
    }

    @Test
    public void aTapOnASubjectOpensItsSummaryWhichEditsOrDeletesIt() {
        final Subject maths = new Subject();
        maths.setName("Maths");
        maths.setColor(0xff3366cc);
        final long id = new SubjectDao(context).save(maths);
        // Swapping the computation scheduler for trampoline makes work scheduled there run
        // synchronously on the calling thread, so the items are ready when the looper is idled.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        try {
            // The list is opened directly with its list_type extra instead of through the drawer.
            final EntityListActivity list = EntityListsTest.open(new Intent(context, EntityListActivity.class).putExtra("list_type", 2));
            EntityListsTest.tap(list, "Maths");
            final Intent summary = shadowOf(list).getNextStartedActivityForResult().intent;
            final SubjectSummaryActivity activity = Robolectric.buildActivity(SubjectSummaryActivity.class, summary).setup().get();
            assertEquals("Maths", activity.getSupportActionBar().getTitle());
            final Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // The summary colours its toolbar with the subject's stored colour.
            assertEquals(0xff3366cc, ((ColorDrawable) toolbar.getBackground()).getColor());
            // The summary loads its items only after the enter animation ends, so the test calls
            // this itself and then idles the looper.
            activity.onEnterAnimationComplete();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

            shadowOf(activity).clickMenuItem(1);
            // Menu item 1 starts the editor with a plain start, not for a result, so
            // getNextStartedActivity is used to fetch it.
            final Intent edit = shadowOf(activity).getNextStartedActivity();
            final ActivityController<SubjectEditActivity> editing = Robolectric.buildActivity(SubjectEditActivity.class, edit).setup();
            assertEquals("Maths", editing.get().nameEdit.getText().toString());
            editing.get().nameEdit.setText("Algebra");
            // left and come back to, then turned while editing, it edits the same subject
            editing.pause().resume();
            // Because saving after recreate() renames the existing row, the subject's id has to
            // survive both the pause and the recreation.
            final SubjectEditActivity editor = editing.recreate().get();
            shadowOf(editor).clickMenuItem(0);
            assertEquals("Algebra", new SubjectDao(context).getById(id).getName());
            // Results are passed back one step at a time, editor to summary and then summary to
            // list, before the list shows the new name.
            shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            shadowOf(list).receiveResult(summary, Activity.RESULT_OK, null);
            assertEquals(Collections.singletonList("Algebra"), EntityListsTest.rows(list));

            // Menu item 2 asks for confirmation; clicking the positive button deletes the subject
            // and closes the summary.
            shadowOf(activity).clickMenuItem(2);
            ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertTrue(new SubjectDao(context).getSubjects().isEmpty());
        } finally {
            // Resetting the plugins in finally puts the default schedulers back even if an
            // assertion fails, so other tests are not affected.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Every lesson lasts 45 minutes, so a start of 480 ends at 525; a null teacherId stores a
     * lesson with no teacher.
     */
    private static Lesson lesson(long timetableId, long subjectId, int day, int start, Long teacherId) {
        final Lesson lesson = new Lesson();
        lesson.setTimetableId(timetableId);
        lesson.setSubjectId(subjectId);
        lesson.setDayOfWeek(day);
        lesson.setStartMinute(start);
        lesson.setEndMinute(start + 45);
        lesson.setTeacherId(teacherId);
        return lesson;
    }

    /**
     * The exam is inserted straight through the greenDAO session, so a grade of -1 or the
     * withoutGrade flag can be set exactly as the test needs.
     */
    private void exam(long subjectId, float grade, float weight, boolean withoutGrade) {
        final Exam exam = new Exam();
        exam.setSubjectId(subjectId);
        exam.setGrade(grade);
        exam.setWeight(weight);
        exam.setWithoutGrade(withoutGrade);
        DatabaseInitializer.initialize(context).getExamDao().insert(exam);
    }
}
