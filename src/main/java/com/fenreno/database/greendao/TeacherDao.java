/*
 * Maps Teacher objects to rows of the six-column TEACHER table for the greenDAO base class. The
 * Properties ordinals, the column order in createTable, the 1-based bind indices in both
 * bindValues overloads and the cursor offsets in readEntity follow one order, so a change to any
 * column must be made in all of them. Every column except _id may be NULL, and a null field is
 * written by leaving its parameter unbound. After an insert, updateKeyAfterInsert copies the new
 * row id into the entity.
 */
package com.fenreno.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "TEACHER".
 */
public class TeacherDao extends AbstractDao<Teacher, Long> {

    /**
     * Must match the literal table name in createTable.
     */
    public static final String TABLENAME = "TEACHER";

    /**
     * Properties of entity Teacher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 4 for Name means bind index 5 and cursor offset + 4; the last argument is the
         * real column name, which is _id for the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Deleted = new Property(2, Boolean.class, "Deleted", false, "DELETED");
        public final static Property Modified = new Property(3, Long.class, "Modified", false, "MODIFIED");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
    }

    public TeacherDao(DaoConfig config) {
        super(config);
    }

    public TeacherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing for an existing table; with false,
        // creating the table a second time fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, so an insert that leaves it unbound
        // gets the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"TEACHER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GLOBAL_ID\" TEXT," + // 1: GlobalId
                "\"DELETED\" INTEGER," + // 2: Deleted
                "\"MODIFIED\" INTEGER," + // 3: Modified
                "\"NAME\" TEXT," + // 4: Name
                "\"EXTRA\" TEXT);"); // 5: extra
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Teacher entity) {
        // Drops values bound for a previous entity; each null field below then stays unbound and
        // is stored as NULL.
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
            // Deleted is stored as 1 or 0 and read back as true for any nonzero value.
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
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Teacher entity) {
        // Repeats the DatabaseStatement bindings for a raw SQLiteStatement; the two overloads must
        // bind the same values at the same indices.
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
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Teacher readEntity(Cursor cursor, int offset) {
        // Builds a Teacher with the full constructor, whose argument order matches the column
        // order, and passes null for each NULL column.
        Teacher entity = new Teacher( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // Deleted
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // Modified
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // extra
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Teacher entity, int offset) {
        // Overwrites every field of an existing Teacher with the row's values, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeleted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Teacher entity, long rowId) {
        // With _id as INTEGER PRIMARY KEY, the insert's row id is the key, so it becomes the
        // entity's id and is returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Teacher entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Teacher entity) {
        // True once the id is set, either by hand or after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class update Teacher rows and refresh loaded entities in place.
        return true;
    }

}
