/*
 * Imports a backup file as an AsyncTask. doInBackground first refuses a non-Plus user anything but
 * the newest backup of the file's folder. It then reads the JSON with BackupManager's Gson and
 * stores everything in one greenDAO transaction. Referenced rows are inserted first, their new ids
 * collected, and lessons, exams and tasks are rewritten to point at them. onPostExecute reports
 * the outcome on the main thread through one of three hooks that a subclass implements.
 */
package com.fenreno.timetable.app.backup;

import android.content.Context;
import android.os.AsyncTask;

import com.fenreno.database.entity.DatabaseEntity;
import com.fenreno.database.greendao.DaoSession;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.app.plus.status.PlusStatus;

import org.greenrobot.greendao.AbstractDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Imports a backup in the background: its entries are added to the database as new rows, their
 * references pointed at the new ids. A file that is no backup changes nothing. The backups that
 * BackupFinder keeps for Plus users are refused to others.
 */
public abstract class BackupImportTask extends AsyncTask<Void, Void, BackupData> {

    private final Context context;
    private final File backup;
    private final PlusStatus plusStatus;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes fields written in the
     * background visible there.
     */
    private boolean refused;

    public BackupImportTask(Context context, File backup, PlusStatus plusStatus) {
        this.context = context;
        this.backup = backup;
        this.plusStatus = plusStatus;
    }

    protected abstract void onRefused();

    /**
     * @param data what the backup held and is now stored
     */
    protected abstract void onSuccess(BackupData data);

    protected abstract void onFailure();

    @Override
    protected BackupData doInBackground(Void... params) {
        // contains compares File paths, so the backup must be the very file findBackups would list
        // first in its own parent folder.
        if (!plusStatus.isPlus() && !BackupFinder.findBackups(false, backup.getParentFile()).contains(backup)) {
            refused = true;
            return null;
        }
        try {
            final BackupData data = read();
            // Gson returns null for an empty file, and fields it lacks stay null; neither is
            // stored.
            if (data == null || !data.isComplete()) {
                Timber.w("%s is no backup", backup);
                return null;
            }
            store(data, DatabaseInitializer.initialize(context));
            return data;
        } catch (IOException | RuntimeException e) {
            Timber.w(e, "Importing %s failed", backup);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BackupData data) {
        // Checked first, because a refused import also returns null and would otherwise be
        // reported as a failure.
        if (refused) {
            onRefused();
        } else if (data == null) {
            onFailure();
        } else {
            onSuccess(data);
        }
    }

    private BackupData read() throws IOException {
        // Read as UTF-8, the same encoding BackupManager writes.
        try (Reader reader = new InputStreamReader(new FileInputStream(backup), "UTF-8")) {
            return BackupManager.createGson().fromJson(reader, BackupData.class);
        }
    }

    /**
     * Stores all or, on an error, nothing.
     */
    private static void store(final BackupData data, final DaoSession session) {
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                // Referenced tables are inserted before the rows that refer to them, so every map
                // of old to new ids is complete before it is used.
                final Map<Long, Long> subjects = insert(session.getSubjectDao(), data.subjects);
                final Map<Long, Long> teachers = insert(session.getTeacherDao(), data.teachers);
                final Map<Long, Long> locations = insert(session.getLocationDao(), data.locations);
                final Map<Long, Long> lessonTypes = insert(session.getLessonTypeDao(), data.lessonTypes);
                final Map<Long, Long> examTypes = insert(session.getExamTypeDao(), data.examTypes);
                final Map<Long, Long> examGroups = insert(session.getExamGroupDao(), data.examGroups);
                final Map<Long, Long> timetables = insert(session.getTimetableDao(), data.getTimetables());
                for (Lesson lesson : data.getLessons()) {
                    lesson.setTimetableId(newId(timetables, lesson.getTimetableId()));
                    lesson.setSubjectId(newId(subjects, lesson.getSubjectId()));
                    lesson.setTeacherId(newId(teachers, lesson.getTeacherId()));
                    lesson.setLocationId(newId(locations, lesson.getLocationId()));
                    lesson.setLessonTypeId(newId(lessonTypes, lesson.getLessonTypeId()));
                }
                // Only inserted after its references have been rewritten; the same holds for exams
                // and tasks.
                insert(session.getLessonDao(), data.getLessons());
                for (Exam exam : data.getExams()) {
                    exam.setTimetableId(newId(timetables, exam.getTimetableId()));
                    exam.setSubjectId(newId(subjects, exam.getSubjectId()));
                    exam.setExamTypeId(newId(examTypes, exam.getExamTypeId()));
                    exam.setExamGroupId(newId(examGroups, exam.getExamGroupId()));
                }
                insert(session.getExamDao(), data.getExams());
                for (Task task : data.getTasks()) {
                    // Tasks refer only to a subject, so only that id is rewritten.
                    task.setSubjectId(newId(subjects, task.getSubjectId()));
                }
                insert(session.getTaskDao(), data.getTasks());
            }
        });
    }

    /**
     * @return the new id of each entity by its id in the backup
     */
    private static <T extends DatabaseEntity> Map<Long, Long> insert(AbstractDao<T, Long> dao, List<T> entities) {
        final Map<Long, Long> ids = new HashMap<>();
        for (T entity : entities) {
            final Long oldId = entity.getId();
            // The id is cleared so the DAO gives a new one, and insert returns it. For example, a
            // backup subject with id 5 inserted as row 12 gives the entry 5 to 12, and a lesson
            // with subject id 5 is then stored with 12.
            entity.setId(null);
            ids.put(oldId, dao.insert(entity));
        }
        return ids;
    }

    /**
     * @return the new id of a referenced entity; a reference to none stays as it is
     */
    private static Long newId(Map<Long, Long> ids, Long oldId) {
        // A null id, or one no backup row had, is kept unchanged.
        return ids.containsKey(oldId) ? ids.get(oldId) : oldId;
    }
}
