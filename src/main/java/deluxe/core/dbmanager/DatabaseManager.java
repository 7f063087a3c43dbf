package deluxe.core.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.greenrobot.dao.AbstractDao;

import deluxe.timetable.database.DaoMaster;
import deluxe.timetable.database.DaoSession;

import java.util.List;
import java.util.UUID;

/**
 * Manages the database access with the EntitiesDao
 *
 */
public abstract class DatabaseManager {

    /**
     * Both fields are static, so every manager shares one DaoMaster and one session. Whichever
     * manager opens first supplies the database, and later managers reuse it.
     */
    public static DaoSession daoSession = null;
    private static DaoMaster daoMaster = null;
    private DaoMaster.DevOpenHelper helper = null;
    private boolean open = false;

    public DatabaseManager(Context context) {
        helper = new DaoMaster.DevOpenHelper(context, "schedule-db", null); //creates a new dbAdapter, if not exists "schedule-db"
    }

    /**
     * Open the database
     */
    public void open() {
        // The master is built only once. A later manager's helper is never asked for a database
        // while the static master is set.
        if (daoMaster == null) {
            SQLiteDatabase db = helper.getWritableDatabase(); //writable -> allowed to read and change the db
            daoMaster = new DaoMaster(db); //set the database
        }
        if (daoSession == null) {
            setDaoSession(daoMaster.newSession()); //set a new session
        }
        // The open flag is per instance, while the session it guards is shared.
        open = true;
    }

    /**
     * Close the database @see DaoMaster.DevOpenHelper
     */
    public void close() {
        // This manager's helper is closed and the static master and session are dropped, so a
        // later getSession() on any manager opens the database again.
        helper.close();
        daoMaster = null;
        daoSession = null;
        open = false;
    }

    /**
     * getter for @see DaoSession
     * @return and opens the session
     */
    public DaoSession getSession() {
        if(!open || daoSession == null) {
            open();
        }

        return daoSession;
    }

    private void setDaoSession(DaoSession daoSession) {
        DatabaseManager.daoSession = daoSession;
    }

    /**
     * Creates a new globalID (using the Java UUID)
     * @return String of the GlobalID
     */
    public String getCreateGlobalId() {
        // A random version 4 UUID, as the 36-character hex-and-dash string.
        UUID uuid = UUID.randomUUID();

        Log.i("UUID", "created: "+uuid.toString() );

        return uuid.toString();
    }

    /**
     * finds the ID of a similar entry in the database
     * @param entitiy query-object
     * @param <T> this object has to implement @see IScheduleEntity
     * @return ID of the entity or -1 if not found.
     */
    public <T extends IScheduleEntity> long findSimilar(T entitiy) {

        List<T> similarSubjects;
        String query = getQueryForSimilar(entitiy);

        long foundId = -1;
        try {
            // Any failure is swallowed and -1 is returned. This covers a null or bad query from
            // the subclass, a missing DAO and a failed cast.
            AbstractDao<T, Long> entityDao = (AbstractDao<T, Long>) getSession().getDao(entitiy.getClass());
            similarSubjects = entityDao.queryRaw(query);

            // Only the first matching row counts. A match with a null id fails when unboxed, so
            // the catch leaves -1.
            foundId = (similarSubjects != null && similarSubjects.size() != 0) ? ((IScheduleEntity) similarSubjects.get(0)).getId() : -1;
        } catch (Exception ignore) {

        }

        return foundId;
    }

    /**
     * Fetches an Entity by @param id
     * @param id, hopefully found and then returned
	 * @return null, or single matching entity
     */
    public abstract Object fetch(long id);

    /**
     * Deletes an Entity by @param id
     * @param id, of the entry which should be deleted
     */
    public abstract void delete(long id);

    /**
     * Returns a database specific query to find a similar entity
     * @param entitiy query-object
     * @param <T> this object has to implement @see IScheduleEntity
     * @return SQL query String for GreenDAO
     */
    public abstract <T extends IScheduleEntity> String getQueryForSimilar(T entitiy);
}
