/*
 * Reads all holidays through HolidayDao, sorts them by start and turns them into Epoxy models.
 * getModels is the only method that loads: getHolidays returns the list from its last run. delete
 * and reload go straight to the dao by id without touching that list, so a caller runs getModels
 * again to show a deletion.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import android.content.Context;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.holiday.HolidayEmptyEpoxyModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of the local holiday list: the holidays in order of their first day, each year's ones
 * under a header with that year, or a single empty-state row when there are none.
 */
public class HolidayListPresenter {

    private final Context context;
    private final HolidayDao holidayDao;
    /**
     * Empty until the first getModels, which replaces it with a new list each time.
     */
    private List<Holiday> holidays = Collections.emptyList();

    public HolidayListPresenter(Context context) {
        this.context = context;
        this.holidayDao = new HolidayDao(context);
    }

    /**
     * Loads the holidays anew and builds their rows; the rows report clicks to the listener.
     */
    public List<EpoxyModel<?>> getModels(HolidayClickListener listener) {
        // The sort works on a new ArrayList copy of what the dao returned.
        holidays = new ArrayList<>(holidayDao.fetchAll());
        Collections.sort(holidays, new Comparator<Holiday>() {
            @Override
            public int compare(Holiday first, Holiday second) {
                return first.getStart().compareTo(second.getStart());
            }
        });

        final List<EpoxyModel<?>> models = new ArrayList<>();
        // With no holidays the empty-state row is the only model, since the loop below adds
        // nothing.
        if (holidays.isEmpty()) {
            models.add(new HolidayEmptyEpoxyModel(context.getString(R.string.holiday_list_empty_title),
                    context.getString(R.string.holiday_list_empty_message)));
        }
        // 0 stands for no year yet, so the first holiday opens a header. Two holidays in one year
        // and one in the next give header, item, item, header, item.
        int year = 0;
        for (Holiday holiday : holidays) {
            // a header before the first holiday of each year
            if (holiday.getStart().getYear() != year) {
                year = holiday.getStart().getYear();
                models.add(new HolidayHeaderEpoxyModel(year));
            }
            models.add(new HolidayItemEpoxyModel(holiday, listener));
        }
        return models;
    }

    /**
     * @return the holidays of the last {@link #getModels(HolidayClickListener)}
     */
    public List<Holiday> getHolidays() {
        return holidays;
    }

    public void delete(Holiday holiday) {
        holidayDao.delete(holiday.getId());
    }

    /**
     * @return the holiday as it is stored now
     */
    public Holiday reload(Holiday holiday) {
        return holidayDao.getById(holiday.getId());
    }
}
