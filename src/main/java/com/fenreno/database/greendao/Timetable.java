/*
 * Holds one TIMETABLE row as a plain object with a nullable field for each column, plus the
 * DaoSession it was loaded or stored through. TimetableRepository creates a timetable when none
 * exists and uses a 45-minute lesson when defaultLessonLength is null.
 */
package com.fenreno.database.greendao;

import com.fenreno.database.entity.DatabaseEntity;

/**
 * Entity mapped to table "TIMETABLE".
 */
public class Timetable implements DatabaseEntity {

    /**
     * Null until the timetable has a row; the repository's save returns that row id, and its
     * lookups load a timetable by it.
     */
    private Long id;
    private String GlobalId;
    private Boolean Deleted;
    private Long Modified;
    private String Name;
    private String extra;
    /**
     * validFrom and validUntil are kept as raw Long values; this class enforces no order between
     * them.
     */
    private Long validFrom;
    private Long validUntil;
    /**
     * Null means no length is set, and TimetableRepository.getDefaultLessonDuration then returns
     * 45 minutes.
     */
    private Integer defaultLessonLength;

    public Timetable() {
    }

    /**
     * Creates a timetable with only its id set; every other field stays null.
     */
    public Timetable(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the column order, so a whole row can be passed in one call.
     */
    public Timetable(Long id, String GlobalId, Boolean Deleted, Long Modified, String Name, String extra, Long validFrom, Long validUntil, Integer defaultLessonLength) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Deleted = Deleted;
        this.Modified = Modified;
        this.Name = Name;
        this.extra = extra;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.defaultLessonLength = defaultLessonLength;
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

    public Long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
    }

    public Long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Long validUntil) {
        this.validUntil = validUntil;
    }

    public Integer getDefaultLessonLength() {
        return defaultLessonLength;
    }

    public void setDefaultLessonLength(Integer defaultLessonLength) {
        this.defaultLessonLength = defaultLessonLength;
    }

    /** Set when the entity is loaded or stored through its DAO. */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The name is what a spinner of timetables shows.
     */
    @Override
    public String toString() {
        return Name;
    }

}
