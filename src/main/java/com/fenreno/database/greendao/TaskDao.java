/*
 * Maps Task objects to rows of the TASK table and back for the greenDAO base class. The Properties
 * ordinals, the column order in createTable, the 1-based bind indices in both bindValues overloads
 * and the cursor offsets in readEntity all follow one order, so a column that is added or moved
 * must change all four places together. Three converter fields turn the LocalDate and TaskPriority
 * fields into stored numbers on write and back into objects on read. After an insert, the base
 * class passes the new row id to updateKeyAfterInsert, which writes it into the entity.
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
import com.fenreno.database.entity.TaskPriority;
import com.fenreno.database.entity.TaskPriorityConverter;
import org.threeten.bp.LocalDate;

/**
 * DAO for table "TASK".
 */
public class TaskDao extends AbstractDao<Task, Long> {

    /**
     * Must match the literal table name written in createTable.
     */
    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable, so Done, with ordinal 10, is
         * bound at index 11 and read at offset + 10. The last argument is the real column name,
         * which for Id is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Deleted = new Property(2, Boolean.class, "Deleted", false, "DELETED");
        public final static Property Modified = new Property(3, Long.class, "Modified", false, "MODIFIED");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        public final static Property Description = new Property(6, String.class, "Description", false, "DESCRIPTION");
        public final static Property SubjectId = new Property(7, Long.class, "SubjectId", false, "SUBJECT_ID");
        public final static Property DueDate = new Property(8, Long.class, "DueDate", false, "DUE_DATE");
        public final static Property CompletionDate = new Property(9, Long.class, "CompletionDate", false, "COMPLETION_DATE");
        /**
         * Done alone uses the primitive boolean, matching its NOT NULL column; every other
         * property uses a wrapper type and may be null.
         */
        public final static Property Done = new Property(10, boolean.class, "Done", false, "DONE");
        public final static Property Priority = new Property(11, Integer.class, "Priority", false, "PRIORITY");
        public final static Property PhotoPath = new Property(12, String.class, "PhotoPath", false, "PHOTO_PATH");
    }

    /**
     * Converters are fields, not locals, so one instance serves every bind and read of this DAO;
     * dueDateConverter handles DUE_DATE and completionDateConverter handles COMPLETION_DATE.
     */
    private final LocalDateConverter dueDateConverter = new LocalDateConverter();
    private final LocalDateConverter completionDateConverter = new LocalDateConverter();
    /**
     * Turns TaskPriority into the number stored in PRIORITY; bindValues widens it to long, and
     * readEntity reads it back with getInt.
     */
    private final TaskPriorityConverter priorityConverter = new TaskPriorityConverter();

    public TaskDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form lets the base class reach the DaoSession that created this DAO.
     */
    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "TASK" and does
        // nothing for an existing table; with false, a second call fails because the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the row id and assigns one when it is
        // left unbound; DONE is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GLOBAL_ID\" TEXT," + // 1: GlobalId
                "\"DELETED\" INTEGER," + // 2: Deleted
                "\"MODIFIED\" INTEGER," + // 3: Modified
                "\"NAME\" TEXT," + // 4: Name
                "\"EXTRA\" TEXT," + // 5: extra
                "\"DESCRIPTION\" TEXT," + // 6: Description
                "\"SUBJECT_ID\" INTEGER," + // 7: SubjectId
                "\"DUE_DATE\" INTEGER," + // 8: DueDate
                "\"COMPLETION_DATE\" INTEGER," + // 9: CompletionDate
                "\"DONE\" INTEGER NOT NULL ," + // 10: Done
                "\"PRIORITY\" INTEGER," + // 11: Priority
                "\"PHOTO_PATH\" TEXT);"); // 12: PhotoPath
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        // Drops the values bound for the previous entity so a reused statement cannot carry them
        // into this row; any parameter left unbound afterwards is written as NULL, which is how
        // every null field below reaches the table.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so on insert SQLite picks the next row id, and
            // updateKeyAfterInsert then copies it back.
            stmt.bindLong(1, id);
        }

        String GlobalId = entity.getGlobalId();
        if (GlobalId != null) {
            stmt.bindString(2, GlobalId);
        }

        Boolean Deleted = entity.getDeleted();
        if (Deleted != null) {
            // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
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

        String Description = entity.getDescription();
        if (Description != null) {
            stmt.bindString(7, Description);
        }

        Long SubjectId = entity.getSubjectId();
        if (SubjectId != null) {
            stmt.bindLong(8, SubjectId);
        }

        LocalDate DueDate = entity.getDueDate();
        if (DueDate != null) {
            // The date is stored as whatever long the converter returns; readEntity must pass that
            // same long back through convertToEntityProperty to restore it.
            stmt.bindLong(9, dueDateConverter.convertToDatabaseValue(DueDate));
        }

        LocalDate CompletionDate = entity.getCompletionDate();
        if (CompletionDate != null) {
            stmt.bindLong(10, completionDateConverter.convertToDatabaseValue(CompletionDate));
        }

        // Done is always bound and never left NULL, because its column is NOT NULL.
        stmt.bindLong(11, entity.isDone() ? 1L: 0L);

        TaskPriority Priority = entity.getPriority();
        if (Priority != null) {
            // Stores the converter's number for the priority, widened to long for binding.
            stmt.bindLong(12, priorityConverter.convertToDatabaseValue(Priority));
        }

        String PhotoPath = entity.getPhotoPath();
        if (PhotoPath != null) {
            stmt.bindString(13, PhotoPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        // Binds the same values at the same indices as the DatabaseStatement overload, here for a
        // raw Android SQLiteStatement; the two must stay identical, or rows written through one
        // path would differ from rows written through the other.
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

        String Description = entity.getDescription();
        if (Description != null) {
            stmt.bindString(7, Description);
        }

        Long SubjectId = entity.getSubjectId();
        if (SubjectId != null) {
            stmt.bindLong(8, SubjectId);
        }

        LocalDate DueDate = entity.getDueDate();
        if (DueDate != null) {
            stmt.bindLong(9, dueDateConverter.convertToDatabaseValue(DueDate));
        }

        LocalDate CompletionDate = entity.getCompletionDate();
        if (CompletionDate != null) {
            stmt.bindLong(10, completionDateConverter.convertToDatabaseValue(CompletionDate));
        }

        stmt.bindLong(11, entity.isDone() ? 1L: 0L);

        TaskPriority Priority = entity.getPriority();
        if (Priority != null) {
            stmt.bindLong(12, priorityConverter.convertToDatabaseValue(Priority));
        }

        String PhotoPath = entity.getPhotoPath();
        if (PhotoPath != null) {
            stmt.bindString(13, PhotoPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which lets other columns
        // come first; the key is the first of them, and every read adds the ordinal to offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Builds a new Task and passes null for every NULL column without calling a converter; for
        // example, a NULL PRIORITY gives a Task whose priority is null.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // Deleted
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // Modified
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Description
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // SubjectId
            cursor.isNull(offset + 8) ? null : dueDateConverter.convertToEntityProperty(cursor.getLong(offset + 8)), // DueDate
            cursor.isNull(offset + 9) ? null : completionDateConverter.convertToEntityProperty(cursor.getLong(offset + 9)), // CompletionDate
            cursor.getShort(offset + 10) != 0, // Done
            cursor.isNull(offset + 11) ? null : priorityConverter.convertToEntityProperty(cursor.getInt(offset + 11)), // Priority
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // PhotoPath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Overwrites every field of an existing Task from the row, including nulls, using the same
        // offsets and null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeleted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubjectId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDueDate(cursor.isNull(offset + 8) ? null : dueDateConverter.convertToEntityProperty(cursor.getLong(offset + 8)));
        entity.setCompletionDate(cursor.isNull(offset + 9) ? null : completionDateConverter.convertToEntityProperty(cursor.getLong(offset + 9)));
        // No isNull check here, because DONE is NOT NULL; any nonzero stored number reads as true.
        entity.setDone(cursor.getShort(offset + 10) != 0);
        entity.setPriority(cursor.isNull(offset + 11) ? null : priorityConverter.convertToEntityProperty(cursor.getInt(offset + 11)));
        entity.setPhotoPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the row id SQLite returns for the insert is the
        // _id value; for example, an insert with a null id that SQLite numbers 7 leaves the entity
        // with id 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Task entity) {
        // Returns null for a null entity instead of failing; otherwise it returns the id, which is
        // itself null for a Task not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Task entity) {
        // True once the Task has an id, whether it was set by hand or copied in by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that Task rows may be updated and refreshed in place, not only
        // inserted and read.
        return true;
    }

}
