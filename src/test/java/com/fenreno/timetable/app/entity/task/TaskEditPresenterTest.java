/*
 * Tests TaskEditPresenter on its own, built on a real TaskEditActivity and the default
 * preferences, with the database filled through the DAOs. Each test makes its own presenter and
 * calls its setters, readExtras or selectSubject, then checks what it reports and the task it
 * builds. The tests always call getSubjectNames before selectSubject, so the index points into the
 * list of names that call loaded.
 */
package com.fenreno.timetable.app.entity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.entity.TaskPriority;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.settings.SettingsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

/**
 * The task editor's rules: what may be stored, which task the extras open and the due date a
 * subject gives.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskEditPresenterTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a freshly set-up
     * activity.
     */
    private final TaskEditActivity activity = Robolectric.buildActivity(TaskEditActivity.class).setup().get();

    /**
     * Each call returns a new presenter, so the only state the presenters share is the database
     * and the preferences.
     */
    private TaskEditPresenter presenter() {
        return new TaskEditPresenter(activity, new SettingsPreferences(PreferenceManager.getDefaultSharedPreferences(activity)));
    }

    private long subject(String name) {
        final Subject subject = new Subject();
        subject.setName(name);
        return new SubjectDao(activity).save(subject);
    }

    @Test
    public void aTaskNeedsATitleOrASubject() {
        subject("Maths");
        final TaskEditPresenter presenter = presenter();
        // A presenter with no input fails validation, and a title made only of spaces fails the
        // same way.
        assertEquals(activity.getString(R.string.task_title_missing), presenter.validate());
        presenter.setTitle("   ");
        assertEquals(activity.getString(R.string.task_title_missing), presenter.validate());

        presenter.setTitle("Read chapter 3");
        assertNull(presenter.validate());
        assertEquals("Read chapter 3", presenter.getTask().getName());

        // without a typed title the subject names the task
        presenter.setTitle("");
        // Index 0 is Maths, the only subject stored.
        presenter.getSubjectNames();
        presenter.selectSubject(0);
        assertEquals("Maths", presenter.getTitleHint());
        assertNull(presenter.validate());
        assertEquals("Maths", presenter.getTask().getName());
    }

    @Test
    public void extrasOpenAStoredTaskOnly() {
        final Task stored = new Task();
        stored.setName("Essay");
        stored.setSubjectId(subject("English"));
        stored.setPriority(TaskPriority.HIGH);
        stored.setDueDate(LocalDate.of(2024, 3, 5));
        final long id = DatabaseInitializer.initialize(activity).getTaskDao().insert(stored);

        final TaskEditPresenter presenter = presenter();
        final Bundle extras = new Bundle();
        extras.putLong(TaskEditPresenter.KEY_TASK_ID, id);
        // readExtras loads the stored task with the given id, so every getter below reports that
        // task's values.
        presenter.readExtras(extras);
        assertEquals("Essay", presenter.getTitle());
        assertEquals("English", presenter.getSubjectName());
        assertEquals(TaskPriority.HIGH, presenter.getPriority());
        assertEquals(LocalDate.of(2024, 3, 5), presenter.getDueDate());
        // A description that was never set comes back as an empty string, not null.
        assertEquals("", presenter.getDescription());
        assertEquals((Long) id, presenter.getTask().getId());

        // an id that is not stored leaves a new task
        final TaskEditPresenter other = presenter();
        // The id one past the inserted row is not stored, so this presenter keeps an unsaved task
        // with the default values.
        extras.putLong(TaskEditPresenter.KEY_TASK_ID, id + 1);
        other.readExtras(extras);
        assertEquals("", other.getTitle());
        assertNull(other.getTask().getId());
        assertEquals(TaskPriority.NORMAL, other.getPriority());
    }

    @Test
    public void aSubjectMakesTheTaskDueAtItsNextLesson() {
        final long chemistry = subject("Chemistry");
        final LocalDate inThreeDays = LocalDate.now().plusDays(3);
        final Lesson lesson = new Lesson();
        lesson.setTimetableId(new TimetableRepository(activity).getCurrentTimetableId(R.string.timetable));
        lesson.setSubjectId(chemistry);
        // Calendar numbering: Sunday 1 to Saturday 7
        lesson.setDayOfWeek(inThreeDays.getDayOfWeek().getValue() % 7 + 1);
        lesson.setStartMinute(480);
        lesson.setEndMinute(525);
        new LessonDao(activity).save(lesson);

        final TaskEditPresenter presenter = presenter();
        presenter.getSubjectNames();
        presenter.selectSubject(0);
        // Choosing the subject sets the due date to the day of its next lesson, three days ahead.
        assertEquals(inThreeDays, presenter.getDueDate());
    }
}
