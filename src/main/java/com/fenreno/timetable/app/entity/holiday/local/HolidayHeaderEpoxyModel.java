/*
 * Epoxy model for one year header row in the holiday list. It inflates holiday_list_header and
 * writes its year into the layout.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;

public class HolidayHeaderEpoxyModel extends EpoxyModelWithHolder<HolidayHeaderEpoxyModel.HolidayEpoxyHeaderHolder> {
    private final int year;

    public HolidayHeaderEpoxyModel(int year) {
        // The year doubles as the model id, so each year's header keeps the same id across list
        // rebuilds.
        id(year);
        this.year = year;
    }

    @Override
    protected HolidayEpoxyHeaderHolder createNewHolder() {
        return new HolidayEpoxyHeaderHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.holiday_list_header;
    }

    @Override
    public void bind(HolidayEpoxyHeaderHolder holder) {
        super.bind(holder);

        // String.valueOf avoids setText(int), which would treat the year as a string resource id.
        holder.yearText.setText(String.valueOf(year));
    }


    class HolidayEpoxyHeaderHolder extends EpoxyHolder {
        @BindView(R.id.year) TextView yearText;

        @Override
        protected void bindView(final View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
