/*
 * Wraps the session's HolidayDao for local holidays and for imports from CloudHoliday objects.
 * Local saves go through insert(Holiday), which adds a GlobalId when one is missing. A cloud
 * import is converted with toHoliday, skipped when exists finds a duplicate, and otherwise stored
 * through that same insert. isHolyday scans all rows in memory, while getUpcomming and exists
 * filter in the database.
 */
package com.fenreno.database.dao;

import android.content.Context;

import com.fenreno.database.greendao.Holiday;
import com.fenreno.database.greendao.HolidayDao.Properties;

import de.fenreno.cloudapi.model.CloudHoliday;

import java.util.Calendar;
import java.util.List;

/**
 * Interacts with the @see com.fenreno.database.greendao.HolidayDao
 *
 */
public class HolidayDao extends BaseDao {
    public HolidayDao(Context context) {
        super(context);
    }

    /**
     * @return the @see com.fenreno.database.greendao.HolidayDao
     */
    com.fenreno.database.greendao.HolidayDao getDao() { return getSession().getHolidayDao(); }

    /**
     * Delete a Holiday @param id
     */
    public final void delete(long id) {
        getDao().deleteByKey(id);
    }

    /**
     * Fetch a holiday by @param id
     */
    public Holiday getById(long id) {
        return getDao().load(id);
    }

    /**
     * @return List of all holidays
     */
    public List<Holiday> fetchAll() {
        // Every stored holiday is loaded. isHolyday relies on this full list.
        return getDao().loadAll();
    }

    /**
	 * checks if the day is a holyday
	 * @param day: day to check
	 * @return the holiday or null (not a Holiday)
	 */
	public final Holiday isHolyday(Calendar day) {
		// Holidays are checked in loadAll() order and the first that contains the day wins. An
		// empty table gives null.
		Holiday result = null;
		// The whole table is read on every call, so the cost grows with the number of stored
		// holidays.
		List<Holiday> holidays = fetchAll();
		for (Holiday holiday : holidays) {
			if (holiday.isHoliday(day))	{
				result = holiday;
                break;
            }
		}
		
		return result;
	}

	/**Insert a holiday into database
	 * 
	 * @param holiday to insert
	 * @return the ID of the new holiday
	 */
	public long insert(Holiday holiday) {
        // A GlobalId is made only when missing, so a replaced row keeps its existing one.
        if(holiday.getGlobalId() == null) {
            holiday.setGlobalId(super.getCreateGlobalId());
        }

        // An entity whose id already has a row replaces that row. The return value is the row id.
        return getDao().insertOrReplace(holiday);
    }

	/**
	 * @return an ascending ordered list of the upcoming holidays
	 */
	public List<Holiday> getUpcomming() {
		
		// Times are compared in epoch milliseconds. A holiday that has started but not yet ended
		// is still returned.
		return getDao()
				.queryBuilder()
				.where(Properties.MicroTimeTo.ge( //return all not timed out Holidays
                        Calendar.getInstance().getTimeInMillis()))
				.orderAsc(Properties.MicroTimeFrom) //get them by date ascending
				.list(); //return as list
	}

    /**
     * Stores the changes of a holiday that is already in the database.
     */
    public void update(Holiday holiday) {
        // Unlike insert, this adds no GlobalId and writes by primary key, so the holiday must
        // already carry the id of a stored row.
        getDao().update(holiday);
    }

    /**
     * @return true if a holiday with the same name, first and last day is already stored
     */
    public boolean exists(CloudHoliday cloudHoliday) {
        // The cloud holiday is converted first, so the compared fields are the ones a stored
        // import would hold.
        final Holiday holiday = toHoliday(cloudHoliday);
        // All three conditions must match. A holiday with the same name but other days counts as
        // new. count() only counts matches and loads no rows.
        return getDao().queryBuilder()
                .where(Properties.Name.eq(holiday.getName()),
                        Properties.MicroTimeFrom.eq(holiday.getMicroTimeFrom()),
                        Properties.MicroTimeTo.eq(holiday.getMicroTimeTo()))
                .count() > 0;
    }

    /**
     * Imports a holiday of the cloud unless it is already stored.
     *
     * @return the ID of the new holiday, or -1 if it already existed
     */
    public long insert(CloudHoliday cloudHoliday) {
        if (exists(cloudHoliday)) {
            // -1 signals to the caller that nothing was written.
            return -1;
        }
        // exists has already converted the cloud holiday once; this line converts it again to get
        // a separate Holiday for the write.
        return insert(toHoliday(cloudHoliday));
    }

    /**
     * Only the name, start and end are copied, and no id is set here. insert adds the GlobalId
     * later.
     */
    private Holiday toHoliday(CloudHoliday cloudHoliday) {
        final Holiday holiday = new Holiday();
        holiday.setName(cloudHoliday.getName());
        holiday.setStart(cloudHoliday.getStart());
        holiday.setEnd(cloudHoliday.getEnd());
        return holiday;
    }

}
