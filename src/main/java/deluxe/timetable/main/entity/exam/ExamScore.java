package deluxe.timetable.main.entity.exam;

import deluxe.timetable.database.Exam;

import java.util.ArrayList;

/**
 * Class for storing a (typically linear) list of exams. This class is needed to allow building a hashmap within the ExamScoreCalculator, where the key is the exam's target of the exam (subject/exam group) and the value is a list of all exams with this target.
 * 
 */
public class ExamScore {
	ArrayList<Exam> exams;

	/**
	 * An instance always holds at least one exam, since it is created with the first exam of its
	 * group. getExams returns the live list.
	 */
	public ExamScore(Exam e) {
		exams = new ArrayList<Exam>();
		exams.add(e);
	}

	public void add(Exam e) {
		exams.add(e);
	}

	public int size() {
		return exams.size();
	}

	public Exam get(int index) {
		return exams.get(index);
	}

	public ArrayList<Exam> getExams() {
		return exams;
	}

}
