/*
 * Epoxy model for one holiday row. bind fills the month, the name with its duration, and the date
 * line of holiday_list_item, and forwards taps and long presses to the HolidayClickListener passed
 * in. The holder keeps the row's root view so those listeners cover the whole row. The listeners
 * are set again on each bind, so a recycled row always reports the holiday currently bound to it.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;

import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

public class HolidayItemEpoxyModel extends EpoxyModelWithHolder<HolidayItemEpoxyModel.HolidayEpoxyHolder> {
    private final HolidayClickListener listener;
    private final Holiday holiday;

    public HolidayItemEpoxyModel(Holiday holiday, HolidayClickListener listener) {
        super();
        // The holiday's database id serves as the Epoxy model id, which keeps each row's identity
        // stable when the list is rebuilt.
        id(holiday.getId());
        this.listener = listener;
        this.holiday = holiday;
    }

    @Override
    protected HolidayEpoxyHolder createNewHolder() {
        return new HolidayEpoxyHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.holiday_list_item;
    }

    @Override
    public void bind(HolidayEpoxyHolder holder) {
        super.bind(holder);

        final Context context = holder.text1.getContext();

        // Start is formatted in the localized FULL style and end in the localized MEDIUM style.
        final DateTimeFormatter startFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
        final String start = holiday.getStart().format(startFormatter);
        final String end = holiday.getEnd().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
        // The pattern MMM yields the abbreviated month name of the start date for the month view.
        final String month = holiday.getStart().format(DateTimeFormatter.ofPattern("MMM"));
        holder.month.setText(month);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(new SpannableString(holiday.getName()));

        // getDuration is narrowed to int for the plurals lookup and the two comparisons below.
        final int duration = (int) holiday.getDuration();
        // Example: a duration of 0 shows only the name; 1 adds the one-day text and text2 shows
        // just the start; 3 adds the three-day text and text2 shows the from/until line.
        if (duration > 0) {
            // The duration is passed twice: once to choose the plural form and once as the format
            // argument.
            final String durationText = context.getResources().getQuantityString(R.plurals.holiday__duration__days, duration, duration);
            SpannableString spannableString = new SpannableString(durationText);
            int color = ContextCompat.getColor(context, R.color.primary);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), 0);

            // Two spaces separate the name from the colored duration text.
            builder.append("  ");
            builder.append(spannableString);
        }

        holder.text1.setText(builder);
        if (duration > 1) {
            holder.text2.setText(context.getString(R.string.holidays_from_until, start, end));
        } else {
            holder.text2.setText(start);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHolidayClick(holiday);
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The listener's return value decides whether the long press is consumed;
                // HolidayEntityListFragment always returns true.
                return listener.onHolidayLongClick(holiday);
            }
        });
    }


    class HolidayEpoxyHolder extends EpoxyHolder {
        private View rootView;
        @BindView(R.id.text1) TextView text1;
        @BindView(R.id.text2) TextView text2;
        @BindView(R.id.month) TextView month;

        @Override
        protected void bindView(final View itemView) {
            ButterKnife.bind(this, itemView);
            // rootView is the whole row view, which bind uses for the click and long-click
            // listeners.
            rootView = itemView;
        }
    }
}
