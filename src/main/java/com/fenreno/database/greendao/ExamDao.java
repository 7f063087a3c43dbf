package com.fenreno.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.f;

/**
 * DAO for table "EXAM".
 */
public class ExamDao extends org.greenrobot.greendao.a_2 {

    public static final String TABLENAME = "EXAM";

    /**
     * Properties of entity Exam.
     */
    public static class Properties {
        /**
         * Each entry's first argument matches the column's position in createTable and its offset
         * in readEntity. The bind indices are one higher.
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f GlobalId = new f(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static f Deleted = new f(2, Boolean.class, "Deleted", false, "DELETED");
        public final static f Modified = new f(3, Long.class, "Modified", false, "MODIFIED");
        public final static f Name = new f(4, String.class, "Name", false, "NAME");
        public final static f Extra = new f(5, String.class, "extra", false, "EXTRA");
        public final static f SubjectId = new f(6, long.class, "SubjectId", false, "SUBJECT_ID");
        public final static f TimeMillis = new f(7, Long.class, "TimeMillis", false, "TIME_MILLIS");
        public final static f TimetableId = new f(8, Long.class, "TimetableId", false, "TIMETABLE_ID");
        public final static f Grade = new f(9, Float.class, "Grade", false, "GRADE");
        public final static f Weight = new f(10, Float.class, "Weight", false, "WEIGHT");
        public final static f Note = new f(11, String.class, "Note", false, "NOTE");
        public final static f withoutGrade = new f(12, boolean.class, "withoutGrade", false, "WITHOUT_GRADE");
        public final static f TypeId = new f(13, Long.class, "TypeId", false, "TYPE_ID");
        public final static f GroupId = new f(14, Long.class, "GroupId", false, "GROUP_ID");
    }

    private DaoSession daoSession;

    // Untyped overrides of the base DAO, delegating to the typed methods below.
    @Override
    public Object a(Object entity) {
        return getKey((Exam) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((Exam) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindStatement(stmt, (Exam) entity);
    }

    @Override
    protected void a(org.greenrobot.greendao.a.c_2 stmt, Object entity) {
        bindValues(stmt, (Exam) entity);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((Exam) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public ExamDao(org.greenrobot.greendao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists the statement does not fail when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.a("CREATE TABLE " + constraint + "\"EXAM\" (" + //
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

    protected final void bindValues(org.greenrobot.greendao.a.c_2 stmt, Exam entity) {
        stmt.c();

        // Bind indices are 1-based, so each is the column position plus one. Keep them in step
        // with bindStatement and createTable. A null field is skipped here.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String GlobalId = entity.getGlobalId();
        if (GlobalId != null) {
            stmt.a(2, GlobalId);
        }

        Boolean Deleted = entity.getDeleted();
        if (Deleted != null) {
            // Booleans are stored as 1 or 0. readEntity turns any non-zero value back into true.
            stmt.a(3, Deleted ? 1L : 0L);
        }

        Long Modified = entity.getModified();
        if (Modified != null) {
            stmt.a(4, Modified);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.a(5, Name);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.a(6, extra);
        }
        // SubjectId and withoutGrade are primitives and their columns are NOT NULL, so they are
        // always bound.
        stmt.a(7, entity.getSubjectId());

        Long TimeMillis = entity.getTimeMillis();
        if (TimeMillis != null) {
            stmt.a(8, TimeMillis);
        }

        Long TimetableId = entity.getTimetableId();
        if (TimetableId != null) {
            stmt.a(9, TimetableId);
        }

        Float Grade = entity.getGrade();
        if (Grade != null) {
            stmt.a(10, Grade);
        }

        Float Weight = entity.getWeight();
        if (Weight != null) {
            stmt.a(11, Weight);
        }

        String Note = entity.getNote();
        if (Note != null) {
            stmt.a(12, Note);
        }
        stmt.a(13, entity.isWithoutGrade() ? 1L : 0L);

        Long TypeId = entity.getTypeId();
        if (TypeId != null) {
            stmt.a(14, TypeId);
        }

        Long GroupId = entity.getGroupId();
        if (GroupId != null) {
            stmt.a(15, GroupId);
        }
    }

    protected final void bindStatement(SQLiteStatement stmt, Exam entity) {
        // Every parameter is reset to NULL first. Nulls are skipped below, so without this reset a
        // null field would keep the value bound for the previous entity.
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
            // The Float is widened to double for binding. readEntity reads it back with getFloat.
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

        Long TypeId = entity.getTypeId();
        if (TypeId != null) {
            stmt.bindLong(14, TypeId);
        }

        Long GroupId = entity.getGroupId();
        if (GroupId != null) {
            stmt.bindLong(15, GroupId);
        }
    }

    protected final void attachEntity(Exam entity) {
        super.b(entity);
        // After the base call, the entity gets this DAO's session.
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor. A NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Exam readEntity(Cursor cursor, int offset) {
        // The argument order must follow both the Exam constructor and the column order. With
        // offset 3, for example, GlobalId is read from cursor column 4.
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
        // _id is declared INTEGER PRIMARY KEY, so in SQLite it is the row id. The entity therefore
        // takes the id assigned by the insert.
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

}
