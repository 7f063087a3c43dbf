/*
 * Lets the user pick a single date or a date range on a calendar and returns the choice to the
 * caller as epoch-day longs. The starting selection and the mode come from the intent extras
 * "date.start.epoch.day", "date.end.epoch.day" and "date.single". When the done button is pressed,
 * the result intent reuses the same keys. The end key is only written in range mode.
 */
package com.fenreno.timetable.app.tool;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.squareup.timessquare.CalendarPickerView;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.utilities.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

public class DateSelectionActivity extends BaseActivity {
    /**
     * Starts true, so the picker opens in single-date mode unless the caller passes "date.single"
     * as false.
     */
    private boolean singleDate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_picker);
        final CalendarPickerView calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);

        // Both ends default to today's epoch day. A missing extra, or no extras at all, therefore
        // preselects today.
        Bundle extras = getIntent().getExtras();
        LocalDate fromDate = LocalDate.now();
        LocalDate toDate = LocalDate.now();
        if (extras != null) {
            fromDate = LocalDate.ofEpochDay(extras.getLong("date.start.epoch.day", fromDate.toEpochDay()));
            toDate = LocalDate.ofEpochDay(extras.getLong("date.end.epoch.day", toDate.toEpochDay()));
            singleDate = extras.getBoolean("date.single", singleDate);
        }

        // The visible window runs from one year before today to three years after it, whatever
        // dates were passed in.
        LocalDate daypast = LocalDate.now().minusYears(1L);

        Date first = DateConverter.toDate(daypast);
        Date last = DateConverter.toDate(LocalDate.now().plusYears(3L));

        Date start = DateConverter.toDate(fromDate);
        Date end = DateConverter.toDate(toDate);
        // Single mode preselects only the start date. Range mode preselects the start and end
        // dates as the two ends of the range.
        if (singleDate) {
            calendarView.init(first, last)
                    .withSelectedDate(start);
        } else {
            ArrayList<Date> dates = new ArrayList<>();
            dates.add(start);
            dates.add(end);
            calendarView.init(first, last).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dates);
        }


        View submitButton = findViewById(R.id.done_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent selectedDates = new Intent();
                // The first selected date becomes the start. In range mode the end is the last
                // entry in the list, so a one-day range returns the same day for both keys.
                List<Date> dates = calendarView.getSelectedDates();
                long startDay = DateConverter.toEpochDay(dates.get(0));
                Timber.d("start %d", startDay);
                selectedDates.putExtra("date.start.epoch.day", startDay);
                if (!singleDate)
                    selectedDates.putExtra("date.end.epoch.day", DateConverter.toEpochDay(dates.get(dates.size() - 1)));
                setResult(RESULT_OK, selectedDates);
                finish();
            }
        });
    }

    /**
     * Returns null for the floating action button required by BaseActivity.
     */
    @Override
    public FloatingActionButton getFab() {
        return null;
    }

}
