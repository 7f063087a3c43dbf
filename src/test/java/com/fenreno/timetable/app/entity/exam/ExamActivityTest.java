/*
 * Runs the exam screens end to end on the test database. In the first test, an exam is added from
 * Home through the editor; every chooser the editor starts is built from the started intent and
 * answered. The stored exam is then checked, along with the list and grade pages of the exam
 * screen. The second test opens a stored exam without a grade, edits it, and deletes it through
 * the list's long click. The answer helper feeds each chooser's result back to the editor, and the
 * page helper finds the pager's fragments by their FragmentPagerAdapter tag. The first test
 * changes the default time zone, which is restored after each test.
 */
package com.fenreno.timetable.app.entity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreno.database.dao.ExamTypeDao;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamGroup;
import com.fenreno.database.greendao.ExamType;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.timetable.app.tool.DateSelectionActivity;
import com.fenreno.utilities.DateConverter;
import com.squareup.timessquare.CalendarPickerView;

import de.fenreno.cloudapi.core.StatusEnum;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.LocalDate;

/**
 * Exams from Home: one is added in the editor with what the lists and the date screen answer,
 * listed and counted in the grade overviews; one passed without a grade is edited, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    /**
     * Captured when JUnit creates the test instance, before the test body runs, so it holds the
     * zone in force before any change.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // The default time zone is JVM-wide; without restoring it, the New York zone set by the
        // first test would carry into later tests.
        TimeZone.setDefault(zone);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the editor what the screen its button starts answers.
     */
    private static void answer(Activity editor, int button, Class<? extends Activity> screen) {
        // The click makes the editor start its chooser, which is built from that same request so
        // it sees the extras the editor put in.
        editor.findViewById(button).performClick();
        final Intent request = shadowOf(editor).getNextStartedActivity();
        final Activity chooser = Robolectric.buildActivity(screen, request).setup().get();
        if (chooser instanceof DateSelectionActivity) {
            // The start day comes from the date.start.epoch.day extra, or epoch day 0 when it is
            // missing, and the day 11 days later is picked. If the start is day 20000, day 20011
            // is selected, and that is the day the first test asserts.
            final LocalDate day = LocalDate.ofEpochDay(request.getLongExtra("date.start.epoch.day", 0)).plusDays(11);
            ((CalendarPickerView) chooser.findViewById(R.id.calendar_view)).selectDate(DateConverter.toDate(day));
            // The done button sets the date screen's result, which is read below.
            chooser.findViewById(R.id.done_button).performClick();
        } else {
            // List screens are answered by clicking their first row.
            shadowOf((ListView) chooser.findViewById(android.R.id.list)).performItemClick(0);
        }
        // The chooser's own result code and intent are passed back, so the editor handles exactly
        // what the chooser answered.
        shadowOf(editor).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * Finds a page fragment by the tag FragmentPagerAdapter gives it, android:switcher:<pager
     * id>:<position>; only pages the pager has already created can be found.
     */
    private static View page(ExamActivity exams, int position) {
        return exams.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.task_fragment_pager + ":" + position).getView();
    }

    @Test
    public void anExamAddedFromHomeIsListedAndGraded() {
        // west of Greenwich, where a day's midnight in UTC falls on the evening before
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        final Subject maths = new Subject();
        maths.setName("Maths");
        maths.setColor(0xff2196f3);
        final long subjectId = new SubjectDao(RuntimeEnvironment.getApplication()).save(maths);
        final ExamType oral = new ExamType();
        oral.setName("Oral");
        new ExamTypeDao(RuntimeEnvironment.getApplication()).save(oral);
        final ExamGroup finals = new ExamGroup();
        finals.setName("Finals");
        DatabaseInitializer.initialize(RuntimeEnvironment.getApplication()).getExamGroupDao().insert(finals);
        // The app status is set before Home is built.
        StundenplanApplication.getAppComponent().appSettings().setStatus(StatusEnum.STUDENT);

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets Home finish the work it posted before its exams tile is clicked.
        idle();
        home.findViewById(R.id.layout_exams).performClick();
        // Each screen is built from the intent the previous one started, so it gets the same
        // extras as in the app.
        final ActivityController<ExamActivity> screen = Robolectric.buildActivity(ExamActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        final ExamActivity exams = screen.get();
        exams.findViewById(R.id.fab).performClick();
        final ActivityController<ExamEditActivity> editing = Robolectric.buildActivity(ExamEditActivity.class,
                shadowOf(exams).getNextStartedActivity()).setup();
        final ExamEditActivity editor = editing.get();
        // This is now plus one day (86 400 000 ms), as an epoch day. The stored exam is expected
        // on this day plus the 11 the answer helper adds, which means the date screen is expected
        // to start at tomorrow.
        final long tomorrow = DateConverter.toEpochDay(new Date(System.currentTimeMillis() + 86_400_000L));

        // Each list is answered with its first row, which the checks below expect to be Maths,
        // Oral and Finals.
        answer(editor, R.id.buttonSubjectSelect, EntityListActivity.class);
        answer(editor, R.id.button_exam_type, EntityListActivity.class);
        answer(editor, R.id.button_exam_group, EntityListActivity.class);
        // typed before the date is chosen, kept when the date screen returns
        ((EditText) editor.findViewById(R.id.examGrade)).setText("2,5");
        ((EditText) editor.findViewById(R.id.examWeight)).setText("1,5");
        answer(editor, R.id.examDayPicker, DateSelectionActivity.class);
        // Pausing and resuming after the date result checks that the grade and weight typed with a
        // decimal comma are kept; they are expected back as 2.5 and 1.5.
        editing.pause().resume();
        // The note field is filled after its button is clicked.
        editor.findViewById(R.id.button_exam_note).performClick();
        ((EditText) editor.findViewById(R.id.exam_note)).setText("chapters 1-4");
        // Selecting the menu item with id 7 is expected to store the exam and, once the dialog is
        // answered, to finish the editor.
        editor.onOptionsItemSelected(new RoboMenuItem(7));
        // a coming exam asks whether to add it to the calendar
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());

        // getExams(null) returns every stored exam; here there is only one.
        final Exam stored = new GradeDao(editor).getExams(null).get(0);
        assertEquals(subjectId, stored.getSubjectId());
        assertEquals("Oral", stored.getExamType().getName());
        assertEquals(finals.getId(), stored.getExamGroupId());
        // the day chosen on the date screen, the time kept
        assertEquals(tomorrow + 11, DateConverter.toEpochDay(new Date(stored.getTimeMillis())));
        assertEquals(2.5f, stored.getGrade(), 0f);
        assertEquals(1.5f, stored.getWeight(), 0f);
        assertEquals("chapters 1-4", stored.getNote());

        // Pausing and resuming the exam screen makes it show the newly stored exam.
        screen.pause().resume();
        idle();
        final ViewPager pager = (ViewPager) exams.findViewById(R.id.task_fragment_pager);
        assertEquals(1, ((ListView) page(exams, 0).findViewById(android.R.id.list)).getAdapter().getCount());
        // Moving to the last page makes the pager create page 2 and keep its neighbour page 1, so
        // page() finds both.
        pager.setCurrentItem(2);
        idle();
        final TextView mean = (TextView) page(exams, 1).findViewById(R.id.mean);
        // The mean is shown with a dot and two decimals; with one exam graded 2.5, it is that
        // grade.
        assertTrue(mean.getText().toString(), mean.getText().toString().contains("2.50"));
        assertEquals("(Credit points: 1.5)", ((TextView) page(exams, 1).findViewById(R.id.info)).getText().toString());
        // Page 1 groups the exams by subject and page 2 by exam group, so each shows one group.
        final String[] groups = {"Maths", "Finals"};
        for (int position = 1; position <= 2; position++) {
            final ExpandableListView grades = (ExpandableListView) page(exams, position).findViewById(R.id.expandableGradeView);
            assertEquals(1, grades.getExpandableListAdapter().getGroupCount());
            assertEquals(groups[position - 1], ((com.fenreno.database.entity.DatabaseEntity) grades.getExpandableListAdapter().getGroup(0)).getName());
        }
    }

    @Test
    public void aStoredExamIsEditedAndDeleted() {
        final Subject art = new Subject();
        art.setName("Art");
        art.setColor(0xff4caf50);
        final Exam exam = new Exam();
        exam.setSubjectId(new SubjectDao(RuntimeEnvironment.getApplication()).save(art));
        // One day (86 400 000 ms) before now, so the exam has already passed.
        exam.setTimeMillis(System.currentTimeMillis() - 86_400_000L);
        // passed without a grade
        exam.setWithoutGrade(true);
        // A grade of -1 stands for no grade, as in the grade calculation.
        exam.setGrade(-1f);
        exam.setWeight(1f);
        exam.setNote("chapter 1");
        new GradeDao(RuntimeEnvironment.getApplication()).save(exam);

        // Built without an intent, the screen lists the stored exam as its first row.
        final ActivityController<ExamActivity> screen = Robolectric.buildActivity(ExamActivity.class).setup();
        final ListView list = (ListView) screen.get().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        final ActivityController<ExamEditActivity> editing = Robolectric.buildActivity(ExamEditActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup();
        final ExamEditActivity editor = editing.get();
        final EditText grade = (EditText) editor.findViewById(R.id.examGrade);
        final CheckBox withoutGrade = (CheckBox) editor.findViewById(R.id.exam_passed_checkbox);
        assertTrue(withoutGrade.isChecked());
        // While the box is ticked, the grade field is hidden.
        assertEquals(View.GONE, grade.getVisibility());
        // Unticking shows the grade field again and makes the exam graded.
        withoutGrade.performClick();
        // a grade that is no number is stored as none
        grade.setText("good");
        // a note edited before a chooser returns is kept
        ((EditText) editor.findViewById(R.id.exam_note)).setText("chapters 1-4");
        // Answering a chooser here checks that the note typed above survives the chooser's result
        // coming back.
        answer(editor, R.id.buttonSubjectSelect, EntityListActivity.class);
        editing.pause().resume();
        editor.onOptionsItemSelected(new RoboMenuItem(7));
        assertTrue(editor.isFinishing());
        // There is still one exam, because saving an opened exam updates it instead of adding
        // another.
        assertEquals(1, new GradeDao(editor).getExams(null).size());
        final Exam edited = new GradeDao(editor).getById(exam.getId());
        assertFalse(edited.isWithoutGrade());
        // The non-numeric grade ends up as -1, the value for no grade.
        assertEquals(-1f, edited.getGrade(), 0f);
        assertEquals("chapters 1-4", edited.getNote());

        screen.pause().resume();
        idle();
        // The long click listener is called directly for the first row, with no row view; its
        // dialog asks whether to delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the confirmation, the exam is gone from storage and the list's adapter is empty.
        assertTrue(new GradeDao(editor).getExams(null).isEmpty());
        assertEquals(0, ((ListView) screen.get().findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
