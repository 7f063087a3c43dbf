/*
 * greenDAO entity for one exam row. Plain fields mirror the table columns. getSubject and
 * getExamType load the related Subject and ExamType on demand through the attached DaoSession, and
 * keep them until the foreign key field changes. Implementing DatabaseEntity lets code handle
 * exams by id, GlobalId and name like other entities. isInPast compares the exam's time with the
 * system clock.
 */
package com.fenreno.database.greendao;

import com.fenreno.database.entity.DatabaseEntity;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "EXAM".
 */
public class Exam implements DatabaseEntity {

    private Long id;
    /**
     * Sync id kept apart from the row id. The DAO wrappers fill it once, before the first save.
     */
    private String GlobalId;
    private Boolean Deleted;
    private Long Modified;
    /**
     * GradeDao.save overwrites this with the subject's name whenever that subject exists.
     */
    private String Name;
    private String extra;
    /**
     * Primitive long, so it is never null; a new Exam holds 0 until it is set.
     */
    private long SubjectId;
    /**
     * Epoch milliseconds. It may be null, which isInPast treats as not past and getExams sorts
     * first.
     */
    private Long TimeMillis;
    /**
     * GradeDao.getExams filters on this column when a timetable id is given.
     */
    private Long TimetableId;
    private Float Grade;
    private Float Weight;
    private String Note;
    private boolean withoutGrade;
    /**
     * Accessed through getExamTypeId and setExamTypeId; getExamType uses it as its key.
     */
    private Long TypeId;
    /**
     * Accessed through getExamGroupId and setExamGroupId.
     */
    private Long GroupId;

    public Exam() {
    }

    public Exam(Long id, String GlobalId, Boolean Deleted, Long Modified, String Name, String extra, long SubjectId, Long TimeMillis, Long TimetableId, Float Grade, Float Weight, String Note, boolean withoutGrade, Long TypeId, Long GroupId) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Deleted = Deleted;
        this.Modified = Modified;
        this.Name = Name;
        this.extra = extra;
        this.SubjectId = SubjectId;
        this.TimeMillis = TimeMillis;
        this.TimetableId = TimetableId;
        this.Grade = Grade;
        this.Weight = Weight;
        this.Note = Note;
        this.withoutGrade = withoutGrade;
        this.TypeId = TypeId;
        this.GroupId = GroupId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGlobalId() {
        return GlobalId;
    }

    public void setGlobalId(String GlobalId) {
        this.GlobalId = GlobalId;
    }

    public Boolean getDeleted() {
        return Deleted;
    }

    public void setDeleted(Boolean Deleted) {
        this.Deleted = Deleted;
    }

    public Long getModified() {
        return Modified;
    }

    public void setModified(Long Modified) {
        this.Modified = Modified;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(long SubjectId) {
        this.SubjectId = SubjectId;
    }

    public Long getTimeMillis() {
        return TimeMillis;
    }

    public void setTimeMillis(Long TimeMillis) {
        this.TimeMillis = TimeMillis;
    }

    public Long getTimetableId() {
        return TimetableId;
    }

    public void setTimetableId(Long TimetableId) {
        this.TimetableId = TimetableId;
    }

    public Float getGrade() {
        return Grade;
    }

    public void setGrade(Float Grade) {
        this.Grade = Grade;
    }

    public Float getWeight() {
        return Weight;
    }

    public void setWeight(Float Weight) {
        this.Weight = Weight;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public boolean isWithoutGrade() {
        return withoutGrade;
    }

    public void setWithoutGrade(boolean withoutGrade) {
        this.withoutGrade = withoutGrade;
    }

    public Long getExamTypeId() {
        return TypeId;
    }

    public void setExamTypeId(Long TypeId) {
        this.TypeId = TypeId;
    }

    public Long getExamGroupId() {
        return GroupId;
    }

    public void setExamGroupId(Long GroupId) {
        this.GroupId = GroupId;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Last loaded subject and the key it was loaded for. A mismatch with SubjectId triggers a new
     * load.
     */
    private Subject subject;
    private Long subject__resolvedKey;

    private ExamType examType;
    private Long examType__resolvedKey;

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        // Until this is called, getSubject and getExamType throw whenever they need to load.
        this.daoSession = daoSession;
    }

    /** To-one relationship, resolved on first access. */
    public Subject getSubject() {
        long __key = this.SubjectId;
        // Example: after a load for SubjectId 3, setSubjectId(5) makes the next call load subject
        // 5, and a further call with 5 returns the cached object. The long key is boxed for
        // equals.
        if (subject__resolvedKey == null || !subject__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SubjectDao targetDao = daoSession.getSubjectDao();
            subject = targetDao.load(__key);
            subject__resolvedKey = __key;
        }
        return subject;
    }

    /** To-one relationship, resolved on first access. */
    public ExamType getExamType() {
        Long __key = this.TypeId;
        // When TypeId is null the resolved key is stored as null, so every call repeats this check
        // and the lookup.
        if (examType__resolvedKey == null || !examType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamTypeDao targetDao = daoSession.getExamTypeDao();
            examType = targetDao.load(__key);
            examType__resolvedKey = __key;
        }
        return examType;
    }

    /**
     * True when the exam's time lies before now. An exam without a time is not in the past.
     */
    public boolean isInPast() {
        // Example: a time one second before now gives true, and a time of now or later gives
        // false.
        return TimeMillis != null && TimeMillis < System.currentTimeMillis();
    }

}
