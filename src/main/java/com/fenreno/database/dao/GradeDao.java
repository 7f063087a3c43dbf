/*
 * Reads and writes exams through the session's ExamDao. save gives an exam a GlobalId before its
 * first write and copies the current subject name into it. getExams can filter by timetable and
 * always sorts by time. getLastUsedSubjectId reads the exam with the highest id.
 */
package com.fenreno.database.dao;

import android.content.Context;

import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamDao;
import com.fenreno.database.greendao.Subject;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * The exams and their grades.
 */
public class GradeDao extends BaseDao {

    public GradeDao(Context context) {
        super(context);
    }

    ExamDao getDao() {
        return getSession().getExamDao();
    }

    public Exam getById(long id) {
        return getDao().load(id);
    }

    /**
     * @return the subject of the exam stored last, or -1 when there is no exam yet
     */
    public long getLastUsedSubjectId() {
        // Ordering by id descending with a limit of 1 picks the exam with the highest id; the
        // exam's time plays no part.
        final List<Exam> last = getDao().queryBuilder().orderDesc(ExamDao.Properties.Id).limit(1).list();
        return last.isEmpty() ? -1 : last.get(0).getSubjectId();
    }

    /**
     * @param timetableId the timetable whose exams to fetch, or null for the exams of every timetable
     * @return the exams, earliest first
     */
    public List<Exam> getExams(Long timetableId) {
        // SQLite sorts NULL lowest in ascending order, so exams without a time come first.
        final QueryBuilder<Exam> query = getDao().queryBuilder().orderAsc(ExamDao.Properties.TimeMillis);
        if (timetableId != null) {
            query.where(ExamDao.Properties.TimetableId.eq(timetableId));
        }
        return query.list();
    }

    /**
     * Deletes the exam with the given id.
     */
    public void delete(long id) {
        getDao().deleteByKey(id);
    }

    /**
     * Inserts a new exam or replaces the stored one with the same id.
     *
     * @return the id of the exam
     */
    public long save(Exam exam) {
        if (exam.getGlobalId() == null) {
            exam.setGlobalId(getCreateGlobalId());
        }
        // The name is the subject's name, set again at each save.
        final Subject subject = getSession().getSubjectDao().load(exam.getSubjectId());
        // When the subject no longer exists, load returns null and the exam keeps the name it
        // already had, instead of having it cleared.
        if (subject != null) {
            exam.setName(subject.getName());
        }
        return getDao().insertOrReplace(exam);
    }
}
