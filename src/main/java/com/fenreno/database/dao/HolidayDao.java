package deluxe.core.dbmanager;

import android.content.Context;

import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.HolidayDao;

import java.util.Calendar;
import java.util.List;

/**
 * Interacts with the @see HolidayDao
 *
 */
public class HolidayManager extends DatabaseManager {
    public HolidayManager(Context context) {
        super(context);
    }

    /**
     * @return the @see HolidayDao
     */
    HolidayDao getDao() { return getSession().getHolidayDao(); }

    /**
     * Delete a Holiday @param id
     */
    @Override
    public final void delete(long id) {
        getDao().deleteByKey(id);
    }

    /**
     * Fetch a holiday by @param id
     */
    @Override
    public Holiday fetch(long id) {
        return getDao().load(id);
    }

    /**
     * @return List of all holidays
     */
    public List<Holiday> fetchAll() {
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
		List<Holiday> holidays = fetchAll();
		for (Holiday holiday : holidays) {
			if (holiday.isHoliday(day))	{
				result = holiday;
                break;
            }
		}
		
		return result;
	}

    /**
     * Creates a query to find a similar holiday
     */
    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(T entitiy) {
        String query = null;
        try {
            // Any entity that is not a Holiday makes the cast fail, so null is returned. A null
            // name is written into the query as the text null.
            Holiday holiday = (Holiday) entitiy;

            // quotes in the name are doubled so they stay inside the SQL string literal
            query = "SELECT * FROM " + getDao().getTablename() + " WHERE " +
                    HolidayDao.Properties.Name + " = '"+ String.valueOf(entitiy.getName()).replace("'", "''")+ "' AND " +
                    HolidayDao.Properties.MicroTimeFrom + " = "+ holiday.getMicroTimeFrom()+ " AND " +
                    HolidayDao.Properties.MicroTimeTo + " = "+ holiday.getMicroTimeTo();
        } catch (Exception ignore) {}

        return query;
    }

	/**Insert a holiday into database
	 * 
	 * @param holiday to insert
	 * @return the ID of the new holiday
	 */
	public long save(Holiday holiday) {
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
				.where(HolidayDao.Properties.MicroTimeTo.ge( //return all not timed out Holidays
                        Calendar.getInstance().getTimeInMillis()))
				.orderAsc(HolidayDao.Properties.MicroTimeFrom) //get them by date ascending
				.list(); //return as list
	}

}
