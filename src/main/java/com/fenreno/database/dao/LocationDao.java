/*
 * Creates, reads, lists and deletes locations through the session's generated LocationDao. save
 * adds a GlobalId before the first write.
 */
package com.fenreno.database.dao;

import android.content.Context;

import com.fenreno.database.greendao.Location;

import java.util.List;

public class LocationDao extends BaseDao {
    public LocationDao(Context context) {
        super(context);
    }

    com.fenreno.database.greendao.LocationDao getDao() {
        // The generated DAO is fully qualified because this class shares its simple name.
        return super.getSession().getLocationDao();
    }

    public Location getById(long id) {
        // Returns null when no location has this id.
        return getDao().load(id);
    }

    /**
     * Saves a location, assigns an ID and a GlobalID if necessary.
     * @param location The location to be saved.
     * @return The ID of the saved location.
     */
    public long save(Location location) {
        /// Check if it already has a GlobalId
        if (location.getGlobalId() == null) {
            /// If not, assign a new one
            location.setGlobalId(super.getCreateGlobalId());
        }
        // Replaces the row when the location already has an id, inserts otherwise, and returns the
        // row id.
        return getDao().insertOrReplace(location);
    }

    public void delete(long id) {
        getDao().deleteByKey(id);
    }

    /**
     * Returned in load order; the list screen sorts by name itself.
     */
    public List<Location> fetchAll() {
        // No ORDER BY is used; callers that need an order must sort the list themselves.
        return getDao().loadAll();
    }
}
