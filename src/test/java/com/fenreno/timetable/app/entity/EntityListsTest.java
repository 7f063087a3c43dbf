/*
 * Drives EntityListActivity under Robolectric through static helpers. A drawer entry's started
 * intent is captured and used to build the list. Rows are read back as text through the list's
 * adapter, and rows, context menus and name dialogs are acted on like a user would. Every helper
 * idles the main looper after acting, so work posted to the main thread has run before the next
 * read. The tests first seed the database through the DAOs and repositories, then check what the
 * lists show and what the editors receive back.
 */
package com.fenreno.timetable.app.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreno.database.dao.ExamTypeDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.LessonTypeDao;
import com.fenreno.database.dao.LocationDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.dao.TeacherDao;
import com.fenreno.database.greendao.ExamGroup;
import com.fenreno.database.greendao.ExamType;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.LessonType;
import com.fenreno.database.greendao.Location;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.entity.exam.ExamEditActivity;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.timetable.app.home2.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists EntityListActivity shows: opened from Home's drawer, they add, rename and delete;
 * opened from the lesson and exam editors, a tap returns the chosen entity to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityListsTest {

    /**
     * The application context, used to build the DAOs and repositories that seed and read back
     * data.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * @return the intent Home's drawer entry starts
     */
    public static Intent fromDrawer(HomeActivity home, int entry) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        // Robolectric records the started intent instead of launching it; this is null if the
        // drawer entry started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    public static EntityListActivity open(Intent intent) {
        // setup takes the activity through create, start and resume; idling afterwards runs work
        // posted during startup before any row is read.
        final EntityListActivity activity = Robolectric.buildActivity(EntityListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static ListView list(EntityListActivity activity) {
        // The list is the ListFragment placed in R.id.fragment_content; the cast fails if another
        // fragment type sits there.
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content)).getListView();
    }

    public static List<String> rows(EntityListActivity activity) {
        final ListView list = list(activity);
        final List<String> rows = new ArrayList<>();
        for (int position = 0; position < list.getCount(); position++) {
            // Rows are built through the adapter with no recycled view rather than read from the
            // list's children, so rows that are not laid out are read too; each row needs an
            // android.R.id.text1 TextView.
            final TextView text = list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private static int position(EntityListActivity activity, String row) {
        shadowOf(Looper.getMainLooper()).idle();
        // indexOf takes the first match, so with duplicate names the first row is used; a missing
        // row fails with the current rows in the message.
        final int position = rows(activity).indexOf(row);
        assertTrue(row + " not in " + rows(activity), position >= 0);
        return position;
    }

    public static void tap(EntityListActivity activity, String row) {
        final ListView list = list(activity);
        final int position = position(activity, row);
        // getChildAt indexes laid-out children, so using the data position as a child index relies
        // on the list being unscrolled and the row visible.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Long-presses the row and picks the context menu's entry with the given title.
     */
    public static void longPress(EntityListActivity activity, String row, int entry) {
        final ListView list = list(activity);
        // A long click opens the row's context menu, which Robolectric shows as an AlertDialog.
        list.getChildAt(position(activity, row)).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog shown is taken to be the context menu just opened.
        final AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        final ListView entries = menu.getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are matched by their text against a string resource, so entry is a string id
            // such as R.string.edit, not a menu item id.
            if (entries.getAdapter().getItem(i).toString().equals(activity.getString(entry))) {
                shadowOf(entries).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no entry's text matches the requested string.
        throw new AssertionError("no menu entry " + activity.getString(entry));
    }

    /**
     * Types the name into the list's name dialog and confirms it.
     */
    private static void enterName(String name) {
        // The latest dialog must be the name dialog, whose custom view is the EditText itself;
        // setText replaces any prefilled name.
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // Confirming and then idling lets the save and the list's reload reach the rows before the
        // caller reads them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachListFromTheDrawerAddsRenamesAndDeletes() {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each pair is a drawer menu id and the string expected as the opened list's title; the
        // same add, rename and delete cycle runs for every list.
        final int[][] lists = {{R.id.nav_teachers, R.string.teachers}, {R.id.nav_locations, R.string.locations},
                {R.id.nav_lesson_types, R.string.lesson_types}, {R.id.nav_exam_types, R.string.exam_types},
                {R.id.nav_timetables, R.string.all_your_schedules}};
        for (int[] entry : lists) {
            final EntityListActivity activity = open(fromDrawer(home, entry[0]));
            final String title = activity.getString(entry[1]);
            assertEquals(title, activity.getSupportActionBar().getTitle());
            // Rows already present are kept so the list can be compared after the delete.
            final List<String> before = rows(activity);

            activity.getFab().performClick();
            // The name is typed with surrounding spaces and later found as "Blue", so the list
            // must store it trimmed.
            enterName(" Blue ");
            assertEquals(title, before.size() + 1, rows(activity).size());
            longPress(activity, "Blue", R.string.edit);
            // The edit dialog opens prefilled with the row's current name.
            assertEquals("Blue", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
            enterName("Green");
            assertTrue(title, rows(activity).contains("Green") && !rows(activity).contains("Blue"));
            // Renaming replaces the row in place, so the count stays one above the start.
            assertEquals(title, before.size() + 1, rows(activity).size());

            longPress(activity, "Green", R.string.delete);
            // After the delete the rows equal the earlier ones in both content and order.
            assertEquals(title, before, rows(activity));
        }
    }

    @Test
    public void aTapOnATimetableOutsideChoosingMakesItTheCurrentOne() {
        final TimetableRepository timetables = new TimetableRepository(context);
        final Timetable second = new Timetable();
        second.setName("Year 11");
        // The default timetable is made to exist, so together with the saved one the list shows
        // two.
        timetables.getOrCreateTimetable(R.string.timetable);
        final long secondId = timetables.save(second);
        final EntityListActivity activity = open(fromDrawer(Robolectric.buildActivity(HomeActivity.class).setup().get(),
                R.id.nav_timetables));
        // The subtitle counts the timetables: the default plus Year 11 gives "2 timetables".
        assertEquals("2 timetables", activity.getSupportActionBar().getSubtitle().toString());
        tap(activity, "Year 11");
        // Opened from the drawer, a tap makes the tapped timetable current; a new repository reads
        // the stored id back.
        assertEquals(secondId, new TimetableRepository(context).getCurrentTimetableId(R.string.timetable));
    }

    /**
     * Taps the editor's button, chooses the row in the list it opens and hands the list's answer
     * back to the editor.
     */
    private static void choose(ActivityController<? extends Activity> screen, int button, int listType, String row) {
        // The order matters: the editor is paused and stopped before the list opens, as it would
        // be behind another activity. It is restarted and resumed only after the result is
        // delivered, so the editor applies the choice on its normal return path.
        final Activity editor = screen.get();
        editor.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop();
        // The intent started for a result carries list_type, which tells the list what to show;
        // the same intent is handed back later so the shadow can match the result to its request.
        final Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(listType, intent.getIntExtra("list_type", 0));
        final EntityListActivity list = open(intent);
        tap(list, row);
        // A tap in choosing mode finishes the list with a result.
        assertTrue(list.isFinishing());
        shadowOf(editor).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // On return the editor's button shows the chosen row's name.
        assertEquals(row, ((TextView) editor.findViewById(button)).getText().toString());
    }

    @Test
    public void theEditorsChoosersReturnTheChosenEntity() {
        final Subject maths = new Subject();
        maths.setName("Maths");
        maths.setColor(0xff3366cc);
        final SubjectDao subjects = new SubjectDao(context);
        subjects.save(maths);
        final Subject art = new Subject();
        art.setName("Art");
        art.setColor(0xffcc3366);
        subjects.save(art);
        final Teacher teacher = new Teacher();
        teacher.setName("Ms Brown");
        new TeacherDao(context).save(teacher);
        final Location location = new Location();
        location.setName("Room 12");
        new LocationDao(context).save(location);
        final ExamType examType = new ExamType();
        examType.setName("Oral");
        new ExamTypeDao(context).save(examType);
        final LessonType lessonType = new LessonType();
        lessonType.setName("Lab");
        new LessonTypeDao(context).save(lessonType);
        final Timetable timetable = new Timetable();
        timetable.setName("Year 10");
        new TimetableRepository(context).save(timetable);
        final ExamGroup group = new ExamGroup();
        group.setName("Finals");
        // The exam group is inserted directly through the session that
        // DatabaseInitializer.initialize returns.
        DatabaseInitializer.initialize(context).getExamGroupDao().insert(group);

        final ActivityController<ExamEditActivity> exam = Robolectric.buildActivity(ExamEditActivity.class,
                new Intent(context, ExamEditActivity.class)).setup();
        // Each button asks for its own list_type: 2 for subjects, 6 for exam types, 1 for
        // timetables and 8 for exam groups; the lesson editor uses 7 for lesson types, 3 for
        // teachers and 4 for locations.
        choose(exam, R.id.buttonSubjectSelect, 2, "Art");
        choose(exam, R.id.button_exam_type, 6, "Oral");
        choose(exam, R.id.buttonSchedule, 1, "Year 10");
        choose(exam, R.id.button_exam_group, 8, "Finals");

        final ActivityController<LessonEditActivity> lesson = Robolectric.buildActivity(LessonEditActivity.class,
                new Intent(context, LessonEditActivity.class)).setup();
        // Idling after setup runs work the lesson editor posted while starting, before the first
        // chooser is used.
        shadowOf(Looper.getMainLooper()).idle();
        choose(lesson, R.id.button_subject, 2, "Art");
        choose(lesson, R.id.type, 7, "Lab");
        choose(lesson, R.id.teacher, 3, "Ms Brown");
        choose(lesson, R.id.location, 4, "Room 12");
    }

    @Test
    public void deletingATeacherLeavesItsLessonsWithoutTeacher() {
        final Subject art = new Subject();
        art.setName("Art");
        art.setColor(0xffcc3366);
        final Teacher teacher = new Teacher();
        teacher.setName("Ms Brown");
        final long teacherId = new TeacherDao(context).save(teacher);
        final Lesson lesson = new Lesson();
        // The lesson belongs to the current timetable and is linked to the teacher that will be
        // deleted.
        lesson.setTimetableId(new TimetableRepository(context).getCurrentTimetableId(R.string.timetable));
        lesson.setSubjectId(new SubjectDao(context).save(art));
        lesson.setTeacherId(teacherId);
        lesson.setDayOfWeek(2);
        final LessonDao lessons = new LessonDao(context);
        final long lessonId = lessons.save(lesson);

        // list_type 3 opens the teacher list directly, as the lesson editor's teacher button does.
        final EntityListActivity activity = open(new Intent(context, EntityListActivity.class).putExtra("list_type", 3));
        longPress(activity, "Ms Brown", R.string.delete);
        // The only teacher is gone, so the list is empty.
        assertEquals(Arrays.asList(), rows(activity));
        assertNull(new TeacherDao(context).getById(teacherId));
        // The lesson survives the delete, with its teacher link cleared instead of the lesson
        // being removed.
        assertNull(lessons.getById(lessonId).getTeacher());

        // the lesson editor offers to choose a teacher again
        final LessonEditActivity editor = Robolectric.buildActivity(LessonEditActivity.class, new Intent(context, LessonEditActivity.class)
                .putExtra("lesson_id", lessonId).putExtra("lesson_create_new", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no teacher, the editor's button falls back to the choose_teacher prompt.
        assertEquals(context.getString(R.string.choose_teacher), ((TextView) editor.findViewById(R.id.teacher)).getText().toString());
    }
}
