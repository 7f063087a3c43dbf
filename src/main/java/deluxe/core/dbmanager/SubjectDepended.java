package deluxe.core.dbmanager;

import deluxe.timetable.database.Subject;

/**
 * Provides Additional functions for entities with a independent Subject relations
 * like, homework or lesson
 *
 */
public interface SubjectDepended {

    /**
     * @return Subject which the entitiy is related to
     */
    Subject getSubject();

    /**
     * Sets the id of the subject the entity depends on
     * @param id: Id of the subject to depend the entitity to
     */
    void setSubjectId(long id);
}
