/*
 * Robolectric tests of backups. The program writes a backup on start once the database holds data,
 * and ImportActivity finds and imports it. Files that are not backups fail without changing
 * anything, and only Plus users may import a backup older than the newest one. setUp gets the
 * program's database session and settings, runs AsyncTasks inline and grants storage read access.
 * importAs runs BackupImportTask directly and reports which callback it reached.
 */
package com.fenreno.timetable.app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.dao.TeacherDao;
import com.fenreno.database.greendao.DaoSession;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.PlusInfoActivityTest;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.home2.HomeActivityTest;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.settings.AppSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private Application app;
    private DaoSession session;
    private AppSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        session = DatabaseInitializer.initialize(app);
        settings = StundenplanApplication.getAppComponent().appSettings();
        // AsyncTasks run on the calling thread, so the finding and importing work has ended when a
        // click returns; results posted to the main looper still need the looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Read permission lets the import screen scan the backup directory.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Looks for backups on the import screen and imports the one found.
     */
    private ImportActivity importBackup() {
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        // Order matters: the check finds the backup that the import button then uses, and idling
        // in between delivers the found result.
        activity.checkButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.importButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private File writeFile(String name, String content, long lastModified) throws IOException {
        // Files are written where the finder looks, in the backup directory from settings.
        File file = new File(settings.getBackupDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        // The modification time orders the backups, so tests set it to fix which file is newest.
        file.setLastModified(lastModified);
        return file;
    }

    @Test
    public void theStartUpBackupIsImportedIntoAnEmptyDatabase() throws InterruptedException {
        // Starting the program with an empty database writes no backup.
        HomeActivityTest.startProgram();
        assertTrue("an empty database is not backed up", BackupFinder.findBackups(true, settings).isEmpty());

        Timetable timetable = new Timetable();
        timetable.setName("Year 10");
        new TimetableRepository(app).save(timetable);
        Subject subject = new Subject();
        subject.setName("Maths");
        new SubjectDao(app).save(subject);
        Teacher teacher = new Teacher();
        teacher.setName("Mrs Smith");
        new TeacherDao(app).save(teacher);
        Lesson lesson = new Lesson();
        lesson.setTimetableId(timetable.getId());
        lesson.setSubjectId(subject.getId());
        lesson.setTeacherId(teacher.getId());
        // Minutes of the day: 495 is 8:15 and 540 is 9:00.
        lesson.setStartMinute(495);
        lesson.setEndMinute(540);
        new LessonDao(app).save(lesson);
        Exam exam = new Exam();
        exam.setSubjectId(subject.getId());
        exam.setTimetableId(timetable.getId());
        new GradeDao(app).save(exam);
        Task task = new Task();
        task.setName("Essay");
        task.setSubjectId(subject.getId());
        session.getTaskDao().insert(task);
        // The second start, now with data, writes the one backup.
        HomeActivityTest.startProgram();
        assertEquals(1, BackupFinder.findBackups(true, settings).size());

        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.deleteAll();
        }
        // Clearing the session's entity cache makes later loads come from the database, not from
        // objects still held in memory.
        session.clear();
        ImportActivity activity = importBackup();

        assertEquals(app.getString(R.string.import_successful), activity.status.getText().toString());
        // One of each kind is imported; teachers and subjects do not appear in this summary.
        assertEquals("Timetables: 1\nLessons: 1\nExams: 1\nTasks: 1", activity.result.getText().toString());
        assertEquals(1, session.getTimetableDao().count());
        // Cleared again so that the lesson and its relations are read fresh from the imported
        // rows.
        session.clear();
        Lesson imported = session.getLessonDao().loadAll().get(0);
        assertEquals("Year 10", imported.getTimetable().getName());
        assertEquals("Maths", imported.getTitle());
        assertEquals("Mrs Smith", imported.getTeacher().getName());
        assertEquals(540, imported.getEndMinute());
        assertEquals("Maths", session.getExamDao().loadAll().get(0).getSubject().getName());
        assertEquals("Essay", session.getTaskDao().loadAll().get(0).getName());
    }

    @Test
    public void aFileThatIsNoBackupFailsAndChangesNothing() throws IOException {
        // Both plain text and JSON without the expected content must fail.
        for (String content : new String[]{"timetable notes", "{\"timetables\": []}"}) {
            // The same name is used each time, so the second write replaces the first file.
            writeFile("notes.json", content, System.currentTimeMillis());
            ImportActivity activity = importBackup();

            assertEquals(app.getString(R.string.import_failed_sorry), activity.status.getText().toString());
            assertEquals(0, session.getTimetableDao().count());
        }
    }

    @Test
    public void onlyPlusUsersChooseAnOlderBackup() throws IOException {
        // Only the modification times differ; both files hold "{}".
        File older = writeFile("backup-20240101.json", "{}", 1_000_000L);
        File newer = writeFile("backup-20240102.json", "{}", 2_000_000L);

        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        activity.checkButton.performClick();
        // Without Plus, no choice dialog appears and the newest file is picked directly.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.backup_file_found_x, newer.toString()), activity.status.getText().toString());

        // a backup written meanwhile makes the one found an older one: refused with the Plus offer
        File newest = writeFile("backup-20240103.json", "{}", 3_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        activity.importButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The import is refused, and the positive button of the offered dialog opens
        // PlusInfoActivity.
        assertEquals(app.getString(R.string.import_refused), activity.status.getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlusInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The newest file is not refused but fails, since "{}" is not a backup the task can
        // import.
        assertEquals("failed", importAs(newest));

        // The same key is used for both, so the user now counts as Plus.
        PlusInfoActivityTest.installPlusApp("0a0b", "0a0b");
        activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        activity.checkButton.performClick();
        // A Plus user gets all three backups listed to choose from.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        // The older file is no longer refused for a Plus user; it fails only on its content.
        assertEquals("failed", importAs(older));
    }

    /**
     * @return how importing the file ends for the user as they are now
     */
    private String importAs(File backup) {
        // A one-element array lets the anonymous subclass write the outcome; it stays null if no
        // callback ran.
        final String[] outcome = {null};
        new BackupImportTask(app, backup, new PlusStatus(app)) {
            @Override
            protected void onRefused() {
                outcome[0] = "refused";
            }

            @Override
            protected void onSuccess(BackupData data) {
                outcome[0] = "imported";
            }

            @Override
            protected void onFailure() {
                outcome[0] = "failed";
            }
        }.execute();
        // Idling lets the task's result reach its callback on the main looper before the outcome
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return outcome[0];
    }
}
