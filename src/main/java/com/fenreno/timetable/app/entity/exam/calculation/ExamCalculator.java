/*
 * Builds the grouped view of the exams once, in its constructor, and afterwards only answers
 * queries about it. One pass files each exam under its subject or exam-group id and records each
 * group's entity the first time that id appears. The same pass sums grade times weight, weight and
 * grade over the exams that pass hasValidGrade. The overall weighted and plain means come from
 * those sums, while per-group averages are left to each group's ExamList.
 */
package com.fenreno.timetable.app.entity.exam.calculation;

import android.util.Log;

import com.fenreno.database.R;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.entity.DatabaseEntity;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.repository.TimetableRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Takes exams and groups them by their target. The target can either be the subject or an exam_group
 * 
 * 
 */
public class ExamCalculator {

	/**
	 * Grouping codes, which ExamPagerAdapter sends to the grade pages under "group.type".
	 */
	public static final int EXAMS_AS_GROUP = 1;
	public static final int EXAMGROUPS_AS_GROUP = 2;

	private static final String TAG = "exam score calculator";

	/**
	 * For the calculated average grade over all graded exams.
	 */
	private float average = 0.0f;
	/**
	 * Sum of the weightings of all graded exams.
	 */
	private float weightsum = 0;

	/**
	 * The plain average of the grades of all graded exams.
	 */
	private float arithmeticMean = 0.0f;

	/**
	 * Maps the id of an {@link DatabaseEntity} to the exams of that entity. More specific: The exam is linked to the subject or an exam group.
	 */
	private HashMap<Long, ExamList> examMap;

	/**
	 * Since the {@link ExamList} doesn't have an name, but the entity has one.
	 */
	ArrayList<DatabaseEntity> groupEntities;

	/**
	 * Either sort by subjects or sort by user defined exam groups.
	 */
	private int grouping = EXAMS_AS_GROUP;

	/**
	 * Groups the exams of the active timetable by subject, or all exams by their exam group.
	 *
	 * @param grouping
	 *            either {@value #EXAMGROUPS_AS_GROUP} or {@value #EXAMS_AS_GROUP}
	 */
	public ExamCalculator(GradeDao gradeDao, TimetableRepository timetables, int grouping) {
		// Exam groups span timetables; subjects belong to the active one.
		this(gradeDao, grouping == EXAMGROUPS_AS_GROUP ? gradeDao.getExams(null)
				: gradeDao.getExams(timetables.getCurrentTimetableId(R.string.timetable)), grouping);
	}

	/**
	 * Group the given exams.<br>
	 * If choosen {@value #EXAMS_AS_GROUP}, then group by subjects.<br>
	 * If choosen {@value #EXAMGROUPS_AS_GROUP}, then group by user defined groups.
	 * 
	 * @param list
	 *            exams to group
	 * @param grouping
	 *            either {@value #EXAMGROUPS_AS_GROUP} for user defined groups or exams sorted by subjects with {@value #EXAMS_AS_GROUP}
	 */
	ExamCalculator(GradeDao gradeDao, List<Exam> list, int grouping) {
		Log.d(TAG, "calculating scores for " + list.size() + " exams.");

		this.grouping = grouping;

		examMap = new HashMap<Long, ExamList>();
		// entities of the groups
		groupEntities = new ArrayList<DatabaseEntity>();

		// calculate average
		float sum = 0.0f;
		float gradeSum = 0.0f;
		int graded = 0;
		weightsum = 0;
		for (Exam e : list) {

			// layout: entity of group => list of exams

			long groupID;
			if (grouping == EXAMGROUPS_AS_GROUP) {
				// A missing exam group becomes 0, which the check below treats as having no group.
				groupID = e.getExamGroupId() != null ? e.getExamGroupId() : 0;
			} else {
				groupID = e.getSubjectId();
			}

			// Exams without a subject or group (id 0 or below) are left out of both the groups and
			// the overall average.
			if (groupID <= 0) {
				// skip because no group candidate
				Log.d(TAG, "skipping " + e.getName() + " because having no group");
				continue;
			}

			// check if already an exam for this subject and put exams
			if (examMap.containsKey(groupID)) {
				// already passed an exam of this subject
				ExamList es = examMap.get(groupID);
				// Later exams of a known group are appended. Only the first exam of a group
				// creates its list and records its entity.
				es.add(e);
			} else {
				// group item at first occurance
				// but save the entity as well for fetching its name later on

				if (grouping == EXAMGROUPS_AS_GROUP) {
					// Entities are added once per new id, in input order. Their index is the group
					// position used by ExamGradeAdapter.
					groupEntities.add(gradeDao.getSession().getExamGroupDao().load(groupID));
				} else {
					// Under subject grouping the exam's own subject object is recorded, so no
					// extra load is needed.
					groupEntities.add(e.getSubject());
				}

				ExamList es = new ExamList(e);
				examMap.put(groupID, es);
			}

			// add grade and retrieve value
			if (hasValidGrade(e)) {
				// An ungraded exam has already joined its group above and is only kept out of
				// these sums. For example, grade 2 with weight 1 and grade 4 with weight 3 give
				// sum 14, weightsum 4 and gradeSum 6 over 2 exams.
				sum += e.getGrade() * e.getWeight();
				weightsum += e.getWeight();
				gradeSum += e.getGrade();
				graded++;
			}

		}

		// With no graded exam the average stays 0.
		if (weightsum > 0) {
			// Continuing the example, the weighted mean is 14 / 4 = 3.5. Every counted exam has a
			// weight above 0, so weightsum > 0 also means graded is at least 1 here.
			average = sum / weightsum;
			// The example's plain mean is 6 / 2 = 3.
			arithmeticMean = gradeSum / graded;
		}

	}

	/**
	 * An exam counts when it has a grade and a weight above 0 (exams without grade store -1), as
	 * in {@link ExamList}.
	 */
	private static boolean hasValidGrade(Exam e) {
		// A weight of null or 0 keeps an exam out even when it has a grade.
		return e.getGrade() != null && e.getGrade() > 0 && e.getWeight() != null && e.getWeight() > 0;
	}

	public float getWeightedMean() {
		return average;
	}

	public float getArithmeticMean() {
		return arithmeticMean;
	}

	/**
	 * The weights of the graded exams are their credit points.
	 */
	public float getCreditPoints() {
		// Only exams with a valid grade add to this sum.
		return weightsum;
	}

	public ArrayList<DatabaseEntity> getGroups() {
		// Returns the list itself, not a copy. Its order is the order in which groups first
		// appeared in the input.
		return groupEntities;
	}

	public ExamList getExamsOfGroup(long groupID) {
		// Null when no exam was filed under that id.
		return (examMap.get(groupID));
	}

	/**
	 * Calculates the average grade of all exams of the given group. A group is characterized by the type (sorted by subjects or sorted by user defined exam groups) and the groupID.
	 * 
	 * @param groupId
	 *            the group id whose average needs to be calculated
	 * @return the average grade of all exams in this group
	 */
	public float getAverageGrade(long groupId) {
		// An unknown id makes examScore null and throws NullPointerException, which
		// ExamGradeAdapter catches.
		ExamList examScore = getExamsOfGroup(groupId);
		// A group without any valid grade gives 0.
		return examScore.getWeightedAverage();
	}

	public boolean isGroupingBySubject() {
			// ExamGradeAdapter uses this to pick the row text and the header colouring.
			return grouping == EXAMS_AS_GROUP;
	}
}
