/*
 * Runs an export as an AsyncTask. On the UI thread it shows a progress dialog. In the background
 * it builds a MainSerializationObject holding settings, timetables, holidays and tasks, turns it
 * into JSON with Gson and writes it to a file in the configured directory. Back on the UI thread
 * it closes the dialog, adds a success or failure line to the log adapter and, on success, opens a
 * share chooser for the file. The file is held in a static field that doInBackground sets and
 * onPostExecute reads.
 */
package deluxe.timetable.main.deprecated;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.fenreno.timetable.R;

import deluxe.core.dbmanager.HolidayManager;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.schedule.TimetableManager;
import deluxe.timetable.main.entity.task.TaskManager;
import deluxe.timetable.main.serialization.Export;
import deluxe.timetable.main.serialization.ImportExportActvity;
import deluxe.timetable.main.serialization.MainSerializationObject;
import deluxe.timetable.main.serialization.SettingsStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Serializes all relevant data into json, writes it to a file
 * and offers the file for sharing.
 */
class ExportTimetableTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "SDX_ExportTask";
    private ImportExportActvity ieActivity;
    private ArrayAdapter<String> mLogList;
    private ProgressDialog dialog;
    private Export export;
    /**
     * Because this field is static, it is shared by every instance of the task. The one that last
     * ran doInBackground decides which file gets shared.
     */
    private static File file;
    /**
     * When true, each serialize step passes the fetched collection and the matching selection from
     * export to the activity's filter.
     */
    private boolean filterObjects = true;


    ExportTimetableTask(ImportExportActvity activity, ArrayAdapter<String> logAdapter, Export Export, boolean filterObjects) {
        ieActivity = activity;
        mLogList = logAdapter;
        this.export = Export;
        this.filterObjects = filterObjects;

        // The dialog is created in the constructor, on the caller's thread, so that onPreExecute
        // can simply show it.
        dialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage(ieActivity.getString(R.string.backup_exporting));
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        Log.d(TAG, "checking directory");

        File exportDir = ieActivity.getSettings().getDirectory();
        // If the directory still cannot be created, createNewFile throws an IOException later. The
        // catch below turns that into false.
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        file = new File(exportDir, export.getFilename());

        GsonBuilder gb = new GsonBuilder();
        // The adapter is registered for GregorianCalendar exactly. Such calendars are written as
        // epoch milliseconds, so a calendar one day after the epoch becomes 86400000.
        gb.registerTypeAdapter(GregorianCalendar.class, new CalendarSerializer());
        final Gson gson = gb.create();

        try {
            Log.d(TAG, "fetching data");
            MainSerializationObject mso = createExportObject(filterObjects);

            exportMainObject(gson, mso);

        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getLocalizedMessage()));
            return false;
        }
        return true;
    }

    private void exportMainObject(Gson gson, MainSerializationObject mso) throws IOException {
        BufferedWriter out;
        Log.d(TAG, "creating file");
        file.createNewFile();
        Log.d(TAG, "writing file " + file.getAbsolutePath());
        // The whole JSON text is built in memory before the file is opened for writing.
        String res = gson.toJson(mso);
        out = new BufferedWriter(new FileWriter(file));
        try {
            try {
                out.write(res);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // a failed write (or the flush on close) leaves no partial file behind
            file.delete();
            throw e;
        }
    }

    private MainSerializationObject createExportObject(boolean filterObjects) {
        MainSerializationObject mso = new MainSerializationObject();

        // This can be null if the package lookup fails. Gson omits null fields by default.
        mso.setSettings(serializeSettings());

        Collection<Timetable> tts = serializeTimetable(filterObjects);

        mso.setTimetables(tts);

        mso.setHolidays(serializeHolidays(filterObjects));

        mso.setTasks(serializeHomework(filterObjects));

        return mso;
    }

    private SettingsStore serializeSettings() {
        try {
            Log.d(TAG, "Serialize Settings");
            SettingsStore settingsStore = new SettingsStore(
                    new TimetableConfiguration(ieActivity));
            // The installed app's versionCode and the current time in milliseconds are stored with
            // the settings.
            int versionsNr = ieActivity.getPackageManager()
                    .getPackageInfo(ieActivity.getPackageName(), 0).versionCode;
            Log.d(TAG, "Serialize Settings: got versionsNr ");

            settingsStore.setVersionNr(versionsNr);
            GregorianCalendar date = new GregorianCalendar();
            settingsStore.setCreationDate(date.getTimeInMillis());
            Log.d(TAG, "Serialize Settings: got date");
            return settingsStore;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private Collection<Holiday> serializeHolidays(boolean useFilter) {
        Log.d(TAG, "Serialize Holidays");
        HolidayManager hm = new HolidayManager(ieActivity);
        Collection<Holiday> holidays = hm.fetchAll();
        if (useFilter) {
            // filter's return value is not used, so any narrowing must happen in the holidays
            // collection itself.
            ieActivity.filter(holidays, export.getHolidays());
        }
        return holidays;
    }

    private Collection<Task> serializeHomework(boolean useFilter) {
        TaskManager tm = new TaskManager(ieActivity);
        Log.d(TAG, "Serialize Homework");
        Collection<Task> tasks = tm.fetchAll();
        if (useFilter) {
            ieActivity.filter(tasks, export.getTasks());
        }
        // Each task's subject is fetched and the value thrown away. Only the effect of calling the
        // getter matters, and it happens before Gson sees the tasks.
        for (Task t : tasks) {
            t.getSubject();
        }
        return tasks;
    }

    private Collection<Timetable> serializeTimetable(boolean useFilter) {
        Log.d(TAG, "Serialize Lessons");
        TimetableManager ttc = new TimetableManager(ieActivity);
        Collection<Timetable> timetables = ttc.fetchAll();
        if (useFilter) {
            ieActivity.filter(timetables, export.getTimetables());
        }
        // For each timetable, its lessons and exams have their related objects fetched and
        // discarded, in the same way as for tasks, before serialization.
        for (Timetable tt : timetables) {
            List<Lesson> lessons = tt.getLessonList();
            List<Exam> exams = tt.getExamList();
            for (Lesson l : lessons) {
                l.getSubject();
                l.getTeacher();
                l.getLocation();
                l.getLessonType();
            }
            for (Exam e : exams) {
                e.getSubject();
                e.getExamGroup();
                e.getExamType();
            }
        }
        return timetables;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is dismissed and set to null only while it is showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (result) {
            mLogList.add(ieActivity.getString(R.string.backup_successful));
            // The file is offered as application/json through a file Uri taken from the static
            // file field.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/json");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            ieActivity.startActivity(Intent.createChooser(sendIntent,
                    ieActivity.getString(R.string.share)));
        } else {
            mLogList.add(ieActivity.getString(R.string.backup_failed));
        }
    }

    /**
     * Writes a GregorianCalendar as a single number, its time in milliseconds, instead of Gson's
     * default field-by-field form.
     */
    private class CalendarSerializer implements JsonSerializer<GregorianCalendar> {
        @Override
        public JsonElement serialize(GregorianCalendar src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return new JsonPrimitive(src.getTimeInMillis());
        }
    }

}
