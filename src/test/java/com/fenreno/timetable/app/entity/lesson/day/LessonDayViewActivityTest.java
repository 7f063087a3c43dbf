/*
 * Covers LessonDayViewActivity and its LessonDayFragment, reached both from HomeActivity and by
 * building the activity directly. Helpers write lessons, subjects, exams and tasks into the
 * database for a chosen date. The activity is then built and the main looper idled so its pages
 * load. Rows are found by their exact text and clicked, and the tests check the started intents or
 * what is stored. One test calls createModels on the fragment to see which models a date yields
 * and in what order. Tests that use A/B weeks switch them on in the default preferences before
 * building anything.
 */
package com.fenreno.timetable.app.entity.lesson.day;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.entity.TaskPriority;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.exam.ExamActivity;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.BreakEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.ExamEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.HolidayEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.LessonEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.NoLessonEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.TaskEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.timetable.app.entity.task.TaskActivity;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.utilities.DateConverter;
import com.fenreno.utilities.Week;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day view as Home opens it, and the rules of a day's list.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonDayViewActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The default preferences hold the A/B week switch that Week reads; tests needing weeks turn
     * it on here before any view or Week is built.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void homeOpensTodaysLessonsWhichSwipeToTheNextDays() {
        final LocalDate today = LocalDate.now();
        // Times are minutes from midnight: 480 is 8:00 and 525 is 8:45, which the row shows on two
        // lines.
        final Lesson maths = lesson("Maths", today, 480, 525, null);
        maths.setNote("Bring the atlas");
        // Saved a second time so the note set after the helper's first save is stored too.
        new LessonDao(context).save(maths);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling lets the home screen finish work it posted before the drawer is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_day_view, 0);
        assertEquals(LessonDayViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The drawer's intent was taken above, so the intent from this tap is the one the day view
        // is built from.
        home.findViewById(R.id.layout_week_view).performClick();
        final LessonDayViewActivity activity = Robolectric.buildActivity(LessonDayViewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The title is the day view label followed by the shown day's month name in the default
        // locale.
        assertEquals(title(today), activity.getSupportActionBar().getTitle());
        final View row = findText(activity.findViewById(R.id.task_fragment_pager), "Maths");
        assertEquals("8:00 AM\n8:45 AM", ((TextView) row.findViewById(R.id.lesson_time)).getText().toString());
        // the note opens under the lesson
        row.findViewById(R.id.lesson_more).performClick();
        // Tapping the more button shows the note view under the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lesson_note).getVisibility());
        row.performClick();
        final Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonEditActivity.class.getName(), edit.getComponent().getClassName());
        // The row tap opens the editor on the lesson's id in edit mode; the defaults 0 and true
        // make a missing extra fail.
        assertEquals((long) maths.getId(), edit.getLongExtra("lesson_id", 0));
        assertEquals(false, edit.getBooleanExtra("lesson_create_new", true));

        final ViewPager pager = activity.findViewById(R.id.task_fragment_pager);
        // The pager holds seven days starting today; index 6, the last page, is six days ahead and
        // retitles the bar.
        assertEquals(7, pager.getAdapter().getCount());
        pager.setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title(today.plusDays(6)), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theRowsDoWhatTheirActionsSay() {
        final LocalDate today = LocalDate.now();
        final Lesson maths = lesson("Maths", today, 480, 525, null);
        // The exam is set 600 minutes into today, 10:00, for the lesson's own subject, so its row
        // text is built from that subject's name.
        exam(maths.getSubject(), today, 600);
        // An undone task due today is listed, and its tap must open TaskActivity.
        task("Read", today, false);
        final LessonDayViewActivity activity = Robolectric.buildActivity(LessonDayViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final View pager = activity.findViewById(R.id.task_fragment_pager);

        // the exam's row names its subject
        findText(pager, "Maths ").performClick();
        // The trailing space in "Maths " matches only the exam row, not the lesson row "Maths";
        // its tap must start ExamActivity.
        assertEquals(ExamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        findText(pager, "Read").performClick();
        assertEquals(TaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a long press offers to edit or delete the lesson
        findText(pager, "Maths").performLongClick();
        // The long press shows a popup whose first item is the edit entry.
        final PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(context.getString(R.string.edit), menu.getMenu().getItem(0).getTitle().toString());
        // The item with id 2 must open the confirmation whose positive button removes the lesson.
        menu.getMenu().performIdentifierAction(2, 0);
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the delete no lesson is stored, and the page no longer shows a view whose text is
        // exactly "Maths".
        assertEquals(0, new LessonDao(context).count());
        assertEquals(null, findText(pager, "Maths"));
    }

    @Test
    public void switchingTheWeekShowsTheOtherWeeksLessons() {
        // A/B weeks are turned on before Week is computed and before the activity is built.
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).apply();
        final LocalDate today = LocalDate.now();
        // Today's week letter as Week prints it; whichever it is, the asserts below expect only
        // that week's lesson.
        final String thisWeek = new Week(preferences, today).toString();
        // Chemistry is tied to week A and English to week B, both today at different times.
        lesson("Chemistry", today, 480, 525, Week.WeekType.A.getId());
        lesson("English", today, 540, 585, Week.WeekType.B.getId());
        final LessonDayViewActivity activity = Robolectric.buildActivity(LessonDayViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final View pager = activity.findViewById(R.id.task_fragment_pager);
        // The subtitle ends with the current week letter in brackets.
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().endsWith("(" + thisWeek + ")"));
        assertEquals(thisWeek.equals("A"), findText(pager, "Chemistry") != null);
        assertEquals(thisWeek.equals("B"), findText(pager, "English") != null);
        // the lesson names its week
        assertTrue(findText(pager, thisWeek) != null);

        // Menu item 347 must switch the shown week: afterwards the subtitle no longer ends with
        // this week's letter, and the other week's lesson replaces this one.
        shadowOf(activity).clickMenuItem(347);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!activity.getSupportActionBar().getSubtitle().toString().endsWith("(" + thisWeek + ")"));
        assertEquals(thisWeek.equals("B"), findText(pager, "Chemistry") != null);
        assertEquals(thisWeek.equals("A"), findText(pager, "English") != null);
    }

    @Test
    public void aDayListsItsLessonsInOrderWithBreaksBetweenThem() {
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).apply();
        // 2024-10-07 is a Monday
        final LocalDate monday = LocalDate.of(2024, 10, 7);
        // Which week the fixed Monday falls in depends on the stored settings, so the other week
        // is derived from it; Music, tied to that other week, must never show.
        final int thisWeek = new Week(preferences, monday).getValue();
        final int otherWeek = thisWeek == Week.WeekType.A.getId() ? Week.WeekType.B.getId() : Week.WeekType.A.getId();
        // Created out of time order: Maths is inserted first but must come third, so the list is
        // sorted by start minute.
        final Lesson third = lesson("Maths", monday, 585, 630, null);
        final Lesson first = lesson("Physics", monday, 480, 525, thisWeek);
        // English starts at 525, exactly where Physics ends, so no break falls between them; Maths
        // starts at 585, 15 minutes after English ends at 570, which yields the one break.
        final Lesson second = lesson("English", monday, 525, 570, null);
        lesson("Music", monday, 630, 675, otherWeek);
        // Art falls on Monday but only applies from Tuesday, so it must be left out; the second
        // save stores that start date.
        final Lesson later = lesson("Art", monday, 700, 745, null);
        later.setStartDate(monday.plusDays(1));
        new LessonDao(context).save(later);
        // Sports, the Tuesday exam and the Tuesday task are on another weekday or date and must
        // not appear on Monday.
        lesson("Sports", monday.plusDays(1), 480, 525, null);
        exam(first.getSubject(), monday, 600);
        exam(first.getSubject(), monday.plusDays(1), 600);
        task("Read", monday, false);
        // The done task is left out; only the undone "Read" yields a task model.
        task("Write", monday, true);
        task("Draw", monday.plusDays(1), false);
        final LessonDayFragment fragment = dayFragment();

        // createModels is called directly with the date, without the pager, so the model order can
        // be compared.
        final List<EpoxyModel<?>> models = fragment.createModels(monday);

        // Expected: Physics, English, the 570 to 585 break, Maths, then the exam and the task
        // after all lessons.
        assertEquals(types(LessonEpoxyModel.class, LessonEpoxyModel.class, BreakEpoxyModel.class, LessonEpoxyModel.class,
                ExamEpoxyModel.class, TaskEpoxyModel.class), types(models));
        // Lesson models use the lesson's row id as model id, so the ids pin which lesson sits
        // where.
        assertEquals((long) first.getId(), models.get(0).id());
        assertEquals((long) second.getId(), models.get(1).id());
        assertEquals((long) third.getId(), models.get(3).id());
        // a free day shows the "no lessons" card
        assertEquals(types(NoLessonEpoxyModel.class), types(fragment.createModels(monday.minusDays(1))));
    }

    @Test
    public void aHolidayTakesTheLessonsPlace() {
        final LocalDate today = LocalDate.now();
        lesson("Maths", today, 480, 525, null);
        final Holiday holiday = new Holiday();
        holiday.setName("Autumn");
        // The holiday runs from four days ago through today, so today lies inside it.
        holiday.setStart(today.minusDays(4));
        holiday.setEnd(today);
        new HolidayDao(context).insert(holiday);
        // On today's page, the holiday card replaces the lesson row.
        final View day = dayFragment().getView();
        assertTrue(findText(day, "Autumn") != null);
        assertEquals(null, findText(day, "Maths"));

        // closed, it leaves a day without lessons
        day.findViewById(R.id.close).performClick();
        // Idling lets the page rebuild after the close tap; the holiday card is gone and the
        // no-lessons card stands in its place.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, findText(day, "Autumn"));
        assertTrue(findText(day, context.getString(R.string.no_lessons_title)) != null);
    }

    /**
     * Builds the day view without an intent and returns its first fragment, cast to
     * LessonDayFragment; the cast fails if another fragment comes first.
     */
    private LessonDayFragment dayFragment() {
        final LessonDayViewActivity activity = Robolectric.buildActivity(LessonDayViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (LessonDayFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The pattern " MMMM" starts with a space, so the label and the month name are joined by one
     * space.
     */
    private String title(LocalDate date) {
        return context.getString(R.string.home_menu_day_view_label) + date.format(DateTimeFormatter.ofPattern(" MMMM", Locale.getDefault()));
    }

    /**
     * Turns the expected classes into a list comparable with the result of the overload below.
     */
    private static List<Class<?>> types(Class<?>... types) {
        final List<Class<?>> list = new ArrayList<>();
        for (Class<?> type : types) {
            list.add(type);
        }
        return list;
    }

    /**
     * Maps each model to its class, so a failing comparison prints the whole order.
     */
    private static List<Class<?>> types(List<EpoxyModel<?>> models) {
        final List<Class<?>> list = new ArrayList<>();
        for (EpoxyModel<?> model : models) {
            list.add(model.getClass());
        }
        return list;
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. The first match in
     * child order wins, and null means there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // the row is the clickable parent of the subject's name
            View row = view;
            // Climbs until a clickable view or the top of the hierarchy, so clicks land on the
            // row's handler; without a clickable ancestor, the topmost view is returned.
            while (!row.isClickable() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Stores a lesson on the date's weekday. A null week keeps it in either week, as Maths and
     * English on Monday show; otherwise it is limited to that week's id.
     */
    private Lesson lesson(String subjectName, LocalDate date, int start, int end, Integer week) {
        final Lesson lesson = new Lesson();
        // Every lesson goes into the timetable fetched or created for that string resource.
        lesson.setTimetable(new TimetableRepository(context).getOrCreateTimetable(R.string.timetable));
        // Each call stores a new subject, even when the name repeats.
        lesson.setSubject(subject(subjectName));
        // Weekdays count from Sunday: ISO Monday 1 becomes 1 % 7 + 1 = 2, and Sunday 7 becomes 7 %
        // 7 + 1 = 1.
        lesson.setDayOfWeek(date.getDayOfWeek().getValue() % 7 + 1);
        lesson.setStartMinute(start);
        lesson.setEndMinute(end);
        lesson.setWeek(week);
        new LessonDao(context).save(lesson);
        return lesson;
    }

    private Subject subject(String name) {
        final Subject subject = new Subject();
        subject.setName(name);
        subject.setColor(0xff3366cc);
        final SubjectDao subjects = new SubjectDao(context);
        // Reads the subject back by the id that save returns, so the caller holds the stored row.
        return subjects.getById(subjects.save(subject));
    }

    private void exam(Subject subject, LocalDate date, int minute) {
        final Exam exam = new Exam();
        exam.setSubjectId(subject.getId());
        // The exam time is the date's millisecond value from DateConverter plus the minutes; the L
        // suffix keeps the product long, and 600 adds 36,000,000 ms.
        exam.setTimeMillis(DateConverter.toDate(date).getTime() + minute * 60000L);
        new GradeDao(context).save(exam);
    }

    private void task(String name, LocalDate due, boolean done) {
        final Task task = new Task();
        task.setName(name);
        task.setDueDate(due);
        task.setDone(done);
        task.setPriority(TaskPriority.NORMAL);
        // Tasks are inserted through the task DAO of the database that DatabaseInitializer
        // returns.
        DatabaseInitializer.initialize(context).getTaskDao().insert(task);
    }
}
