/*
 * Restores a JSON backup into the database and preferences on a worker thread while a progress
 * dialog shows. execute() is the entry point: it runs the file checks and shows the dialog on the
 * calling thread, then starts a thread on run(), which calls doInBackground and then
 * onPostExecute. doInBackground reads the file, lets JSONParser build a MainSerializationObject,
 * then stores the settings, each timetable with its lessons and exams, the holidays and the tasks.
 * Each entity is first matched against existing rows with findSimilar so that a matched id is
 * reused. The outcome is appended as a message to the shared log adapter on the UI thread.
 */
package deluxe.timetable.main.serialization;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import deluxe.timetable.main.serialization.parser.JSONParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class ImportTimetableThread implements Runnable {
	private final static String TAG = "TT_Import";
	/**
	 * Set by the pre-execute checks or by a failed import; once set it stays set, so a later run()
	 * on this instance reports failure without importing.
	 */
	private boolean cancel = false;
	private final ProgressDialog dialog;
	private ImportExportActvity ieActivity;
	private ArrayAdapter<String> logAdapter;
	private File importFile;
	/**
	 * Guards run() so that a call arriving while the flag is set returns at once.
	 */
	private boolean isRunning = false;
	
	public ImportTimetableThread(ImportExportActvity ieActivity, ArrayAdapter<String> logAdapter, String filepath) {
		this.ieActivity = ieActivity;
		this.importFile = new File(filepath);
		this.logAdapter = logAdapter;
		// Built with the activity as its context; it is shown in onPreExecute and dismissed in
		// onPostExecute.
		dialog = new ProgressDialog(ieActivity);
		Log.d(TAG, "Created import task");
	}

	/**
	 * Sets cancel when the file is missing or unreadable, so run() skips the import and reports it
	 * as failed.
	 */
	private void onPreExecute() {
		Log.d(TAG, "Started pre execution phase");
		if (!importFile.exists()) {
			dialog.setMessage(ieActivity.getString(R.string.backup_import_nodata));
			cancel = true;
		} else if (!importFile.canRead()) {
			dialog.setMessage(ieActivity.getString(R.string.backup_import_damaged));
			cancel = true;
		}
		dialog.setMessage(ieActivity.getString(R.string.backup_importing));
		dialog.show();
		Log.d(TAG, "ended pre execution phase");
	}

	private boolean doInBackground() {
		Log.d(TAG, "Started execution phase");
		boolean success = true;
		// On a read error readJsonFile returns whatever text it gathered, possibly empty; new
		// JSONObject then throws and the catch below reports failure.
		String jsonStr = readJsonFile();
		if (jsonStr != null) {
			try{
				Log.d(TAG, "Started to import");
				final JSONParser jParser =new JSONParser(ieActivity, logAdapter);
				MainSerializationObject mso =jParser.parseMSO(new JSONObject(jsonStr));
				Log.d(TAG, "Got MSO");
				SettingsStore ss = mso.getSettings();
				Collection<Timetable> tts = mso.getTimetables();
				Collection<Holiday> holidays = mso.getHolidays();
				Collection<Task> tasks = mso.getTask();

				// Settings are written first, independently of the entity tables; each of the
				// three collections may be null and is then skipped.
				storeSettings(ss);
				if (tts !=null) {
				for (Timetable tt : tts) {
					Log.d(TAG, "Started to store TT");
					storeTimetabele(tt);
				}
				}
				Log.d(TAG, "Stored TT with lessons to DB");
				if(holidays!=null) {
					storeObjects(holidays, new HolidayManager(ieActivity));
					Log.d(TAG, "Stored holidays to DB");
				}
				if(tasks!=null) {
					storeObjects(tasks, new TaskManager(ieActivity));
					Log.d(TAG, "Stored homework to DB");
				}
				Log.d(TAG, "Stored all to DB");
			}catch(Exception e) {
				e.printStackTrace();
				cancel=true;
				return false;
			}
		}
		Log.d(TAG, "Import successfull");
		return success;
	}

	/**
	 * Writes the user status into the profile, then copies each value into the default
	 * SharedPreferences under the keys the app reads; commit writes them synchronously before the
	 * timetables are stored.
	 */
	private void storeSettings(SettingsStore settings) {
		ProfileManager pm = new ProfileManager(ieActivity);
		Profile p = pm.getProfile();
		p.setStatus(settings.getStatus());
		pm.saveProfile(p);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ieActivity);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("saturday", settings.isSaturday());
		editor.putBoolean("sunday", settings.isSunday());
		editor.putString("duration", settings.getDuration());
		editor.putString("screenshot_format", settings.getFormat());
		editor.putBoolean("auto_mute_enabled", settings.isAutoMuteEnabled());
		editor.putBoolean("enable_vibrate", settings.isVibrate());
		editor.putBoolean("ab_enabled", settings.isAbEnabled());
		editor.putBoolean("a_is_even", settings.isaIsEven());
		editor.putString("widget_refresh_time", settings.getWidgetRefresh());
		editor.putBoolean("widget_show_location", settings.isShowLocation());
		editor.putString("widget_max_exams", settings.getMaxExams());

		editor.putBoolean("fit_timetable_to_screen", settings.isFitTimetableToScreen());
		editor.putBoolean("showfirstcolumn", settings.isShowFirstColumn());
		editor.putBoolean("show_breaks", settings.isShowBreaks());
		editor.putBoolean("show_end", settings.isShowEnd());
		editor.putBoolean("show_room", settings.isShowRoom());
		editor.putBoolean("show_start", settings.isShowStart());
		editor.putBoolean("use_short_names", settings.isUseShortNames());
		editor.putString("timefactor", settings.getTimefactor());
		editor.commit();
	}

	private void storeTimetabele(Timetable tt) {
		Log.d(TAG, "storeTimetabele: begin");
		TimetableManager ttManager = new TimetableManager(ieActivity);
		long newId, ttId;
		// findSimilar returns -1 when no matching timetable exists; only then is a new row saved,
		// otherwise the lessons and exams below are attached to the existing id.
		if((ttId = ttManager.findSimilar(tt)) == -1){
			newId = ttManager.save(tt);
		}else{
			newId=ttId;
		}
		tt.setId(newId);
		List<Lesson> lessons = tt.getLessonList();
		// newId, not the backup's own id, is handed down so every lesson and exam points at the
		// timetable row in this database.
		storeLessons(newId, lessons);
		Log.d(TAG, "Stored lessons");
		List<Exam> exams = tt.getExamList();
		storeExams(newId, exams);
		Log.d(TAG, "Stored exams");
		tt.resetExamList();
		tt.resetLessonList();
	}

	private void storeExams(long newTimetableId, List<Exam> exams) {
		ExamManager eManager = new ExamManager(ieActivity);
		// Exams are inserted or matched first so they have ids; each is then given its timetable
		// id and group id and updated.
		storeObjects(exams, eManager);
		// Maps a group id from the backup to the id saved here, so exams sharing a group stay
		// together: two exams with group 7 save the group once, say as 12, and both get 12.
		Hashtable<Long, Long> groupIds = new Hashtable<Long, Long>();
		for (Exam exam : exams) {
			exam.setTimetableId(newTimetableId);
			ExamGroup group = exam.getExamGroup();
			if (group != null) {
				long oldId = group.getId();
				if (!groupIds.containsKey(oldId)) {
					long nId = eManager.saveExamGroup(group);
					groupIds.put(oldId, nId);
					exam.setGroupId(nId);
				} else {
					exam.setGroupId(groupIds.get(oldId));
				}
			}
			// stored again with the new timetable and group ids
			eManager.getSession().update(exam);
		}
	}

	private void storeLessons(long newtimetableId, List<Lesson> lessons) {
		LessonManager lManager = new LessonManager(ieActivity);
		// Lessons get their ids first; then each lesson with a teacher or location calls
		// insertTeacher or insertLocation and takes the id returned.
		storeObjects(lessons, lManager);

		for (Lesson lesson : lessons) {
			lesson.setTimetableId(newtimetableId);

			Teacher t = lesson.getTeacher();
			if (t != null) {
				lesson.setTeacherId(lManager.insertTeacher(t));
			}
			Location l = lesson.getLocation();
			if (l != null) {
				lesson.setLocationId(lManager.insertLocation(l));
			}
			// stored again with the new timetable, teacher and location ids
			lManager.getSession().update(lesson);
		}
	}
	
    /**
     * For each entity, an existing similar row (findSimilar not -1) is reused. Otherwise the entity
     * is inserted. Its subject is resolved the same way, and the entity is stored with that id.
     */
    private void storeObjects (Collection<? extends IScheduleEntity> dbObjects,
            DatabaseManager dbManager) {
    	Log.d(TAG, "Store objects to DB...");
        for (IScheduleEntity entity : dbObjects) {
        	long entityId=-1, newEntityId=-1, subjectId=-1;
            // When findSimilar matches a row, the entity takes that row's id and is not inserted a
            // second time.
            if ((entityId = dbManager.findSimilar(entity)) == -1) {
                newEntityId = dbManager.getSession().insertOrReplace(entity);
            } else {
            	newEntityId = entityId;
            }
            entity.setId(newEntityId);
            
            // Only entities implementing SubjectDepended carry a subject; a null subject leaves
            // the entity as already stored.
            if (entity instanceof SubjectDepended) {
            	SubjectDepended sd = (SubjectDepended) entity;
            	Subject s;
                if ((s = sd.getSubject()) != null) {
                    SubjectManager sm = new SubjectManager(ieActivity);
                    if ((subjectId = sm.findSimilar(s)) == -1) {
                        subjectId = sm.save(s);
                    }
                    sd.setSubjectId(subjectId);
                    // stored again with the new subject id
                    dbManager.getSession().update(entity);
                }
            }
        }
        Log.d(TAG, "Stored objects to DB");
    }

	private String readJsonFile() {
		Log.d(TAG, "reading file "+importFile.getPath());
		BufferedReader br;
		StringBuilder json = new StringBuilder();
		try {
			br = new BufferedReader(new FileReader(importFile));
			String line;
			// readLine drops line endings, so one newline is appended after each line to keep the
			// text's line structure.
			while ((line = br.readLine()) != null) {
				json.append(line);
				json.append('\n');
			}
			br.close();
		} catch (IOException e) {
			Log.e(TAG, "IO Exception: " + e.getMessage());
		}
		String jsonStr = json.toString();
		return jsonStr;
	}

	/**
	 * Runs on the import thread, after doInBackground or after a cancelled start; it closes the
	 * dialog and queues the success or failure message.
	 */
	private void onPostExecute(boolean success) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (success) {
			setMessage(R.string.backup_import_successful);
		} else {
			setMessage(R.string.backup_import_failed);
		}
	}

	private void setMessage(final int id) {
		// The adapter backs the activity's list, so it is changed on the UI thread rather than on
		// the import thread.
		ieActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logAdapter.add(ieActivity.getString(id));
				logAdapter.notifyDataSetChanged();
			}
		});
	}

	public void execute() {
		onPreExecute();
		// onPreExecute runs before the thread starts, so cancel is already decided when run()
		// reads it.
		Thread importer = new Thread(this);
		importer.start();
	}

	@Override
	public void run() {
		if (!isRunning) {
			isRunning = true;
			if (!cancel) {
				boolean success = doInBackground();
				onPostExecute(success);
			} else {
				// a missing or unreadable file: the dialog closes and the failure is logged
				onPostExecute(false);
			}
			isRunning = false;
		}
	}
}
