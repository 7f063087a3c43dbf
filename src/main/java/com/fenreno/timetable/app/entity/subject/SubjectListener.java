package com.fenreno.timetable.app.entity.subject;

import com.fenreno.database.greendao.Subject;

import java.util.List;

/**
 * Hears of the subjects the edit screen saves.
 */
interface SubjectListener {

    /**
     * @param subject a subject about to be stored for the first time
     */
    void onSubjectAdded(Subject subject);

    /**
     * @param subject a stored subject about to be stored again
     */
    void onSubjectUpdated(Subject subject);

    /**
     * @param subjects all subjects after a save
     */
    void onSubjectsChanged(List<Subject> subjects);
}
