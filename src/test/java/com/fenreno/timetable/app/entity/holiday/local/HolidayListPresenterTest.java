/*
 * Checks the models HolidayListPresenter builds for the local holiday list straight from the
 * database, without any activity. The click listener is a stub, since only model types and ids are
 * compared.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.app.entity.holiday.HolidayEmptyEpoxyModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;

/**
 * The local holiday list: by first day, under one header per year; the empty state when there
 * are none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolidayListPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Does nothing on tap and reports long presses as handled; getModels needs a listener, but
     * nothing here clicks.
     */
    private final HolidayClickListener listener = new HolidayClickListener() {
        @Override
        public void onHolidayClick(Holiday holiday) {
        }

        @Override
        public boolean onHolidayLongClick(Holiday holiday) {
            return true;
        }
    };

    private long store(String name, LocalDate start, LocalDate end) {
        final Holiday holiday = new Holiday();
        holiday.setName(name);
        holiday.setStart(start);
        holiday.setEnd(end);
        return new HolidayDao(context).insert(holiday);
    }

    @Test
    public void holidaysAreGroupedByTheYearTheyStartIn() {
        final HolidayListPresenter presenter = new HolidayListPresenter(context);
        // Before any holiday is stored, the list is a single empty-state model.
        final List<EpoxyModel<?>> none = presenter.getModels(listener);
        assertEquals(1, none.size());
        assertEquals(HolidayEmptyEpoxyModel.class, none.get(0).getClass());

        // Stored out of date order, so the result shows sorting by first day rather than by
        // insertion.
        final long summer = store("Summer", LocalDate.of(2025, 7, 31), LocalDate.of(2025, 9, 13));
        final long christmas = store("Christmas", LocalDate.of(2024, 12, 23), LocalDate.of(2025, 1, 4));
        final long easter = store("Easter", LocalDate.of(2025, 4, 14), LocalDate.of(2025, 4, 26));

        final List<Object> rows = new ArrayList<>();
        for (EpoxyModel<?> model : presenter.getModels(listener)) {
            // Each row is recorded as class name and model id: headers carry the year, items the
            // stored row id.
            rows.add(model.getClass().getSimpleName() + " " + model.id());
        }
        // Christmas runs from 23 December 2024 into January 2025 yet sits under the 2024 header,
        // so the year comes from the start day only.
        assertEquals(Arrays.<Object>asList("HolidayHeaderEpoxyModel 2024", "HolidayItemEpoxyModel " + christmas,
                "HolidayHeaderEpoxyModel 2025", "HolidayItemEpoxyModel " + easter, "HolidayItemEpoxyModel " + summer), rows);
        // getHolidays returns the holidays in the same sorted order the models were built from.
        assertEquals("Christmas", presenter.getHolidays().get(0).getName());
    }
}
