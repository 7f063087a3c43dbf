package deluxe.timetable.main.entity.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenreno.timetable.R;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.database.TimetableDao;
import deluxe.timetable.main.tool.Tools;

import java.util.Calendar;
import java.util.List;

public class TimetableManager extends DatabaseManager {

    private long activeTimetableID;
    private SharedPreferences preferences;

    public TimetableManager(Context context) {
        super(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 marks "no active timetable stored"; getActiveTimeTableID replaces it on first use.
        activeTimetableID = preferences.getLong("activetimetableid", -1);
    }

    TimetableDao getDao() {
        return super.getSession().getTimetableDao();
    }

    /**
     * Save. to database
     *
     * @param timetable Timetable.
     * @return ID.
     */
    public long save(Timetable timetable) {
        // if global id doesn't exist yet, create one

        if (timetable.getGlobalId() == null) {
            // The GlobalId is assigned only once, so later saves keep the same one.
            timetable.setGlobalId(getCreateGlobalId());
        }

        // Replaces the row when the timetable has an id, inserts otherwise, and returns the row
        // id.
        return getDao().insertOrReplace(timetable);
    }

    /**
     * Fetches a timetable with its ID.
     *
     * @param id ID of timetable.
     * @return A timetable fetched from the database.
     */
    @Override
    public Timetable fetch(long id) {
        return getDao().load(id);
    }

    /**
     * Delete schedule from database
     *
     * @param id Schedule ID
     */
    @Override
    public void delete(long id) {
        getDao().deleteByKey(id);
    }

    /**
     * Fetches all timetables from database.
     *
     * @return A list of timetables without attached schedule and subjects.
     */
    public List<Timetable> fetchAll() {
        return getDao().loadAll();
    }

    /**
     * Sets the preference key "activetimetableid" to the specified scheduleID.
     *
     * @param scheduleID The ID of the schedule to be chosen.
     */
    public final void setActiveTimeTableID(long scheduleID) {
        this.activeTimetableID = scheduleID;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("activetimetableid", activeTimetableID);
        // commit writes synchronously, so the new id is stored before this method returns.
        editor.commit();
    }

    /**
     * Fetches active time table id and checks if we have such id available. If not then it
     * takes the first stored timetable or creates a new one.
     */
    public final long getActiveTimeTableID(Context context) {
        /// Check if saved id is really available and not null
        if (getDao().load(activeTimetableID) == null) {
            // A stored id whose row no longer exists, for example after a deletion, is reset to -1
            // so the fallback below picks another one.
            setActiveTimeTableID(-1);
        }

        // Check if we have at least one timetable in our DB
        if (activeTimetableID < 0) {
            // We always need a timetable!
            List<Timetable> timetables = getDao().loadAll();
            // With at least one timetable, the first row from loadAll becomes active and is
            // persisted.
            if (timetables.size() > 0) {
                /// load first timetable from the database
                Timetable t = timetables.get(0);
                setActiveTimeTableID(t.getId());
            } else {
                Tools.longToast(context.getString(R.string.no_timetable_found), context);

                // The name is the timetable string resource followed by a space and the current
                // calendar year.
                String newName = context.getString(R.string.timetable) + " " + Calendar.getInstance().get(Calendar.YEAR);
                Timetable t = new Timetable();
                t.setName(newName);
                // Unlike the branch above, the new id is kept only in this instance; preferences
                // are not updated here.
                this.activeTimetableID = save(t);

                Tools.longToast(context.getString(R.string.timetable_created_) + newName, context);
            }
        }
        // Never negative on return: either a stored row, the first row, or a freshly created one.
        return activeTimetableID;
    }

    /**
     * Fetches the currently selected time table from the database.
     *
     * @return The active timetable
     */
    public Timetable getActiveTimeTable(Context context) {
        return getDao().load(getActiveTimeTableID(context));
    }

    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
        String s = null;
        // If dbObj is not a Timetable, the cast fails, the exception is swallowed and null is
        // returned. For a name like O'Neil the literal becomes 'O''Neil', and a null name becomes
        // the text "null".
        try {
            Timetable tt = (Timetable) dbObj;
            // quotes in the name are doubled so they stay inside the SQL literal
            s = "SELECT * FROM " + getDao().getTablename() +
                    " WHERE " + TimetableDao.Properties.Name.columnName + " = '"
                    + String.valueOf(tt.getName()).replace("'", "''") + "'";
        } catch (Exception e) {
        }
        return s;
    }
}
