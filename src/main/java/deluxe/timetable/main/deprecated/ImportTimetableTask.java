/*
 * Imports a JSON backup file into the database on a background thread, showing a progress dialog
 * and adding result lines to a shared log adapter. onPreExecute checks that the file exists and is
 * readable, and requests cancellation if not. doInBackground reads the whole file, parses it into
 * a MainSerializationObject and stores its timetables, holidays and tasks, in that order. Each
 * timetable is matched with findSimilar and either reused or saved, and its lessons and exams are
 * then stored against its database id. storeObjects is the shared step that matches or inserts
 * each entity and its subject; onPostExecute treats a null result as success and any string as
 * failure.
 */
package deluxe.timetable.main.deprecated;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.fenreno.timetable.R;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.HolidayManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.core.dbmanager.SubjectDepended;
import deluxe.core.profile.Profile;
import deluxe.core.profile.ProfileManager;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.main.entity.exam.ExamManager;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.entity.schedule.TimetableManager;
import deluxe.timetable.main.entity.subject.SubjectManager;
import deluxe.timetable.main.entity.task.TaskManager;
import deluxe.timetable.main.serialization.ImportExportActvity;
import deluxe.timetable.main.serialization.MainSerializationObject;
import deluxe.timetable.main.serialization.SettingsStore;
import deluxe.timetable.main.serialization.parser.JSONParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs the whole import process to ensure that there is no impact on UI
 */
class ImportTimetableTask extends AsyncTask<Void, Void, String> {

    /**
     * Log tag shared by all debug output of the import.
     */
    private static final String TAG = "TT_Import";
    private final ProgressDialog dialog;
    /**
     * Activity used as the Context for every manager, for resource strings and as owner of the
     * progress dialog.
     */
    ImportExportActvity ieActivity;
    private File importFile;
    /**
     * Receives one user-visible line per outcome; it is also handed to JSONParser.
     */
    private ArrayAdapter<String> logAdapter;

    public ImportTimetableTask(ImportExportActvity ieActivity, ArrayAdapter<String> mLogAdapter, String filepath) {
        this.ieActivity = ieActivity;
        this.importFile = new File(filepath);
        this.logAdapter = mLogAdapter;
        // Created up front so that onPreExecute, onPostExecute and onCancelled all act on the same
        // dialog instance.
        dialog = new ProgressDialog(ieActivity);
        Log.d(TAG, "Created import task");
    }


    /**
     * performs some preliminary work
     */
    @Override
    protected void onPreExecute() {
        Log.d(TAG, "Started pre execution phase");

        // A missing file and an unreadable file log different messages. Either case requests
        // cancellation, which makes onCancelled, not onPostExecute, the callback that dismisses
        // the dialog.
        if (!importFile.exists()) {
            setMessage(R.string.backup_import_nodata, false);
            cancel(true);
        } else {
            // check if file is readable
            if (!importFile.canRead()) {
                setMessage(R.string.backup_import_damaged, false);
                cancel(true);
            }
        }
        // Shown whatever the checks above decided; onCancelled or onPostExecute dismisses it.
        dialog.setMessage(ieActivity.getString(R.string.backup_importing));
        dialog.show();
        Log.d(TAG, "ended pre execution phase");
    }

    @Override
    protected String doInBackground(Void... args) {
        Log.d(TAG, "Started execution phase");
        // Reads the entire file as one string, keeping its line breaks.
        String jsonStr = readJsonFile();
        if (jsonStr != null) {
            try {
                // Create JSONParser object
                Log.d(TAG, "Started to import");
                JSONParser jParser = new JSONParser(ieActivity, logAdapter);
                // A JSON syntax error or any parse failure jumps to the catch below and becomes an
                // error string.
                MainSerializationObject mso = jParser.parseMSO(new JSONObject(jsonStr));
                Log.d(TAG, "Got MSO");
                mso.getSettings();

                Collection<Timetable> tts = mso.getTimetables();
                Collection<Holiday> holidays = mso.getHolidays();
                Collection<Task> tasks = mso.getTask();


                // Timetables go first so their lessons and exams receive the new timetable id. A
                // missing collection is skipped rather than treated as an error.
                if (tts != null) {
                    for (Timetable tt : tts) {
                        Log.d(TAG, "Started to store TT");
                        storeTimetabele(tt);
                    }

                }
                Log.d(TAG, "Stored TT with lessons to DB");

                if (holidays != null) {
                    // Holidays and tasks have no child lists, so the generic match-or-insert step
                    // is enough for them.
                    storeObjects(holidays, new HolidayManager(ieActivity));
                    Log.d(TAG, "Stored holidays to DB");
                }

                if (tasks != null) {
                    storeObjects(tasks, new TaskManager(ieActivity));
                    Log.d(TAG, "Stored homework to DB");
                }


                Log.d(TAG, "Stored all to DB");

            } catch (Exception e) {
                // Any exception from parsing or from a store step turns into a non-null message,
                // which onPostExecute reports as a failed import. Nothing here rolls back rows
                // that were already stored.
                e.printStackTrace();
                return "Failed to parce MSO. " + e.getLocalizedMessage();
            }
        }
        Log.d(TAG, "Import successfull");
        // A null result is the success signal that onPostExecute checks.
        return null; // success
    }

    /**
     * Copies only the status of the imported settings onto the current profile and saves that
     * profile.
     */
    private void storeSettings(SettingsStore settings) {
        ProfileManager pm = new ProfileManager(ieActivity);
        Profile p = pm.getProfile();
        p.setStatus(settings.getStatus());
        pm.saveProfile(p);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ieActivity);
        SharedPreferences.Editor editor = pref.edit();
        editor.commit();
    }

    /**
     * Reuses an existing similar timetable (findSimilar returns -1 when there is none) or saves a
     * new one, then stores its lessons and exams against that id. For example, if findSimilar
     * returns 7, the imported lessons attach to timetable 7 and no timetable row is created. The
     * child lists are reset at the end so the entity no longer holds the imported children.
     */
    private void storeTimetabele(Timetable tt) {
        Log.d(TAG, "storeTimetabele: begin");
        long newId;
        TimetableManager ttManager = new TimetableManager(ieActivity);

        long ttId = ttManager.findSimilar(tt);
        if (ttId == -1L)
            newId = ttManager.save(tt);
        else
            newId = ttId;

        // The entity takes the database id so that later steps use it instead of the id from the
        // file.
        tt.setId(newId);
        List<Lesson> lessons = tt.getLessonList();
        storeLessons(newId, lessons);
        Log.d(TAG, "Stored lessons");

        List<Exam> exams = tt.getExamList();
        storeExams(newId, exams);
        Log.d(TAG, "Stored exams");

        tt.resetExamList();
        tt.resetLessonList();
    }

    /**
     * Stores exams through storeObjects, then points each one at the new timetable and at a
     * deduplicated group. Groups are keyed by their id from the file. The first exam in group 3
     * saves the group, say as 12, and every later exam whose group had id 3 reuses 12 without
     * another save.
     */
    private void storeExams(long newTimetableId, List<Exam> exams) {

        long newGroupId;
        ExamManager eManager = new ExamManager(ieActivity);
        // This first pass gives each exam a database id and a subject; the loop below relies on
        // those ids when it updates the rows.
        storeObjects(exams, eManager);

        // Maps each group id from the file to its saved id; the map lives only for this call.
        Hashtable<Long, Long> groupIds = new Hashtable<Long, Long>();
        for (Exam exam : exams) {
            exam.setTimetableId(newTimetableId);
            ExamGroup group = exam.getExamGroup();
            if (group != null) {
                long oldId = group.getId();
                if (!groupIds.containsKey(oldId)) {
                    newGroupId = eManager.saveExamGroup(group);
                    groupIds.put(oldId, newGroupId);
                    exam.setGroupId(newGroupId);
                } else {
                    exam.setGroupId(groupIds.get(oldId));
                }
            }
            // stored again with the new timetable and group ids
            eManager.getSession().update(exam);
        }

    }

    /**
     * Follows the same two-pass pattern as storeExams: storeObjects inserts or matches the
     * lessons, then each lesson gets the timetable id and ids for its teacher and location before
     * it is updated. Teachers and locations are not cached by id here, so insertTeacher and
     * insertLocation run once per lesson that has one.
     */
    private void storeLessons(long newtimetableId, List<Lesson> lessons) {
        LessonManager lManager = new LessonManager(ieActivity);
        storeObjects(lessons, lManager);

        for (Lesson lesson : lessons) {
            lesson.setTimetableId(newtimetableId);
            Teacher t = lesson.getTeacher();
            if (t != null) {
                long teacherId = lManager.insertTeacher(t);
                lesson.setTeacherId(teacherId);
            }

            Location l = lesson.getLocation();
            if (l != null) {
                long location_id = lManager.insertLocation(l);
                lesson.setLocationId(location_id);
            }
            // stored again with the new timetable, teacher and location ids
            lManager.getSession().update(lesson);
        }

    }

    /**
     * Shared match-or-insert step for any schedule entity. For each entity, findSimilar returns an
     * existing row id or -1; on -1 the entity is inserted with insertOrReplace and the returned
     * key is used. The entity then takes that id. If it depends on a subject, the subject is
     * matched or saved the same way and the entity row is updated to reference it. A new
     * SubjectManager is created for each such subject.
     */
    private void storeObjects(Collection<? extends IScheduleEntity> dbObjects, DatabaseManager dbManager) {
        long newEntityId;
        long newSubjectId;

        Log.d(TAG, "Store objects to DB...");
        for (IScheduleEntity entity : dbObjects) {
            long entityId = dbManager.findSimilar(entity);
            if (entityId == -1L)
                newEntityId = dbManager.getSession().insertOrReplace(entity);
            else
                newEntityId = entityId;
            entity.setId(newEntityId);


            if (entity instanceof SubjectDepended) {
                SubjectDepended sd = (SubjectDepended) entity;
                Subject s = sd.getSubject();
                if (s != null) {
                    SubjectManager sm = new SubjectManager(ieActivity);
                    long subjectId = sm.findSimilar(s);
                    if (subjectId == -1L)
                        newSubjectId = sm.save(s);
                    else
                        newSubjectId = subjectId;
                    sd.setSubjectId(newSubjectId);
                    // stored again with the new subject id
                    dbManager.getSession().update(entity);
                }
            }
        }
        Log.d(TAG, "Stored objects to DB");
    }

    /**
     * Reads the file line by line and appends each line plus a newline. On IOException the error
     * is logged and whatever was read so far is returned. A file that cannot be opened therefore
     * yields an empty string, which the JSONObject constructor rejects with an exception.
     */
    private String readJsonFile() {
        Log.d(TAG, "reading file " + importFile.getPath());
        StringBuilder json = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(importFile));
            String line;
            while ((line = br.readLine()) != null) {
                json.append(line);
                json.append('\n');
            }
            br.close();
        } catch (IOException e) {
            Log.e(TAG, "IO Exception: " + e.getMessage());
        }

        // Store JSONString in jsonStr
        String jsonStr = json.toString();
        return jsonStr;
    }

    /**
     * Runs on the UI thread after doInBackground, unless the task was cancelled.
     */
    @Override
    protected void onPostExecute(String errMsg) {
        if (dialog.isShowing())
            dialog.dismiss();
        // Only the generic failure string is shown; the error text returned by doInBackground is
        // not added to the log.
        if (errMsg == null) { // no error message
            setMessage(R.string.backup_import_successful, true);
        } else {
            setMessage(R.string.backup_import_failed, false);
        }


    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Adds the localized resource string as a new line in the on-screen log list.
     */
    private void setMessage(int id, boolean success) {
        logAdapter.add(ieActivity.getString(id));
    }
}
