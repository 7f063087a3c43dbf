/*
 * Stores and loads timetables through the timetable DAO of the shared session, and keeps the id of
 * the active timetable both in a field and in default SharedPreferences under activetimetableid.
 * getCurrentTimetableId repairs that id on each call: a stale id falls back to the first stored
 * timetable, and an empty table gets a new timetable named after a string resource.
 * getOrCreateTimetable and getDefaultLessonDuration build on it, so either of them can insert a
 * row as a side effect.
 */
package com.fenreno.database.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenreno.database.dao.BaseDao;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.greendao.TimetableDao;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * The timetables and which one is active. Lookups that take a string resource id use that string
 * as the name of the timetable created when there is none yet.
 */
public class TimetableRepository extends BaseDao {

    /**
     * Lesson length in minutes when the active timetable sets none.
     */
    private static final int DEFAULT_LESSON_LENGTH = 45;

    /**
     * Needed to resolve the string resource that names a newly created timetable.
     */
    private final Context context;
    /**
     * Cached active id read by every lookup; it can be -1 or point to a deleted row until
     * getCurrentTimetableId runs.
     */
    private long activeTimetableID;
    private SharedPreferences preferences;

    @Inject
    public TimetableRepository(Context context) {
        super(context);
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 marks "no active timetable stored"; getCurrentTimetableId replaces it on first use.
        activeTimetableID = preferences.getLong("activetimetableid", -1);
    }

    /**
     * Fetched from the session on each call rather than held in a field.
     */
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
    public Timetable getById(long id) {
        // Returns null when no timetable has this id.
        return getDao().load(id);
    }

    /**
     * Delete schedule from database
     *
     * @param id Schedule ID
     */
    public void delete(long id) {
        // Deleting the active timetable leaves its id both here and in preferences; the next
        // getCurrentTimetableId call finds the row missing and picks another.
        getDao().deleteByKey(id);
    }

    /**
     * Fetches all timetables from database.
     *
     * @return A list of timetables without attached schedule and subjects.
     */
    public List<Timetable> getAllTimetables() {
        // Returns an empty list when no timetable is stored.
        return getDao().loadAll();
    }

    /**
     * Sets the preference key "activetimetableid" to the specified scheduleID.
     *
     * @param scheduleID The ID of the schedule to be chosen.
     */
    public final void setActiveId(long scheduleID) {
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
    public final long getCurrentTimetableId(int nameRes) {
        /// Check if saved id is really available and not null
        if (getDao().load(activeTimetableID) == null) {
            // A stored id whose row no longer exists, for example after a deletion, is reset to -1
            // so the fallback below picks another one.
            setActiveId(-1);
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
                // For example, if active id 3 has been deleted and rows 5 and 8 remain, the id
                // becomes whichever of them loadAll lists first, and it is written to preferences.
                setActiveId(t.getId());
            } else {
                // The name is the given string resource followed by a space and the current
                // calendar year.
                String newName = context.getString(nameRes) + " " + Calendar.getInstance().get(Calendar.YEAR);
                // A new Timetable has a null id and a null GlobalId; save assigns the GlobalId,
                // and insertOrReplace inserts a new row whose id is returned.
                Timetable t = new Timetable();
                t.setName(newName);
                // Unlike the branch above, the new id is kept only in this instance; preferences
                // are not updated here.
                this.activeTimetableID = save(t);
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
    public Timetable getOrCreateTimetable(int nameRes) {
        // Loads by the id that getCurrentTimetableId returns, which points to a stored row or to
        // one it has just inserted.
        return getDao().load(getCurrentTimetableId(nameRes));
    }

    public long count() {
        return getDao().count();
    }

    /**
     * @return the lesson length in minutes that the active timetable sets, else 45
     */
    public int getDefaultLessonDuration() {
        // Goes through getOrCreateTimetable, so on an empty table this call inserts a timetable
        // named after the timetable string resource.
        final Integer length = getOrCreateTimetable(com.fenreno.database.R.string.timetable).getDefaultLessonLength();
        return length != null ? length : DEFAULT_LESSON_LENGTH;
    }
}
