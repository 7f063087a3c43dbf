package deluxe.timetable.main.entity.location;

import android.content.Context;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.LocationDao;

import java.util.List;

public class LocationManager extends DatabaseManager {
    public LocationManager(Context context) {
        super(context);
    }

    LocationDao getDao() {
        return super.getSession().getLocationDao();
    }

    @Override
    public Location fetch(long id) {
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

    @Override
    public void delete(long id) {
        getDao().deleteByKey(id);
    }

    /**
     * Returned in load order; the list screen sorts by name itself.
     */
    public List<Location> fetchAll() {
        return getDao().loadAll();
    }

    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
        // No similarity query exists for locations, so callers always get null.
        return null;
    }
}
