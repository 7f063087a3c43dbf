/*
 * Holds one DAO per entity for a single session. The constructor clones each DaoConfig registered
 * by DaoMaster, gives the clone its own identity scope of the requested type, builds the DAO on it
 * and registers that DAO under its entity class. Because the configs are cloned, two sessions keep
 * separate entity caches while sharing one database. clear empties every cache. The getters hand
 * out the DAOs used by the wrapper DAOs and by lazy relations such as Exam.getSubject.
 */
package com.fenreno.database.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the master's configs; each one carries this session's entity cache.
     */
    private final DaoConfig examDaoConfig;
    private final DaoConfig examGroupDaoConfig;
    private final DaoConfig examTypeDaoConfig;
    private final DaoConfig holidayDaoConfig;
    private final DaoConfig lessonDaoConfig;
    private final DaoConfig lessonTypeDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig subjectDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig teacherDaoConfig;
    private final DaoConfig timetableDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned by the matching getter.
     */
    private final ExamDao examDao;
    private final ExamGroupDao examGroupDao;
    private final ExamTypeDao examTypeDao;
    private final HolidayDao holidayDao;
    private final LessonDao lessonDao;
    private final LessonTypeDao lessonTypeDao;
    private final LocationDao locationDao;
    private final SubjectDao subjectDao;
    private final TaskDao taskDao;
    private final TeacherDao teacherDao;
    private final TimetableDao timetableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so initIdentityScope here only affects
        // this session. A class missing from the map would make get return null and clone throw.
        examDaoConfig = daoConfigMap.get(ExamDao.class).clone();
        examDaoConfig.initIdentityScope(type);

        examGroupDaoConfig = daoConfigMap.get(ExamGroupDao.class).clone();
        examGroupDaoConfig.initIdentityScope(type);

        examTypeDaoConfig = daoConfigMap.get(ExamTypeDao.class).clone();
        examTypeDaoConfig.initIdentityScope(type);

        holidayDaoConfig = daoConfigMap.get(HolidayDao.class).clone();
        holidayDaoConfig.initIdentityScope(type);

        lessonDaoConfig = daoConfigMap.get(LessonDao.class).clone();
        lessonDaoConfig.initIdentityScope(type);

        lessonTypeDaoConfig = daoConfigMap.get(LessonTypeDao.class).clone();
        lessonTypeDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        subjectDaoConfig = daoConfigMap.get(SubjectDao.class).clone();
        subjectDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        teacherDaoConfig = daoConfigMap.get(TeacherDao.class).clone();
        teacherDaoConfig.initIdentityScope(type);

        timetableDaoConfig = daoConfigMap.get(TimetableDao.class).clone();
        timetableDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO is built on
        // its config.
        examDao = new ExamDao(examDaoConfig, this);
        examGroupDao = new ExamGroupDao(examGroupDaoConfig, this);
        examTypeDao = new ExamTypeDao(examTypeDaoConfig, this);
        holidayDao = new HolidayDao(holidayDaoConfig, this);
        lessonDao = new LessonDao(lessonDaoConfig, this);
        lessonTypeDao = new LessonTypeDao(lessonTypeDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        subjectDao = new SubjectDao(subjectDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        teacherDao = new TeacherDao(teacherDaoConfig, this);
        timetableDao = new TimetableDao(timetableDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the session's generic methods, such as
        // insert or delete on an entity, find the right DAO.
        registerDao(Exam.class, examDao);
        registerDao(ExamGroup.class, examGroupDao);
        registerDao(ExamType.class, examTypeDao);
        registerDao(Holiday.class, holidayDao);
        registerDao(Lesson.class, lessonDao);
        registerDao(LessonType.class, lessonTypeDao);
        registerDao(Location.class, locationDao);
        registerDao(Subject.class, subjectDao);
        registerDao(Task.class, taskDao);
        registerDao(Teacher.class, teacherDao);
        registerDao(Timetable.class, timetableDao);
    }

    public void clear() {
        // Emptying the caches makes later loads read rows again as new objects. Objects loaded
        // earlier are not changed, but they are no longer the cached instances.
        examDaoConfig.clearIdentityScope();
        examGroupDaoConfig.clearIdentityScope();
        examTypeDaoConfig.clearIdentityScope();
        holidayDaoConfig.clearIdentityScope();
        lessonDaoConfig.clearIdentityScope();
        lessonTypeDaoConfig.clearIdentityScope();
        locationDaoConfig.clearIdentityScope();
        subjectDaoConfig.clearIdentityScope();
        taskDaoConfig.clearIdentityScope();
        teacherDaoConfig.clearIdentityScope();
        timetableDaoConfig.clearIdentityScope();
    }

    public ExamDao getExamDao() {
        // Every getter returns the same instance on each call for the life of the session.
        return examDao;
    }

    public ExamGroupDao getExamGroupDao() {
        return examGroupDao;
    }

    public ExamTypeDao getExamTypeDao() {
        return examTypeDao;
    }

    public HolidayDao getHolidayDao() {
        return holidayDao;
    }

    public LessonDao getLessonDao() {
        return lessonDao;
    }

    public LessonTypeDao getLessonTypeDao() {
        return lessonTypeDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public SubjectDao getSubjectDao() {
        // GradeDao.save, the SubjectDao wrapper and Exam.getSubject all reach subjects through
        // this DAO.
        return subjectDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TeacherDao getTeacherDao() {
        return teacherDao;
    }

    public TimetableDao getTimetableDao() {
        return timetableDao;
    }

}
