/*
 * Shows one day as a list of Epoxy models in a RecyclerView. The date travels in the arguments as
 * an epoch day. showModels reads it back and replaces every model with a fresh result of
 * createModels; this happens on each resume and after each action that changes the day, such as
 * deleting a lesson or closing the holiday card. The fragment is the listener of its own rows, so
 * their taps and long presses come back into the methods below, which open other screens, or
 * change the data and rebuild.
 */
package com.fenreno.timetable.app.entity.lesson.day;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.DaoSession;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.components.epoxy.ModelListAdapter;
import com.fenreno.timetable.app.entity.LessonRepository;
import com.fenreno.timetable.app.entity.exam.ExamActivity;
import com.fenreno.timetable.app.entity.lesson.day.actions.TaskActions;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.BreakEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.ExamEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.HolidayEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.LessonEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.NoLessonEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.epoxymodels.TaskEpoxyModel;
import com.fenreno.timetable.app.entity.lesson.day.listener.ExamActions;
import com.fenreno.timetable.app.entity.lesson.day.listener.HolidayActions;
import com.fenreno.timetable.app.entity.lesson.day.listener.LessonActions;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.timetable.app.entity.task.TaskActivity;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;
import com.fenreno.utilities.DateConverter;
import com.fenreno.utilities.TimeUtils;
import com.fenreno.utilities.Week;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * One day of the day view: a holiday card when the day lies in a holiday, the lessons of the
 * current timetable that take place on the day by their start, with the breaks between them, or
 * the "no lessons" card, then the day's exams and its open tasks. It acts on the taps on them.
 */
public class LessonDayFragment extends BaseFragment implements LessonActions, ExamActions, HolidayActions, TaskActions {

    /**
     * The date is stored as its epoch-day long, since a Bundle holds no LocalDate.
     */
    private static final String KEY_DATE = "date.epoch.day";

    /**
     * One adapter serves the fragment's whole life. Each new view from onCreateView is attached to
     * it, so models set earlier still show after the view is made again.
     */
    private final ModelListAdapter adapter = new ModelListAdapter();
    /**
     * Kept only in this instance's field, not in the arguments or saved state, so a newly made
     * fragment for the same day shows the card again.
     */
    private boolean holidayClosed;

    static LessonDayFragment newInstance(LocalDate date) {
        final Bundle args = new Bundle();
        args.putLong(KEY_DATE, date.toEpochDay());
        final LessonDayFragment fragment = new LessonDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the whole view; no layout is inflated.
        final RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // lessons, exams and tasks edited meanwhile show as they are now
        showModels();
    }

    private void showModels() {
        // Works only on a fragment made by newInstance, because the date comes from its arguments.
        adapter.setModels(createModels(LocalDate.ofEpochDay(getArguments().getLong(KEY_DATE))));
    }

    /**
     * Builds the day from scratch on each call, with new DAOs and a repository for the current
     * timetable whose Week is made from the preferences and this date. The models come in a fixed
     * order: holiday card, then lessons with breaks or the no-lesson card, then exams, then one
     * tasks row.
     */
    List<EpoxyModel<?>> createModels(LocalDate date) {
        final Context context = getContext();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final HolidayDao holidayDao = new HolidayDao(context);
        final LessonRepository repository = new LessonRepository(new LessonDao(context), new GradeDao(context),
                new TimetableRepository(context).getOrCreateTimetable(R.string.timetable), holidayDao,
                new Week(preferences, date));
        final List<EpoxyModel<?>> models = new ArrayList<>();

        // noon lies inside every day of a holiday
        final Holiday holiday = holidayDao.isHolyday(TimeUtils.toCalendar(date, 12 * 60));
        // Closing the card hides it for the rest of this fragment's life. With the card hidden, a
        // day with no lessons gets the no-lesson card instead.
        final boolean showHoliday = holiday != null && !holidayClosed;
        if (showHoliday) {
            models.add(new HolidayEpoxyModel(holiday, this));
        }

        // a break is the time from the latest end so far to the start of the next lesson
        final List<Lesson> lessons = repository.getLessons(date);
        // Null until the first lesson, so no break comes before it.
        Integer lastEnd = null;
        for (Lesson lesson : lessons) {
            if (lastEnd != null && lesson.getStartMinute() > lastEnd) {
                models.add(new BreakEpoxyModel(lesson.getStartMinute() - lastEnd));
            }
            models.add(new LessonEpoxyModel(lesson, lesson.getWeek(preferences), this));
            // Keeping the latest end, not the last one, stops overlapping lessons from making a
            // break. Take lessons 480–570, 500–545 and 600–645. After the first, lastEnd is 570.
            // The second starts at 500, not after 570, so it gets no break and lastEnd stays 570.
            // The third starts at 600 and gets a break of 30.
            lastEnd = lastEnd == null ? lesson.getEndMinute() : Math.max(lastEnd, lesson.getEndMinute());
        }
        // A holiday day with no lessons shows just the holiday card.
        if (lessons.isEmpty() && !showHoliday) {
            models.add(new NoLessonEpoxyModel(date));
        }

        final DaoSession session = DatabaseInitializer.initialize(context);
        // The exam query is half-open, from toDate of this day up to but not including toDate of
        // the next day, so a time equal to the next day's start belongs to the next day.
        final long dayStart = DateConverter.toDate(date).getTime();
        final long dayEnd = DateConverter.toDate(date.plusDays(1)).getTime();
        for (Exam exam : session.getExamDao().queryBuilder()
                .where(ExamDao.Properties.TimeMillis.ge(dayStart), ExamDao.Properties.TimeMillis.lt(dayEnd))
                .orderAsc(ExamDao.Properties.TimeMillis)
                .list()) {
            models.add(new ExamEpoxyModel(exam, this));
        }

        // Only tasks not marked done whose DueDate equals this date's epoch-day number.
        final List<Task> tasks = session.getTaskDao().queryBuilder()
                .where(TaskDao.Properties.Done.eq(false), TaskDao.Properties.DueDate.eq(date.toEpochDay()))
                .list();
        // All of the day's tasks share one row, and no row is added when the list is empty.
        if (!tasks.isEmpty()) {
            models.add(new TaskEpoxyModel(tasks, this));
        }
        return models;
    }

    @Override
    public void onLessonClick(Lesson lesson, View view) {
        final Intent intent = new Intent(getContext(), LessonEditActivity.class);
        // The same extras that LessonListFragment.editEntity sends: the lesson's id and false for
        // lesson_create_new.
        intent.putExtra("lesson_id", lesson.getId());
        intent.putExtra("lesson_create_new", false);
        startActivity(intent);
    }

    /**
     * Offers to edit or delete the lesson.
     */
    @Override
    public boolean onLessonLongClick(final Lesson lesson, final View view) {
        final PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add(Menu.NONE, 1, Menu.NONE, R.string.edit).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onLessonClick(lesson, view);
                return true;
            }
        });
        menu.getMenu().add(Menu.NONE, 2, Menu.NONE, R.string.delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                confirmDelete(lesson);
                return true;
            }
        });
        menu.show();
        // True marks the long press as handled; the menu items also return true for their clicks.
        return true;
    }

    private void confirmDelete(final Lesson lesson) {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.delete_x_question_title, lesson.getTitle()))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by key through a fresh session, reports the lesson object to the
                        // tracker, updates the widgets, then rebuilds this day.
                        DatabaseInitializer.initialize(getContext()).getLessonDao().deleteByKey(lesson.getId());
                        getTracker().reportLessonRemoved(lesson);
                        WidgetUpdater.update();
                        showModels();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onExamClick() {
        // Opens the exam screen without telling it which exam was tapped.
        startActivity(new Intent(getContext(), ExamActivity.class));
    }

    @Override
    public void onCloseClick() {
        holidayClosed = true;
        showModels();
    }

    @Override
    public void onTasksClicked() {
        startActivity(new Intent(getContext(), TaskActivity.class));
    }
}
