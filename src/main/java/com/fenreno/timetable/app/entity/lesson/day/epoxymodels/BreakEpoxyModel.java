/*
 * Builds the list row for a break between lessons: bind turns the stored length in minutes into a
 * label and a vertical padding that grows with the break, so longer breaks take more height. Epoxy
 * gets the holder from createNewHolder and inflates getDefaultLayout. The holder's bindView fills
 * its view field before bind runs.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.util.ui.DisplayUtils;

public class BreakEpoxyModel extends EpoxyModelWithHolder<BreakEpoxyModel.BreakEpoxyHolder> {

    private final int durationMinutes;

    public BreakEpoxyModel(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    @Override
    protected BreakEpoxyHolder createNewHolder() {
        return new BreakEpoxyHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.lesson_day_break;
    }

    @Override
    public void bind(BreakEpoxyHolder holder) {
        super.bind(holder);
        final Context context = holder.text.getContext();
        // Two density-independent pixels converted to pixels; every padding below is a multiple of
        // this.
        int dp2 = DisplayUtils.dpToPx(2.0f, context);


        // Zero and negative values also land here and get the smallest padding.
        if (durationMinutes < 60) {
            holder.text.setText(durationMinutes + " " + context.getString(R.string.minutes_break));

            if (durationMinutes <= 5) {
                holder.text.setPadding(0, dp2, 0, dp2);
            } else {
                holder.text.setPadding(0, dp2 * 2, 0, dp2 * 2);
            }

        } else if (durationMinutes == 60) {
            holder.text.setText(context.getString(R.string.one_hour_break));
            holder.text.setPadding(0, dp2 * 3, 0, dp2 * 3);
        } else {
            // For example 95 minutes gives 1 hour and 35 minutes, with 8dp above and below; 120
            // gives 2 and 0.
            final int hours = durationMinutes / 60;
            final int minutes = durationMinutes % 60;
            final String hm = context.getString(R.string.h_m_break, hours, minutes);
            holder.text.setText(hm);
            holder.text.setPadding(0, dp2 * 4, 0, dp2 * 4);
        }
    }


    public class BreakEpoxyHolder extends EpoxyHolder {
        @BindView(R.id.text)
        TextView text;

        @Override
        protected void bindView(View itemView) {
            // ButterKnife finds the matching _ViewBinding class by name and runs it, which fills
            // text.
            ButterKnife.bind(this, itemView);
        }
    }
}
