package com.fenreno.timetable.app.entity.exam.calculation;

import com.fenreno.database.greendao.Exam;

import java.util.ArrayList;

/**
 * Exams plus running weighted totals kept in step with each add.
 */
public class ExamList extends ArrayList<Exam> {
    private float weightedGradesSum = 0;
    private float weightSum = 0;

    public ExamList(Exam first) {
        addGrade(first);
    }


    /**
     * Routed through addGrade so the list and the totals cannot diverge; always returns true.
     * Removing exams leaves the totals unchanged.
     */
    @Override
    public boolean add(Exam grade) {
        return addGrade(grade);
    }

    public boolean addGrade(Exam g) {
        super.add(g);
        // only exams with a positive grade and a positive weight count towards the average
        if (g.getGrade() != null && g.getGrade() > 0 && g.getWeight() != null && g.getWeight() > 0) {
            weightedGradesSum += g.getGrade() * g.getWeight();
            weightSum += g.getWeight();
        }
        return true;
    }

    /**
     * Calculates the weighted average.
     *
     * @return the weighted average
     */
    public float getWeightedAverage() {
        // Returns 0 rather than NaN when no exam counted. For example, grades 2 (weight 1) and 3
        // (weight 3) give 11 / 4 = 2.75.
        if (weightSum != 0) {
            return weightedGradesSum / weightSum;
        }
        return 0;
    }

    public float getWeightSum() {
        return weightSum;
    }

    public float getWeightedGradesSum() {
        return weightedGradesSum;
    }

}
