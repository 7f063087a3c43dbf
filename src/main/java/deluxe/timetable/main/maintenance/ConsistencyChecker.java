/*
 * Finds exams whose timetable no longer exists and detaches them by saving each one with timetable
 * id -1. go() must run first, because initialize() builds the two managers from the stored context
 * and checkExams() reads every timetable and every exam through them. Each exam's timetable id is
 * looked up in the full timetable list.
 */
package deluxe.timetable.main.maintenance;

import android.content.Context;
import android.util.Log;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.main.entity.exam.ExamManager;
import deluxe.timetable.main.entity.schedule.TimetableManager;

import java.util.List;

public class ConsistencyChecker {
	private static final String LOGTAG = "Integrity Check";
	private Context context;
	private TimetableManager timetableManager;
	private ExamManager examManager;

	public ConsistencyChecker(Context context) {
		this.context = context;
	}

	/**
	 * The order matters: runCheck() uses managers that are only created in initialize(), so
	 * calling it first would hit null fields.
	 */
	public void go() {
		initialize();
		runCheck();
	}

	private void initialize() {
		timetableManager = new TimetableManager(context);
		examManager = new ExamManager(context);
	}

	private void runCheck() {
		checkExams();
	}

	private void checkExams() {
		List<Timetable> timetables = timetableManager.fetchAll();
		List<Exam> exams = examManager.fetchAll();
		// Each exam is checked with a linear scan of all timetables, so the cost grows with exams
		// times timetables.
		for (Exam exam : exams) {
			boolean valid = false;
			long ttID = exam.getTimetableId();
			// check if the exam's timetable is still existing
			if (ttID > 0) {
				// Ids of zero or below skip the search and stay invalid, so such an exam is saved
				// again with -1 on every run.
				for (Timetable t : timetables) {
					// getId() returns a boxed Long, so longValue() makes this a numeric comparison
					// rather than a comparison of references.
					if (t.getId().longValue() == ttID) {
						valid = true;
						break;
					}
				}
			}
			if (!valid) {
				Log.d(LOGTAG, "found exam which belongs to a not existing timetable");
				// use non-existing tt id
				exam.setTimetableId(-1L);
				// Each orphaned exam is written back on its own, one save per exam.
				examManager.save(exam);
			}

		}
	}

}
