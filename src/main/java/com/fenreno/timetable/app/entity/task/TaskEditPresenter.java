/*
 * Keeps the state of the task edit screen and turns it into a task to store. The constructor
 * builds a new task, and readExtras may swap in a stored one. saveState and restoreState carry the
 * input across a recreated screen: the task is reloaded first, then the kept values are written
 * over it. The typed title stays apart from the task until getTask, which names the task, gives it
 * a global id and stamps the modification time. Choosing a subject goes through getSubjectNames,
 * which caches the list, then selectSubject, which indexes that list and moves the due date to the
 * subject's next lesson.
 */
package com.fenreno.timetable.app.entity.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.entity.TaskPriority;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.settings.SettingsPreferences;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

/**
 * Holds the task that {@link TaskEditActivity} edits: the input, its defaults and the rule for
 * storing it.
 */
public class TaskEditPresenter {

    /**
     * The extra holding the id of the task to edit (the id column's name).
     */
    public static final String KEY_TASK_ID = TaskDao.Properties.Id.columnName;

    /**
     * Bundle keys for the kept input. The task id itself is kept under KEY_TASK_ID, so
     * restoreState can reload the stored task through readExtras.
     */
    private static final String STATE_TITLE = "task.title";
    private static final String STATE_DESCRIPTION = "task.description";
    private static final String STATE_SUBJECT = "task.subject";
    private static final String STATE_DUE = "task.due";
    private static final String STATE_PRIORITY = "task.priority";
    private static final String STATE_PHOTO = "task.photo";

    private final TaskEditActivity activity;
    private final SettingsPreferences settings;
    private final SubjectDao subjectDao;

    /**
     * The task being edited: the new one from createTask until readExtras loads a stored one. The
     * getters and setters below read and write it directly.
     */
    private Task task;
    /**
     * The typed title, kept apart from the task's name until getTask writes it, or the subject's
     * name, into the task.
     */
    private String title = "";
    private Subject subject;
    /**
     * Filled by getSubjectNames and indexed by selectSubject, so it stays null until the names
     * have been asked for.
     */
    private List<Subject> subjects;

    public TaskEditPresenter(TaskEditActivity activity, SettingsPreferences settings) {
        this.activity = activity;
        this.settings = settings;
        this.subjectDao = new SubjectDao(activity);
        // Runs after settings is assigned, because createTask reads the weekend settings.
        this.task = createTask();
    }

    /**
     * A new task is open, of normal priority and due on the next day the week shows.
     */
    private Task createTask() {
        final Task newTask = new Task();
        newTask.setDescription("");
        newTask.setPriority(TaskPriority.NORMAL);
        newTask.setDone(false);
        // Starts at tomorrow and steps past hidden weekend days. On a Friday with Saturday hidden
        // and Sunday shown, Sunday is due; with both hidden, Monday. Weekdays always pass, so the
        // loop takes at most two steps.
        LocalDate due = LocalDate.now().plusDays(1);
        while ((due.getDayOfWeek() == DayOfWeek.SATURDAY && !settings.isShowSaturday())
                || (due.getDayOfWeek() == DayOfWeek.SUNDAY && !settings.isShowSunday())) {
            due = due.plusDays(1);
        }
        newTask.setDueDate(due);
        return newTask;
    }

    /**
     * Loads the stored task whose id the extras hold under {@link #KEY_TASK_ID}; without one, or
     * for an id that is not stored, the new task stays.
     */
    public void readExtras(Bundle extras) {
        // A missing key gives -1 and stored ids are positive, so an id of zero or less means a new
        // task. The extras bundle itself must not be null.
        final long id = extras.getLong(KEY_TASK_ID, -1);
        if (id <= 0) {
            return;
        }
        final Task stored = DatabaseInitializer.initialize(activity).getTaskDao().load(id);
        if (stored == null) {
            return;
        }
        // The stored task's null fields are filled with the new-task defaults, so saveState and
        // the getters can call getDueDate().toEpochDay() and getPriority().getValue() without
        // checks.
        task = stored;
        title = stored.getName() != null ? stored.getName() : "";
        if (task.getDescription() == null) {
            task.setDescription("");
        }
        if (task.getPriority() == null) {
            task.setPriority(TaskPriority.NORMAL);
        }
        if (task.getDueDate() == null) {
            task.setDueDate(createTask().getDueDate());
        }
        // The subject is looked up from the stored id, so the title hint and the fallback name
        // follow the stored subject.
        subject = task.getSubjectId() != null ? subjectDao.getById(task.getSubjectId()) : null;
    }

    /**
     * Keeps the input, so that a recreated screen shows it again.
     */
    public void saveState(Bundle outState) {
        // Only a stored task has an id. For a new one nothing is put, so readExtras in
        // restoreState returns early and the constructor's task stays.
        if (task.getId() != null) {
            outState.putLong(KEY_TASK_ID, task.getId());
        }
        outState.putString(STATE_TITLE, title);
        outState.putString(STATE_DESCRIPTION, task.getDescription());
        // -1 stands for no subject, which restoreState reads back as null through its > 0 test.
        outState.putLong(STATE_SUBJECT, subject != null ? subject.getId() : -1);
        // The due date is kept as an epoch day, for example 1970-01-11 as 10, and read back with
        // LocalDate.ofEpochDay.
        outState.putLong(STATE_DUE, task.getDueDate().toEpochDay());
        outState.putInt(STATE_PRIORITY, task.getPriority().getValue());
        outState.putString(STATE_PHOTO, task.getPhotoPath());
    }

    /**
     * Reads the task again (stored or new) and puts the kept input back.
     */
    public void restoreState(Bundle savedInstanceState) {
        // The task is read first so the kept values are written over it. In the other order the
        // stored values would replace the user's edits.
        readExtras(savedInstanceState);
        title = savedInstanceState.getString(STATE_TITLE, "");
        task.setDescription(savedInstanceState.getString(STATE_DESCRIPTION, ""));
        final long subjectId = savedInstanceState.getLong(STATE_SUBJECT, -1);
        subject = subjectId > 0 ? subjectDao.getById(subjectId) : null;
        // The task's subject id follows whatever the lookup returned, including null.
        task.setSubjectId(subject != null ? subject.getId() : null);
        // When the key is absent, the due date falls back to the one readExtras or the constructor
        // left.
        task.setDueDate(LocalDate.ofEpochDay(savedInstanceState.getLong(STATE_DUE, task.getDueDate().toEpochDay())));
        task.setPriority(TaskPriority.fromValue(savedInstanceState.getInt(STATE_PRIORITY, TaskPriority.NORMAL.getValue())));
        task.setPhotoPath(savedInstanceState.getString(STATE_PHOTO));
    }

    /**
     * @return null when the task can be stored, else the message to show: a task needs a title,
     * which a chosen subject gives when none is typed
     */
    public String validate() {
        if (title.trim().isEmpty() && subject == null) {
            return activity.getString(R.string.task_title_missing);
        }
        return null;
    }

    /**
     * @return the task with the input applied; its name is the typed title, else the subject's name
     */
    public Task getTask() {
        // Title "  " with subject Maths gives the name Maths, while title " Essay " gives Essay
        // whatever the subject.
        task.setName(title.trim().isEmpty() && subject != null ? subject.getName() : title.trim());
        // The global id is given only when the task has none, and kept from then on; the
        // modification time changes on every call.
        if (task.getGlobalId() == null) {
            task.setGlobalId(UUID.randomUUID().toString());
        }
        task.setModified(System.currentTimeMillis());
        return task;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the subject's name, which the task gets when no title is typed
     */
    public String getTitleHint() {
        return subject != null ? subject.getName() : activity.getString(R.string.task_title_hint);
    }

    public String getDescription() {
        return task.getDescription();
    }

    public void setDescription(String description) {
        task.setDescription(description);
    }

    public LocalDate getDueDate() {
        return task.getDueDate();
    }

    public void setDueDate(LocalDate date) {
        task.setDueDate(date);
    }

    public String getDueDateText() {
        return activity.getString(R.string.task_due_x, task.getDueDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)));
    }

    public TaskPriority getPriority() {
        return task.getPriority();
    }

    public void setPriority(TaskPriority priority) {
        task.setPriority(priority);
    }

    public String getPriorityLabel() {
        // The priority's value is the index into the task_priorities array, so the array's order
        // must follow the values.
        return activity.getResources().getStringArray(R.array.task_priorities)[task.getPriority().getValue()];
    }

    public int getPriorityColor() {
        return ContextCompat.getColor(activity, task.getPriority().getColorRes());
    }

    /**
     * @return the names of the subjects, in the order {@link #selectSubject(int)} takes
     */
    public String[] getSubjectNames() {
        // Reloads the subjects on each call and keeps them, so the index later passed to
        // selectSubject refers to this same list.
        subjects = subjectDao.getSubjects();
        final String[] names = new String[subjects.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = subjects.get(i).getName();
        }
        return names;
    }

    /**
     * Chooses the subject at the given index of {@link #getSubjectNames()}; the task becomes due
     * on the next day with a lesson of it in the active timetable, if it has any.
     */
    public Subject selectSubject(int which) {
        // which must be an index into the list from the last getSubjectNames call; before that
        // call subjects is null.
        subject = subjects.get(which);
        task.setSubjectId(subject.getId());
        final long timetableId = new TimetableRepository(activity).getCurrentTimetableId(R.string.timetable);
        final List<Lesson> lessons = new LessonDao(activity).getLessons(timetableId);
        final LocalDate today = LocalDate.now();
        // Looks from tomorrow through the same weekday a week on, so a lesson held only on today's
        // weekday makes the task due in seven days. Without any lesson the due date stays as it
        // was.
        for (int days = 1; days <= 7; days++) {
            // getValue counts Monday 1 to Sunday 7, so the shift below maps Monday 1 to 2,
            // Saturday 6 to 7 and Sunday 7 to 1.
            final LocalDate day = today.plusDays(days);
            // Calendar numbering: Sunday 1 to Saturday 7
            final int dayOfWeek = day.getDayOfWeek().getValue() % 7 + 1;
            for (Lesson lesson : lessons) {
                if (lesson.getSubjectId() == subject.getId() && lesson.getWeekday().dayOfWeek == dayOfWeek) {
                    // The first match returns, so the nearest day with a lesson sets the due date.
                    task.setDueDate(day);
                    return subject;
                }
            }
        }
        return subject;
    }

    public String getSubjectName() {
        return subject != null ? subject.getName() : activity.getString(R.string.choose_subject);
    }

    /**
     * Attaches the photo taken into the given file.
     *
     * @return the photo's path, or null when the file holds no photo
     */
    public String addPhoto(String path) {
        final File file = new File(path);
        // A missing path or an empty file leaves the task's photo as it was.
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        task.setPhotoPath(path);
        return path;
    }

    /**
     * Shows the task's photo, scaled down; without one the view keeps its background.
     */
    public void showPhoto(AppCompatImageView photo) {
        if (!task.hasPhoto()) {
            photo.setImageDrawable(null);
            return;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first decode only fills outWidth and outHeight, without loading pixels.
        BitmapFactory.decodeFile(task.getPhotoPath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits in 512 pixels: a 3000×2000 photo goes
        // 3000, 1500, 750, then 375 at inSampleSize 8.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 512) {
            options.inSampleSize *= 2;
        }
        // The second decode then loads the pixels at that reduced size.
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(task.getPhotoPath(), options);
        photo.setImageBitmap(bitmap);
    }
}
