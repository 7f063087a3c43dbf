/*
 * Shows one subject's details by loading the subject whose id arrives in the intent extra
 * "subject_id" and filling four linear layouts with plain text rows: its lessons in the active
 * timetable, exam dates, weighted grade averages per timetable and task deadlines. onCreate
 * creates the managers, fetches the subject, binds the layouts and then calls each show method
 * once. Each show method reads through its manager and appends one TextView per item, or a single
 * placeholder text when there is nothing. Exam dates and grades appear only when the configuration
 * reports the plus version. Rows are built only in onCreate, so later data changes are not shown;
 * onResume just records a page view.
 */
package deluxe.timetable.main.entity.subject;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.fenreno.timetable.R;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.activities.BaseActivity;
import deluxe.timetable.main.entity.exam.ExamManager;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.entity.schedule.TimetableManager;
import deluxe.timetable.main.entity.task.TaskManager;
import deluxe.timetable.main.tool.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * This activity gives a brief overview of a {@link Subject}: its lessons,
 * exam dates, grades and tasks.
 */
public class SubjectOverviewActivity  extends BaseActivity {
	private final static String TAG = "Subject Overview";

	// Layout elements holding general subject information
	private LinearLayout mTimes;

	private LinearLayout mExam;

	private LinearLayout mNote;

	private LinearLayout mGrades;

	private TaskManager taskmanager;

	private Subject mSubject;

	private TimetableConfiguration mSettings;

	private SubjectManager subjectManager;
	
	private LessonManager lessonmanager;

	private ExamManager exammanager;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set up GUI layout
		setContentView(R.layout.subject_overview);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_unselected_green));
		// prepare objects and variables
		mSettings = new TimetableConfiguration(this);
		subjectManager = new SubjectManager(getApplicationContext());
		lessonmanager = new LessonManager(getApplicationContext());
		exammanager = new ExamManager(getApplicationContext());
		taskmanager =  new TaskManager(getApplicationContext());
		// get the id from the intent extra
		Bundle extras = getIntent().getExtras();
		// Stays -1 only when the intent has no extras at all; with extras but no "subject_id" key,
		// Bundle.getLong yields 0.
		long subjectID = -1;
		if (extras != null) {
			subjectID = extras.getLong("subject_id");
		}
		Log.d(TAG, "loading overview for subject with id: " + subjectID);
		// load the subject from the database
		mSubject = subjectManager.fetch(subjectID);

		// With no matching subject the layouts are never filled, so the screen shows only the bare
		// layout.
		if (mSubject == null) {
			// invalid subject id
			Log.d(TAG, "invalid subject id");
		} else {
			// The layout bound here receives one row per lesson from showTimes.
			mTimes = (LinearLayout) findViewById(R.id.subjectOverwievTeacher);
			mExam = (LinearLayout) findViewById(R.id.subjectOverwievExam);
			mNote = (LinearLayout) findViewById(R.id.subjectOverwievNote);
			mGrades = (LinearLayout) findViewById(R.id.subjectOverwievExamGrades);
			actionBar.setTitle(mSubject.getName());
			
			showTimes();

			// The order of these calls sets nothing but which layout is filled first, since each
			// method writes only to its own layout.
			if(mSettings.isPlusVersion()){
				showExamDates();				
				showGrades();
			}

			showNotes();

		}

	}

	@Override
	protected final void onResume() {
		super.onResume();
		getTracker().trackPageView("/SubjectOverview");
	}

	/**
	 * Adds the weighted average of the exam grades per timetable to the view.
	 */
	private void showGrades() {
		// The map is keyed by timetable id, each entry holding that timetable's exams for this
		// subject.
		HashMap<Long, ArrayList<Exam>> allExams = exammanager.fetchExamsOfSubject(true, mSubject.getId());
		if (allExams.size() == 0) {
			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText(R.string.statistics_no_average);
			mGrades.addView(tv1);
		} else {
			TimetableManager schedMan = new TimetableManager(getApplicationContext());
			Set<Long> keys = allExams.keySet();
			// HashMap key order is unspecified, so the per-timetable rows carry no defined order.
			for (Long timetableId : keys) {
				Log.d(TAG, "processing timetable id " + timetableId);
				String tablename = "";
				Timetable timetable = schedMan.fetch(timetableId);
				if (timetable != null) {
					// When the timetable cannot be loaded, the row is shown without a name prefix.
					tablename = timetable.getName() + ": ";
				}
				// erg accumulates grade times weight and weightsum the weights; e.g. grade 2 at
				// weight 1 and grade 4 at weight 3 give (2 + 12) / 4 = 3.5.
				float erg = 0;
				int weightsum = 0;
				String gradestr = "(";
				ArrayList<Exam> exams = allExams.get(timetableId);
				for(Exam e : exams) {
					erg += e.getGrade() * e.getWeight();
					weightsum += e.getWeight();
					gradestr += e.getGrade() + ", ";
				}

				// A float divided by an int is float division, so a weight sum of zero yields
				// Infinity or NaN rather than an exception.
				erg = erg / weightsum;

				// The substring drops the trailing ", " left by the loop before the closing
				// parenthesis is added.
				String n_grade = tablename + erg + " " + gradestr.substring(0, gradestr.length() - 2) + ")";
				TextView tv1 = new TextView(getApplicationContext());
				tv1.setText(n_grade);
				mGrades.addView(tv1);
			}
		}

	}

	/**
	 * Adds all exam's dates to the view
	 */
	private void showExamDates() {
		HashMap<Long, ArrayList<Exam>> exams = exammanager.fetchExamsOfSubject(false, mSubject.getId());

		if (exams.size() == 0) {
			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText(R.string.no_exams);
			mExam.addView(tv1);
		} else {
			Set<Long> keys = exams.keySet();
			// Exams are printed timetable by timetable in the map's unspecified key order.
			for(Long key : keys) {
				ArrayList<Exam> examsArray = exams.get(key);
				for(Exam e : examsArray) {
					TextView tv = new TextView(getApplicationContext());
					Date date = new Date(e.getTimeMillis());
					// Day and month names follow the device's default locale.
					SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm");
					tv.setText(dateFormatter.format(date));
					mExam.addView(tv);
				}
			}
		}
	}

	/**
	 * Iterates through all assigned tasks to this subject and prints deadlines  to the view.
	 * 
	 */
	private void showNotes() {

		ArrayList<Task> tasks = taskmanager.fetchAll(mSubject.getId());
		if (tasks.size() == 0) {
			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText(R.string.no_homework_overwiev);
			mNote.addView(tv1);
		} else {
			for (Task n : tasks) {
				TextView tv = new TextView(getApplicationContext());
				Date date = new Date(n.getDueUntil());
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm");
				// The date, a dash and the task description are passed as the format argument of
				// the deadline string resource.
				tv.setText(getString(R.string.deadline, ": " + dateFormatter.format(date) + " - " + n.getDescription() + "\r\n"));
				mNote.addView(tv);
			}
		}
	}

	/**
	 * Iterates through all lessons and prints them to the layout.
	 */
	private void showTimes() {

		// Only lessons of the currently active timetable are listed, not those of other
		// timetables.
		ArrayList<Lesson> lessons  = new ArrayList<Lesson>(lessonmanager.fetchAllForSubject(mSettings.getActiveTimetableID(), mSubject.getId()));

		if (lessons.size() == 0) {
			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText(R.string.no_entities);
			mTimes.addView(tv1);
		} else {
			for(Lesson lesson : lessons) {
				
				TextView tv = new TextView(getApplicationContext());
				// Lessons without a teacher get an empty name, so the row ends after the time
				// range.
				String teacher = "";
				if (lesson.getTeacher() != null) {
					teacher = lesson.getTeacher().getName();
				}
				String weekdayName = Tools.getWeekdayName(getApplicationContext(), lesson.getDayId());
				tv.setText(weekdayName + ": " + lesson.getStartTimeString() + " - " + lesson.getEndTimeString() + " " + teacher);
				mTimes.addView(tv);
			}
		}
	}
}
