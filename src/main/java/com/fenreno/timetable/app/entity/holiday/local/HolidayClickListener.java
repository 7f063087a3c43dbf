/*
 * The callback a holiday row calls with the holiday it shows; HolidayListPresenter hands one
 * listener to every item row.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import com.fenreno.database.greendao.Holiday;

/**
 * Receives the taps and long presses on the rows of the holiday list.
 */
public interface HolidayClickListener {

    void onHolidayClick(Holiday holiday);

    /**
     * @return true if the long press was consumed
     */
    boolean onHolidayLongClick(Holiday holiday);
}
