/*
 * Shows score statistics for passed exams. It loads them through ExamManager and hands them to
 * ExamScoreCalculator with the group type from the arguments. It then shows the calculator's
 * overall average, the overall weight as credit points for student profiles, and an expandable
 * per-group list built by ExpandableExamAdapter. onAttach must create settings before
 * onCreateView, because onCreateView reads the active timetable id from it.
 */
package deluxe.timetable.main.entity.exam;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenreno.timetable.R;

import deluxe.core.profile.ProfileManager;
import deluxe.core.profile.UserStatus;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamDao;
import deluxe.timetable.main.TimetableConfiguration;

import java.util.List;
import java.util.Locale;

public class ExamScoreFragment extends SherlockFragment {

	public static final String GROUP_TYPE = "group.type";
	/**
	 * Shows the average grade of all graded exams
	 */
	private TextView mAverage;
	/**
	 * Shows the info message with current weight
	 */
	private TextView mInfo;

	private ExamManager examManager;

	private TimetableConfiguration settings;

	private View masterView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		settings = new TimetableConfiguration(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// EXAMS_AS_GROUP applies when no arguments are given or the key is missing.
		int groupType = ExamScoreCalculator.EXAMS_AS_GROUP;
		if (bundle != null) {
			groupType = bundle.getInt(ExamScoreFragment.GROUP_TYPE, ExamScoreCalculator.EXAMS_AS_GROUP);
		}

		ProfileManager pm = new ProfileManager(getSherlockActivity());

		masterView = inflater.inflate(R.layout.exam_score, null);

		examManager = new ExamManager(getSherlockActivity());

		List<Exam> exams;

		// get all exams, with accounting across timetable if selected by parameter
		if (groupType == ExamScoreCalculator.EXAMGROUPS_AS_GROUP) {
			// -1 fails ExamManager's "greater than 0" check, so passed exams from every timetable
			// are counted. The other branch limits them to the active timetable, plus exams whose
			// timetable id is 0 or less.
			exams = examManager.fetchAll(true, ExamDao.Properties.TimeMillis, -1L);
		} else {
			exams = examManager.fetchAll(true, ExamDao.Properties.TimeMillis, settings.getActiveTimetableID());
		}

		ExamScoreCalculator esc = new ExamScoreCalculator(exams, groupType);

		// set overall average
		mAverage = (TextView) masterView.findViewById(R.id.grade_average);
		// Locale.US keeps the decimal point as a dot. An average of 2.5 becomes " 2.50", and the
		// leading space separates it from the label.
		final String averageGrade = String.format(Locale.US, " %.2f", esc.getOverallAverage());
		mAverage.setText(getString(R.string.statistics_average)+averageGrade);

		// set info (weight)
		mInfo = (TextView) masterView.findViewById(R.id.info);
		// For profiles that are not students, the info line is hidden.
		if (pm.getProfile().getStatus() == UserStatus.student) {
			// student mode, so show credit points
			final String weightString = getString(R.string.credit_points_, esc.getOverallWeight());
			mInfo.setText(weightString);
		} else {
			// hide
			mInfo.setVisibility(View.GONE);
		}

		// show expandable view
		ExpandableListView grades = (ExpandableListView) masterView.findViewById(R.id.expandableGradeView);
		grades.setAdapter(new ExpandableExamAdapter(getSherlockActivity(), esc));

		return masterView;
	}

}
