/*
 * Adapts an ExamCalculator to an expandable list. Each group is one of the calculator's entities,
 * a subject or an exam group, shown with its average grade. Its children are the exams stored
 * under that entity's id. Every view is inflated anew from the calculator's current state and the
 * adapter caches nothing. Headers take the subject's colour when grouping by subject, and child
 * rows show type, date, grade and weight.
 */
package com.fenreno.timetable.app.entity.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenreno.database.entity.DatabaseEntity;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Subject;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.exam.calculation.ExamCalculator;
import com.fenreno.timetable.app.entity.exam.calculation.ExamList;

import java.text.DateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * Group positions follow ExamCalculator.getGroups(). A group's children are found by the id
 * of its entity.
 */
public class ExamGradeAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * The only data source: group order, children and averages all come from it.
	 */
	private ExamCalculator calculator;

	public ExamGradeAdapter(Context context, ExamCalculator esc) {
		this.context = context;
		this.calculator = esc;
	}

	@Override
	public Exam getChild(int groupPosition, int childPosition) {

		// The entity id equals the calculator's map key (subject or exam group id), so it doubles
		// as the lookup key.
		ExamList exams = calculator.getExamsOfGroup(getGroupId(groupPosition));
		return exams.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the exams' own database ids.
		return getChild(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final Exam exam = getChild(groupPosition, childPosition);

		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are inflated fresh on every call, so nothing carries over from convertView.
		final View examView = infalInflater.inflate(R.layout.examscore_list_item, null);

		TextView type = (TextView) examView.findViewById(R.id.exam_type);
		TextView grade = (TextView) examView.findViewById(R.id.exam_grade);
		TextView add = (TextView) examView.findViewById(R.id.exam_add);

		// create human readable date
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		Date d = new Date(exam.getTimeMillis());
		String dateString = format.format(d);

		// A row without an exam type falls back to the without_a_type label and always shows the
		// date, whatever the grouping.
		if (exam.getExamType() != null) {
			// set the exam type

			if (calculator.isGroupingBySubject()) {
				// show exam type and date
				type.setText(exam.getExamType().getName() + "\n" + dateString);
			} else {
				// When grouped by exam group, the subject name tells rows apart, and the date is
				// left out.
				type.setText(exam.getSubject().getName() + ": " + exam.getExamType().getName());
			}

		} else {
			// no type, so set date as exam type
			type.setText(context.getString(R.string.without_a_type) +"\n"+ dateString);
		}

		// set the exam grade (if greater than 0)
		if (exam.getGrade() != null && exam.getGrade() > 0) {
			// valid grade
			grade.setText(exam.getGrade().toString());
			// Weight is shown only beside a positive grade; ungraded exams (-1) show "-".
			add.setText("[" + exam.getWeight().toString() + "]");
		} else {
			// grade invalid
			grade.setText("-");
			add.setText("");
		}

		return examView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		ExamList exams = calculator.getExamsOfGroup(getGroupId(groupPosition));

		// A group id for which the calculator holds no list gives zero children instead of
		// failing.
		return (exams == null) ? 0 : exams.size();
	}

	@Override
	public DatabaseEntity getGroup(int groupPosition) {

		// Valid positions run from 0 to getGroupCount() - 1 and index the calculator's list
		// directly.
		return calculator.getGroups().get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return calculator.getGroups().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// This id is the lookup key for getChild, getChildrenCount and the header's average.
		return getGroup(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		DatabaseEntity group = getGroup(groupPosition);

		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View listGroup = infalInflater.inflate(R.layout.examlist_group_item, null);

		// set group title
		TextView tv = (TextView) listGroup.findViewById(R.id.group);
		// The subject's colour tints the whole header, and its colour scheme supplies a readable
		// text colour. Without a colour, or when grouping by exam group, the layout's defaults
		// stay.
		if (calculator.isGroupingBySubject() && ((Subject) group).getColor() != null) {
			// Under subject grouping the calculator stores only Subject entities, so this cast
			// holds.
			int color = ((Subject) group).getColor();
			listGroup.setBackgroundColor(color);
			tv.setTextColor(((Subject) group).getColorScheme().getTextColor());
		}
		// A missing group or name leaves the title as the layout defines it.
		if (group != null && group.getName() != null) {
			tv.setText(group.getName());
		}

		// set group grade
		TextView tvGrade = (TextView) listGroup.findViewById(R.id.grade);
		String grade;
		// For an average of 2.3333 the text is " 2.33": a leading space, then two decimals.
		try {
			// Unlike the overall average, this uses the default locale, so the separator may be a
			// comma. A group without grades prints 0.
			grade = String.format(" %.2f", calculator.getAverageGrade(getGroupId(groupPosition)));
		} catch (NullPointerException nex) {
			// Reached when the group id has no exams in the calculator. The position is logged
			// and "?" is shown.
			grade = "?";
			Timber.e(nex, "group position: %s", groupPosition);
		}

		tvGrade.setText(grade);

		return listGroup;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from entity keys but are not declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are for display only and cannot be selected.
		return false;
	}

}
