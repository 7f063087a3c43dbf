/*
 * Maps Lesson objects to and from the LESSON table for greenDAO's AbstractDao. A row holds the
 * shared six nullable columns and five required numbers: TimetableId, SubjectId, DayOfWeek,
 * StartMinute and EndMinute. It also holds two optional dates stored as integers through
 * LocalDateConverter, an optional Week and Note, and three optional ids. bindValues fills
 * statements with the dates converted to database values, and readEntity converts them back.
 * attachEntity hands each attached Lesson the DaoSession this DAO was built with. Property
 * ordinals, createTable column order and cursor offsets must agree, and bind indexes are ordinals
 * plus one.
 */
package com.fenreno.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.fenreno.database.entity.LocalDateConverter;
import org.threeten.bp.LocalDate;

/**
 * DAO for table "LESSON".
 */
public class LessonDao extends AbstractDao<Lesson, Long> {

    public static final String TABLENAME = "LESSON";

    /**
     * Properties of entity Lesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its offset in readEntity;
         * binding adds one, so LessonTypeId at 17 binds at 18.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Deleted = new Property(2, Boolean.class, "Deleted", false, "DELETED");
        public final static Property Modified = new Property(3, Long.class, "Modified", false, "MODIFIED");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        /**
         * Primitive long, so always present and bound; the table has no REFERENCES clause, so the
         * database does not check these ids against other tables.
         */
        public final static Property TimetableId = new Property(6, long.class, "TimetableId", false, "TIMETABLE_ID");
        public final static Property SubjectId = new Property(7, long.class, "SubjectId", false, "SUBJECT_ID");
        /**
         * Three primitive ints stored in NOT NULL INTEGER columns.
         */
        public final static Property DayOfWeek = new Property(8, int.class, "DayOfWeek", false, "DAY_OF_WEEK");
        public final static Property StartMinute = new Property(9, int.class, "StartMinute", false, "START_MINUTE");
        public final static Property EndMinute = new Property(10, int.class, "EndMinute", false, "END_MINUTE");
        /**
         * The property type is Long, not LocalDate, because it describes the stored column value
         * that the converters produce and consume.
         */
        public final static Property StartDate = new Property(11, Long.class, "StartDate", false, "START_DATE");
        public final static Property EndDate = new Property(12, Long.class, "EndDate", false, "END_DATE");
        /**
         * Boxed Integer, so Week may be absent and stored as NULL.
         */
        public final static Property Week = new Property(13, Integer.class, "Week", false, "WEEK");
        public final static Property Note = new Property(14, String.class, "Note", false, "NOTE");
        /**
         * These three ids are boxed and optional, and the database does not check them against
         * other tables.
         */
        public final static Property TeacherId = new Property(15, Long.class, "TeacherId", false, "TEACHER_ID");
        public final static Property LocationId = new Property(16, Long.class, "LocationId", false, "LOCATION_ID");
        public final static Property LessonTypeId = new Property(17, Long.class, "LessonTypeId", false, "LESSON_TYPE_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to each Lesson.
     */
    private DaoSession daoSession;

    /**
     * One converter per date column; each is used both when binding and when reading its own
     * column.
     */
    private final LocalDateConverter startDateConverter = new LocalDateConverter();
    private final LocalDateConverter endDateConverter = new LocalDateConverter();

    public LessonDao(DaoConfig config) {
        super(config);
    }

    public LessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, SQLite refuses to create LESSON if it already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL appears only on columns 6 to 10, matching the primitive properties; "_id" is
        // INTEGER PRIMARY KEY, so a NULL id on insert gets a row id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"LESSON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GLOBAL_ID\" TEXT," + // 1: GlobalId
                "\"DELETED\" INTEGER," + // 2: Deleted
                "\"MODIFIED\" INTEGER," + // 3: Modified
                "\"NAME\" TEXT," + // 4: Name
                "\"EXTRA\" TEXT," + // 5: extra
                "\"TIMETABLE_ID\" INTEGER NOT NULL ," + // 6: TimetableId
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 7: SubjectId
                "\"DAY_OF_WEEK\" INTEGER NOT NULL ," + // 8: DayOfWeek
                "\"START_MINUTE\" INTEGER NOT NULL ," + // 9: StartMinute
                "\"END_MINUTE\" INTEGER NOT NULL ," + // 10: EndMinute
                "\"START_DATE\" INTEGER," + // 11: StartDate
                "\"END_DATE\" INTEGER," + // 12: EndDate
                "\"WEEK\" INTEGER," + // 13: Week
                "\"NOTE\" TEXT," + // 14: Note
                "\"TEACHER_ID\" INTEGER," + // 15: TeacherId
                "\"LOCATION_ID\" INTEGER," + // 16: LocationId
                "\"LESSON_TYPE_ID\" INTEGER);"); // 17: LessonTypeId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Lesson entity) {
        // The optional fields below are skipped when null, so clearing first is what stores them
        // as SQL NULL rather than a value left from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String GlobalId = entity.getGlobalId();
        if (GlobalId != null) {
            stmt.bindString(2, GlobalId);
        }

        Boolean Deleted = entity.getDeleted();
        if (Deleted != null) {
            // Written as 1 or 0, and read back as true for any nonzero value.
            stmt.bindLong(3, Deleted ? 1L: 0L);
        }

        Long Modified = entity.getModified();
        if (Modified != null) {
            stmt.bindLong(4, Modified);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(5, Name);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }

        // The required values are bound with no null check; the three ints are widened to long for
        // bindLong.
        stmt.bindLong(7, entity.getTimetableId());

        stmt.bindLong(8, entity.getSubjectId());

        stmt.bindLong(9, entity.getDayOfWeek());

        stmt.bindLong(10, entity.getStartMinute());

        stmt.bindLong(11, entity.getEndMinute());

        // The converter runs only for a non-null date; a null date is left unbound and stored as
        // NULL.
        LocalDate StartDate = entity.getStartDate();
        if (StartDate != null) {
            stmt.bindLong(12, startDateConverter.convertToDatabaseValue(StartDate));
        }

        LocalDate EndDate = entity.getEndDate();
        if (EndDate != null) {
            stmt.bindLong(13, endDateConverter.convertToDatabaseValue(EndDate));
        }

        // The Integer is unboxed to a long for binding at index 14.
        Integer Week = entity.getWeek();
        if (Week != null) {
            stmt.bindLong(14, Week);
        }

        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(15, Note);
        }

        Long TeacherId = entity.getTeacherId();
        if (TeacherId != null) {
            stmt.bindLong(16, TeacherId);
        }

        Long LocationId = entity.getLocationId();
        if (LocationId != null) {
            stmt.bindLong(17, LocationId);
        }

        Long LessonTypeId = entity.getLessonTypeId();
        if (LessonTypeId != null) {
            stmt.bindLong(18, LessonTypeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Lesson entity) {
        // Same bindings as the DatabaseStatement overload, for an Android SQLiteStatement; any
        // column change needs both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String GlobalId = entity.getGlobalId();
        if (GlobalId != null) {
            stmt.bindString(2, GlobalId);
        }

        Boolean Deleted = entity.getDeleted();
        if (Deleted != null) {
            stmt.bindLong(3, Deleted ? 1L: 0L);
        }

        Long Modified = entity.getModified();
        if (Modified != null) {
            stmt.bindLong(4, Modified);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(5, Name);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }

        stmt.bindLong(7, entity.getTimetableId());

        stmt.bindLong(8, entity.getSubjectId());

        stmt.bindLong(9, entity.getDayOfWeek());

        stmt.bindLong(10, entity.getStartMinute());

        stmt.bindLong(11, entity.getEndMinute());

        // The dates go through the same converters here, so both overloads store identical values.
        LocalDate StartDate = entity.getStartDate();
        if (StartDate != null) {
            stmt.bindLong(12, startDateConverter.convertToDatabaseValue(StartDate));
        }

        LocalDate EndDate = entity.getEndDate();
        if (EndDate != null) {
            stmt.bindLong(13, endDateConverter.convertToDatabaseValue(EndDate));
        }

        Integer Week = entity.getWeek();
        if (Week != null) {
            stmt.bindLong(14, Week);
        }

        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(15, Note);
        }

        Long TeacherId = entity.getTeacherId();
        if (TeacherId != null) {
            stmt.bindLong(16, TeacherId);
        }

        Long LocationId = entity.getLocationId();
        if (LocationId != null) {
            stmt.bindLong(17, LocationId);
        }

        Long LessonTypeId = entity.getLessonTypeId();
        if (LessonTypeId != null) {
            stmt.bindLong(18, LessonTypeId);
        }
    }

    @Override
    protected final void attachEntity(Lesson entity) {
        // The base class does its own attach work first, then the entity receives this DAO's
        // session; this field is null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // This entity's columns begin at offset in the row, with the key first; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Lesson readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 17. Nullable columns pass through isNull so SQL NULL
        // becomes null, and the date columns reach their converter only when non-null. The
        // required columns 6 to 10 are read directly. Example: a NULL WEEK gives a null Week.
        Lesson entity = new Lesson( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // Deleted
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // Modified
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra
            cursor.getLong(offset + 6), // TimetableId
            cursor.getLong(offset + 7), // SubjectId
            cursor.getInt(offset + 8), // DayOfWeek
            cursor.getInt(offset + 9), // StartMinute
            cursor.getInt(offset + 10), // EndMinute
            cursor.isNull(offset + 11) ? null : startDateConverter.convertToEntityProperty(cursor.getLong(offset + 11)), // StartDate
            cursor.isNull(offset + 12) ? null : endDateConverter.convertToEntityProperty(cursor.getLong(offset + 12)), // EndDate
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // Week
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Note
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // TeacherId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // LocationId
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // LessonTypeId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Lesson entity, int offset) {
        // Overwrites all eighteen fields of an existing Lesson in place, using the same offsets
        // and null handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeleted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimetableId(cursor.getLong(offset + 6));
        entity.setSubjectId(cursor.getLong(offset + 7));
        entity.setDayOfWeek(cursor.getInt(offset + 8));
        entity.setStartMinute(cursor.getInt(offset + 9));
        entity.setEndMinute(cursor.getInt(offset + 10));
        // As in the constructor form, the converter never receives a NULL column, because isNull
        // is checked first.
        entity.setStartDate(cursor.isNull(offset + 11) ? null : startDateConverter.convertToEntityProperty(cursor.getLong(offset + 11)));
        entity.setEndDate(cursor.isNull(offset + 12) ? null : endDateConverter.convertToEntityProperty(cursor.getLong(offset + 12)));
        entity.setWeek(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setNote(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTeacherId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setLocationId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setLessonTypeId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(Lesson entity, long rowId) {
        // Example: a Lesson inserted with a null id and stored as row 57 gets id 57, and 57 is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Lesson entity) {
        // Gives null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Lesson entity) {
        // Dereferences entity, so the caller must pass a non-null Lesson.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Lesson objects may change after loading, matching
        // the setters and the in-place readEntity.
        return true;
    }

}
