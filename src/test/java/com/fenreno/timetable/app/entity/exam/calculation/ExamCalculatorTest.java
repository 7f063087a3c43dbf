/*
 * Checks the figures of ExamCalculator against exams stored directly through GradeDao by small
 * helpers for subjects, exam groups and exams. Each test stores its exams first, then builds a
 * calculator in one grouping mode. Its means, credit points and groups are compared with values
 * worked out by hand.
 */
package com.fenreno.timetable.app.entity.exam.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamGroup;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The grade overview's figures: weighted and plain means and credit points of the graded exams,
 * grouped by subject (active timetable) or by exam group (every timetable).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExamCalculatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final GradeDao grades = new GradeDao(context);
    private final TimetableRepository timetables = new TimetableRepository(context);
    /**
     * Every stored exam takes the next value, so exams have distinct times rising in the order
     * they are stored.
     */
    private long time = 1_000_000_000L;

    @Test
    public void meansAndCreditPointsCountGradedExamsOnly() {
        final long timetable = timetables.getCurrentTimetableId(R.string.timetable);
        final long maths = subject("Maths");
        final long art = subject("Art");
        exam(maths, timetable, 2f, 1f, null);
        exam(maths, timetable, 3f, 3f, null);
        exam(art, timetable, 1f, 2f, null);
        // no grade (stored as -1) and no weight: left out of every figure
        exam(maths, timetable, -1f, 5f, null);
        exam(art, timetable, 4f, 0f, null);
        // another timetable's exam is not grouped by subject
        exam(art, timetable + 1, 6f, 1f, null);

        // With EXAMS_AS_GROUP, the calculator is expected to report grouping by subject.
        final ExamCalculator calculator = new ExamCalculator(grades, timetables, ExamCalculator.EXAMS_AS_GROUP);

        assertTrue(calculator.isGroupingBySubject());
        // The mean weighted by weight is (2×1 + 3×3 + 1×2) / (1 + 3 + 2) = 13/6; the ungraded,
        // weightless and other-timetable exams add nothing.
        assertEquals((2 + 9 + 2) / 6f, calculator.getWeightedMean(), 0.0001f);
        // The plain mean of the same three grades is 6/3 = 2.
        assertEquals((2 + 3 + 1) / 3f, calculator.getArithmeticMean(), 0.0001f);
        // Credit points are the summed weights of the counted exams: 1 + 3 + 2.
        assertEquals(6f, calculator.getCreditPoints(), 0.0001f);
        // groups in the order of the exams; ungraded exams are listed but do not count
        assertEquals(2, calculator.getGroups().size());
        assertEquals("Maths", calculator.getGroups().get(0).getName());
        assertEquals(3, calculator.getExamsOfGroup(maths).size());
        // Maths gives (2×1 + 3×3) / (1 + 3) = 11/4, with its ungraded exam listed but not counted.
        // Art keeps only its grade 1, since its weightless and other-timetable exams are left out.
        assertEquals(11 / 4f, calculator.getAverageGrade(maths), 0.0001f);
        assertEquals(1f, calculator.getAverageGrade(art), 0.0001f);
    }

    @Test
    public void groupingByExamGroupSpansTimetablesAndLeavesUngroupedOut() {
        final long timetable = timetables.getCurrentTimetableId(R.string.timetable);
        final long maths = subject("Maths");
        final long finals = group("Finals");
        exam(maths, timetable, 2f, 1f, finals);
        // This exam belongs to another timetable but the same group, and still counts.
        exam(maths, timetable + 1, 4f, 1f, finals);
        // This exam has no group, so it is left out; otherwise the mean would be (2 + 4 + 1) / 3.
        exam(maths, timetable, 1f, 1f, null);

        final ExamCalculator calculator = new ExamCalculator(grades, timetables, ExamCalculator.EXAMGROUPS_AS_GROUP);

        assertEquals(1, calculator.getGroups().size());
        assertEquals("Finals", calculator.getGroups().get(0).getName());
        // The result is (2 + 4) / 2 with weight 1 each, and the credit points are 1 + 1.
        assertEquals(3f, calculator.getAverageGrade(finals), 0.0001f);
        assertEquals(3f, calculator.getWeightedMean(), 0.0001f);
        assertEquals(2f, calculator.getCreditPoints(), 0.0001f);
    }

    @Test
    public void withoutExamsEveryFigureIsZero() {
        // With nothing stored, each figure is zero rather than the result of a division by zero.
        final ExamCalculator calculator = new ExamCalculator(grades, timetables, ExamCalculator.EXAMS_AS_GROUP);

        assertEquals(0f, calculator.getWeightedMean(), 0f);
        assertEquals(0f, calculator.getArithmeticMean(), 0f);
        assertEquals(0f, calculator.getCreditPoints(), 0f);
        assertTrue(calculator.getGroups().isEmpty());
    }

    private long subject(String name) {
        final Subject subject = new Subject();
        subject.setName(name);
        subject.setColor(0xff2196f3);
        return new SubjectDao(context).save(subject);
    }

    private long group(String name) {
        final ExamGroup group = new ExamGroup();
        group.setName(name);
        // insert returns the new row's id, which the test then uses as the group id.
        return DatabaseInitializer.initialize(context).getExamGroupDao().insert(group);
    }

    private void exam(long subject, long timetable, float grade, float weight, Long group) {
        final Exam exam = new Exam();
        exam.setSubjectId(subject);
        exam.setTimetableId(timetable);
        exam.setTimeMillis(time++);
        exam.setGrade(grade);
        exam.setWeight(weight);
        // A null group leaves the exam without an exam group.
        exam.setExamGroupId(group);
        grades.save(exam);
    }
}
