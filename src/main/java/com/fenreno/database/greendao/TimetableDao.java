/*
 * Maps Timetable entities to rows of the TIMETABLE SQLite table through greenDAO's AbstractDao.
 * Each Property's ordinal fixes its column's position: createTable lays the columns out in that
 * order, bindValues writes field N to statement parameter N+1, and both readEntity methods read
 * field N from cursor column offset+N. The DAO keeps the session it was built with and hands it to
 * every entity it attaches, so the entity can reach the same session.
 */
package com.fenreno.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class TimetableDao extends org.greenrobot.greendao.AbstractDao<Timetable, Long> {

    /**
     * Matches the quoted table name used in createTable.
     */
    public static final String TABLENAME = "TIMETABLE";

    /**
     * Kept only so attachEntity can give it to each attached entity.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity Timetable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity (offset + ordinal) and
         * bindValues (ordinal + 1) rely on, so reordering these breaks both. The true flag marks
         * Id as the primary key.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property GlobalId = new org.greenrobot.greendao.Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        /**
         * Stored as INTEGER: true becomes 1 and false becomes 0, and readEntity maps any nonzero
         * value back to true.
         */
        public final static org.greenrobot.greendao.Property Deleted = new org.greenrobot.greendao.Property(2, Boolean.class, "Deleted", false, "DELETED");
        public final static org.greenrobot.greendao.Property Modified = new org.greenrobot.greendao.Property(3, Long.class, "Modified", false, "MODIFIED");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(4, String.class, "Name", false, "NAME");
        public final static org.greenrobot.greendao.Property Extra = new org.greenrobot.greendao.Property(5, String.class, "extra", false, "EXTRA");
        public final static org.greenrobot.greendao.Property ValidFrom = new org.greenrobot.greendao.Property(6, Long.class, "validFrom", false, "VALID_FROM");
        public final static org.greenrobot.greendao.Property ValidUntil = new org.greenrobot.greendao.Property(7, Long.class, "validUntil", false, "VALID_UNTIL");
        public final static org.greenrobot.greendao.Property DefaultLessonLength = new org.greenrobot.greendao.Property(8, Integer.class, "defaultLessonLength", false, "DEFAULT_LESSON_LENGTH");
    }


    public TimetableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op when the table already exists; with false
        // SQLite fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the id an alias of SQLite's rowid, so an insert with the
        // id left unbound gets a new rowid, which updateKeyAfterInsert copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMETABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GLOBAL_ID\" TEXT," + // 1: GlobalId
                "\"DELETED\" INTEGER," + // 2: Deleted
                "\"MODIFIED\" INTEGER," + // 3: Modified
                "\"NAME\" TEXT," + // 4: Name
                "\"EXTRA\" TEXT," + // 5: extra
                "\"VALID_FROM\" INTEGER," + // 6: validFrom
                "\"VALID_UNTIL\" INTEGER," + // 7: validUntil
                "\"DEFAULT_LESSON_LENGTH\" INTEGER);"); // 8: defaultLessonLength
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Timetable entity) {
        // Statements are reused, so bindings are cleared first; a null field then leaves its
        // parameter unbound, which SQLite reads as NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the rowid on insert.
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
            // For example, Deleted == true binds 1 and false binds 0; null stays NULL, so the
            // column has three states.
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
 
        Long validFrom = entity.getValidFrom();
        if (validFrom != null) {
            stmt.bindLong(7, validFrom);
        }
 
        Long validUntil = entity.getValidUntil();
        if (validUntil != null) {
            stmt.bindLong(8, validUntil);
        }
 
        Integer defaultLessonLength = entity.getDefaultLessonLength();
        if (defaultLessonLength != null) {
            // The Integer is widened to long, since the statement has no int binder.
            stmt.bindLong(9, defaultLessonLength);
        }
    }

    /**
     * Same binding as the Database overload above, used when an Android SQLiteStatement is passed;
     * the two must change together.
     */
    protected final void bindValues(SQLiteStatement stmt, Timetable entity) {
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
 
        Long validFrom = entity.getValidFrom();
        if (validFrom != null) {
            stmt.bindLong(7, validFrom);
        }
 
        Long validUntil = entity.getValidUntil();
        if (validUntil != null) {
            stmt.bindLong(8, validUntil);
        }
 
        Integer defaultLessonLength = entity.getDefaultLessonLength();
        if (defaultLessonLength != null) {
            stmt.bindLong(9, defaultLessonLength);
        }
    }

    /**
     * The superclass attaches first; the entity then receives the session this DAO belongs to.
     */
    protected final void attachEntity(Timetable entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
 
    public Timetable readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the id column, so the columns may start anywhere: with
        // offset 3, id is read from column 3 and Name from column 7. Each isNull check keeps SQL
        // NULL as Java null rather than 0 or false, and Deleted is true for any nonzero short.
        Timetable entity = new Timetable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // Deleted
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // Modified
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // validFrom
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // validUntil
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // defaultLessonLength
        );
        return entity;
    }
     
    /**
     * Reads only the id column, as the key; NULL gives null.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    } 
    
    /**
     * The row id from the insert is written into the entity, so later updates and deletes can find
     * the row, and it is also returned as the key.
     */
    protected final Long updateKeyAfterInsert(Timetable entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    } 
    
    public Long getKey(Timetable entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Same column mapping as the other readEntity, but it overwrites the fields of an existing
     * instance instead of creating one.
     */
    public void readEntity(Cursor cursor, Timetable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeleted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValidFrom(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setValidUntil(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDefaultLessonLength(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    public boolean hasKey(Timetable entity) {
        // The entity must not be null here; unlike getKey, it is dereferenced directly.
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao update existing Timetable rows and not only insert them.
     */
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
