package deluxe.timetable.main.entity.exam;

import android.util.Log;

import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Exam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Takes exams and groups them by their target. The target can either be the subject or an exam_group
 * 
 * 
 */
public class ExamScoreCalculator {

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
	private int weightsum = 0;

	/**
	 * Maps the id of an {@link IScheduleEntity} to the exams of that entity. More specific: The exam is linked to the subject or an exam group.
	 */
	private HashMap<Long, ExamScore> examMap;

	/**
	 * Since the {@link ExamScore} doesn't have an name, but the entity has one.
	 */
	ArrayList<IScheduleEntity> groupEntities;

	/**
	 * Either sort by subjects or sort by user defined exam groups.
	 */
	private int grouping = EXAMS_AS_GROUP;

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
	public ExamScoreCalculator(List<Exam> list, int grouping) {
		Log.d(TAG, "calculating scores for " + list.size() + " exams.");

		this.grouping = grouping;

		examMap = new HashMap<Long, ExamScore>();
		// entities of the groups
		groupEntities = new ArrayList<IScheduleEntity>();

		// calculate average
		float sum = 0.0f;
		weightsum = 0;
		for (Exam e : list) {

			// layout: entity of group => list of exams

			long groupID;
			if (grouping == EXAMGROUPS_AS_GROUP) {
				groupID = e.getGroupId();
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
				ExamScore es = examMap.get(groupID);
				es.add(e);
			} else {
				// group item at first occurance
				// but save the entity as well for fetching its name later on

				if (grouping == EXAMGROUPS_AS_GROUP) {
					// Entities are added once per new id, in input order. Their index is the group
					// position used by ExpandableExamAdapter.
					groupEntities.add(e.getExamGroup());
				} else {
					groupEntities.add(e.getSubject());
				}

				ExamScore es = new ExamScore(e);
				examMap.put(groupID, es);
			}

			// add grade and retrieve value
			if (e.hasValidGrade()) {
				sum += e.getGrade() * e.getWeight();
				// weightsum is an int, so each += casts the running total back to int. Weights 1.5
				// and 1.5 give 1, then 2, while sum uses 3.0.
				weightsum += e.getWeight();
			}

		}

		// With no graded exam the average stays 0.
		if (weightsum > 0) {
			average = sum / weightsum;
		}

	}

	float getOverallAverage() {
		return average;
	}

	float getOverallWeight() {
		return weightsum;
	}

	ArrayList<IScheduleEntity> getGroups() {
		return groupEntities;
	}

	ExamScore getExamsOfGroup(long groupID) {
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
		// ExpandableExamAdapter catches.
		ExamScore examScore = getExamsOfGroup(groupId);
		ArrayList<Exam> exams = examScore.getExams();
		float sum = 0.0f;
		float weightsum = 0.0f;
		for (Exam e : exams) {
			//add grade and retrieve value
			if (e.hasValidGrade()) {
				sum += e.getGrade() * e.getWeight();
				weightsum += e.getWeight();
			}
			
		}
		// A group without any valid grade divides 0 by 0 and returns NaN.
		float average = sum / weightsum;
		return average;
	}

	public boolean isGroupingBySubject() {
			return grouping == EXAMS_AS_GROUP;
	}
}
