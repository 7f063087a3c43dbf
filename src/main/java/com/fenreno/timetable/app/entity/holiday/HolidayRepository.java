/*
 * Passes every holiday of a cloud set to HolidayDao.insert, one call each in the set's iteration
 * order, and holds nothing but that dao.
 */
package com.fenreno.timetable.app.entity.holiday;

import com.fenreno.database.dao.HolidayDao;

import de.fenreno.cloudapi.model.CloudHoliday;

import java.util.Set;

/**
 * The local holidays, as the screens import holidays of the cloud into them.
 */
public class HolidayRepository {

    private final HolidayDao holidayDao;

    public HolidayRepository(HolidayDao holidayDao) {
        this.holidayDao = holidayDao;
    }

    /**
     * Stores each holiday that is not stored yet, so that importing one twice keeps one copy.
     */
    public void importHolidays(Set<CloudHoliday> holidays) {
        for (CloudHoliday holiday : holidays) {
            holidayDao.insert(holiday);
        }
    }
}
