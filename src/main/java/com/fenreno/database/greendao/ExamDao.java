/*
 * Maps Exam objects to rows of the EXAM table for greenDAO. Properties, createTable, both
 * bindValues overloads and both readEntity overloads must list the fifteen columns in one order:
 * statement positions run 1 to 15, and cursor offsets run offset+0 to offset+14. On insert,
 * bindValues fills the statement, and updateKeyAfterInsert writes the new row id back into the
 * entity. On load, readEntity builds the object or refills an existing one, and attachEntity hands
 * it the session. Changing a column means editing all of these places together.
 */
package com.fenreno.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "EXAM".
 */
public class ExamDao extends org.greenrobot.greendao.AbstractDao<Exam, Long> {

    public static final String TABLENAME = "EXAM";

    /**
     * Properties of entity Exam.
     */
    public static class Properties {
        /**
         * The first argument is the column's index, which matches its cursor offset and is one
         * less than its bind position. Id is the primary key and is stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Deleted = new Property(2, Boolean.class, "Deleted", false, "DELETED");
        public final static Property Modified = new Property(3, Long.class, "Modified", false, "MODIFIED");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        /**
         * SubjectId and withoutGrade use primitive types and are NOT NULL columns. They are always
         * bound and are read without a null check.
         */
        public final static Property SubjectId = new Property(6, long.class, "SubjectId", false, "SUBJECT_ID");
        public final static Property TimeMillis = new Property(7, Long.class, "TimeMillis", false, "TIME_MILLIS");
        public final static Property TimetableId = new Property(8, Long.class, "TimetableId", false, "TIMETABLE_ID");
        public final static Property Grade = new Property(9, Float.class, "Grade", false, "GRADE");
        public final static Property Weight = new Property(10, Float.class, "Weight", false, "WEIGHT");
        public final static Property Note = new Property(11, String.class, "Note", false, "NOTE");
        public final static Property WithoutGrade = new Property(12, boolean.class, "withoutGrade", false, "WITHOUT_GRADE");
        public final static Property TypeId = new Property(13, Long.class, "TypeId", false, "TYPE_ID");
        public final static Property GroupId = new Property(14, Long.class, "GroupId", false, "GROUP_ID");
    }

    /**
     * Kept so that each loaded or inserted entity can be given this session in attachEntity.
     */
    private DaoSession daoSession;

    public ExamDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Booleans are stored as INTEGER 0 or 1 and floats as REAL. _id as INTEGER PRIMARY KEY is
        // SQLite's row id, so a row inserted with no id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GLOBAL_ID\" TEXT," + // 1: GlobalId
                "\"DELETED\" INTEGER," + // 2: Deleted
                "\"MODIFIED\" INTEGER," + // 3: Modified
                "\"NAME\" TEXT," + // 4: Name
                "\"EXTRA\" TEXT," + // 5: extra
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 6: SubjectId
                "\"TIME_MILLIS\" INTEGER," + // 7: TimeMillis
                "\"TIMETABLE_ID\" INTEGER," + // 8: TimetableId
                "\"GRADE\" REAL," + // 9: Grade
                "\"WEIGHT\" REAL," + // 10: Weight
                "\"NOTE\" TEXT," + // 11: Note
                "\"WITHOUT_GRADE\" INTEGER NOT NULL ," + // 12: withoutGrade
                "\"TYPE_ID\" INTEGER," + // 13: TypeId
                "\"GROUP_ID\" INTEGER);"); // 14: GroupId
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Exam entity) {
        // Clears values left from the previous entity, because null fields are skipped below and a
        // skipped position must read as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A new entity has a null id, which leaves position 1 NULL so SQLite picks the row id.
            stmt.bindLong(1, id);
        }

        String GlobalId = entity.getGlobalId();
        if (GlobalId != null) {
            stmt.bindString(2, GlobalId);
        }

        Boolean Deleted = entity.getDeleted();
        if (Deleted != null) {
            // Stored as 1 or 0. A null Deleted stays NULL and is read back as null, not as false.
            stmt.bindLong(3, Deleted ? 1L : 0L);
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
        // Always bound: the column is NOT NULL and the getter returns a primitive.
        stmt.bindLong(7, entity.getSubjectId());

        Long TimeMillis = entity.getTimeMillis();
        if (TimeMillis != null) {
            stmt.bindLong(8, TimeMillis);
        }

        Long TimetableId = entity.getTimetableId();
        if (TimetableId != null) {
            stmt.bindLong(9, TimetableId);
        }

        Float Grade = entity.getGrade();
        if (Grade != null) {
            // The Float is widened to double for binding and is read back with getFloat.
            stmt.bindDouble(10, Grade);
        }

        Float Weight = entity.getWeight();
        if (Weight != null) {
            stmt.bindDouble(11, Weight);
        }

        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(12, Note);
        }
        // Always bound as 1 or 0; a nonzero value reads back as true.
        stmt.bindLong(13, entity.isWithoutGrade() ? 1L : 0L);

        // The getters are named getExamTypeId and getExamGroupId, yet they fill the TYPE_ID and
        // GROUP_ID columns at positions 14 and 15.
        Long TypeId = entity.getExamTypeId();
        if (TypeId != null) {
            stmt.bindLong(14, TypeId);
        }

        Long GroupId = entity.getExamGroupId();
        if (GroupId != null) {
            stmt.bindLong(15, GroupId);
        }
    }

    /**
     * Same bindings as the overload above, but for Android's SQLiteStatement. The two must be kept
     * identical.
     */
    protected final void bindValues(SQLiteStatement stmt, Exam entity) {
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
            stmt.bindLong(3, Deleted ? 1L : 0L);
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
        stmt.bindLong(7, entity.getSubjectId());

        Long TimeMillis = entity.getTimeMillis();
        if (TimeMillis != null) {
            stmt.bindLong(8, TimeMillis);
        }

        Long TimetableId = entity.getTimetableId();
        if (TimetableId != null) {
            stmt.bindLong(9, TimetableId);
        }

        Float Grade = entity.getGrade();
        if (Grade != null) {
            stmt.bindDouble(10, Grade);
        }

        Float Weight = entity.getWeight();
        if (Weight != null) {
            stmt.bindDouble(11, Weight);
        }

        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(12, Note);
        }
        stmt.bindLong(13, entity.isWithoutGrade() ? 1L : 0L);

        Long TypeId = entity.getExamTypeId();
        if (TypeId != null) {
            stmt.bindLong(14, TypeId);
        }

        Long GroupId = entity.getExamGroupId();
        if (GroupId != null) {
            stmt.bindLong(15, GroupId);
        }
    }

    protected final void attachEntity(Exam entity) {
        super.attachEntity(entity);
        // Called after the base class registers the entity, so both loaded and newly inserted
        // Exams carry this DAO's session.
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which need not be column 0
        // when a query returns other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Exam readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. NULL becomes null for wrapper types, and
        // a stored 0 in DELETED becomes false.
        Exam entity = new Exam( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // Deleted
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // Modified
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra
                cursor.getLong(offset + 6), // SubjectId
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // TimeMillis
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // TimetableId
                cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // Grade
                cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // Weight
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Note
                cursor.getShort(offset + 12) != 0, // withoutGrade
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // TypeId
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // GroupId
        );
        return entity;
    }

    protected final Long updateKeyAfterInsert(Exam entity, long rowId) {
        // Stores the generated row id in the entity, so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(Exam entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Refills an existing instance from the same offsets as the constructor version, overwriting
     * every field, including setting fields to null where columns are NULL.
     */
    public void readEntity(Cursor cursor, Exam entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeleted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No null check is needed because SUBJECT_ID is NOT NULL.
        entity.setSubjectId(cursor.getLong(offset + 6));
        entity.setTimeMillis(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setTimetableId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setGrade(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setWeight(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setNote(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWithoutGrade(cursor.getShort(offset + 12) != 0);
        // Fills the same fields that bindValues reads through getExamTypeId and getExamGroupId, so
        // a round trip keeps them.
        entity.setExamTypeId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setExamGroupId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
    }

    public boolean hasKey(Exam entity) {
        // A new Exam that has not been inserted yet has a null id, so this returns false for it.
        return entity.getId() != null;
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }

}
