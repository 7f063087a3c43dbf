/*
 * Abstract database entity holding an id, a global ID string, a grading system and a float grade.
 */
package com.fenreno.timetable.app.entity.exam.grade;

import com.fenreno.database.entity.DatabaseEntity;

public abstract class Grade implements DatabaseEntity {
    private Long id;

    private String globalID;

    private GradingSystem gradingSystem;
    private float grade;

    enum GradingSystem {
        NORMAL,
    }
}
