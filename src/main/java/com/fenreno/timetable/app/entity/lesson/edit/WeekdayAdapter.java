/*
 * Shows seven TextView cells, one per weekday, starting at firstDay and wrapping through the week.
 * selected is the only state. setSelectedWeekday and a tap both set it and rebind every cell, but
 * only the tap tells the listener. getWeekday and setSelectedWeekday convert between positions and
 * Calendar day numbers with mod-7 arithmetic.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.util.ui.DisplayUtils;
import com.fenreno.utilities.Weekday;

import java.text.DateFormatSymbols;

/**
 * The seven weekdays in a row, from the first day on (a Calendar day number: 2 is Monday). The
 * selected day stands out; a tap selects another one and tells the listener.
 */
public class WeekdayAdapter extends RecyclerView.Adapter<WeekdayAdapter.WeekdayHolder> {

    public interface OnWeekdaySelectedListener {
        void onWeekdaySelected(Weekday weekday);
    }

    private final LinearLayoutManager layoutManager;
    private final int firstDay;
    private final OnWeekdaySelectedListener listener;
    /**
     * The short names are indexed by Calendar day numbers 1 to 7; index 0 is not used here.
     */
    private final String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
    /**
     * Null until a day is set, and until then no cell stands out.
     */
    private Weekday selected;

    public WeekdayAdapter(LinearLayoutManager layoutManager, int firstDay, OnWeekdaySelectedListener listener) {
        this.layoutManager = layoutManager;
        this.firstDay = firstDay;
        this.listener = listener;
    }

    /**
     * Marks the day as selected and scrolls it into view.
     */
    public void setSelectedWeekday(Weekday weekday) {
        selected = weekday;
        notifyDataSetChanged();
        // Finds the position of a day. With firstDay 2, Sunday (1) gives floorMod(-1, 7) = 6, the
        // last cell, where plain % would give -1.
        layoutManager.scrollToPosition(Math.floorMod(weekday.dayOfWeek - firstDay, 7));
    }

    private Weekday getWeekday(int position) {
        // The reverse mapping. With firstDay 2, position 0 gives Monday (2), and position 6 gives
        // (1 + 6) % 7 + 1 = 1, Sunday.
        return Weekday.of((firstDay - 1 + position) % 7 + 1);
    }

    @Override
    public WeekdayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TextView view = new TextView(parent.getContext());
        final int padding = DisplayUtils.dpToPx(12f, parent.getContext());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        return new WeekdayHolder(view);
    }

    @Override
    public void onBindViewHolder(final WeekdayHolder holder, int position) {
        final Weekday weekday = getWeekday(position);
        holder.name.setText(names[weekday.dayOfWeek]);
        if (weekday == selected) {
            holder.name.setBackgroundColor(ContextCompat.getColor(holder.name.getContext(), R.color.accent));
            holder.name.setTextColor(Color.WHITE);
        } else {
            holder.name.setBackgroundColor(Color.TRANSPARENT);
            holder.name.setTextColor(ContextCompat.getColor(holder.name.getContext(), R.color.text_primary));
        }
        // The listener is made anew on each bind and keeps the weekday of that position.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = weekday;
                // Rebinding all seven cells clears the old highlight.
                notifyDataSetChanged();
                listener.onWeekdaySelected(weekday);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 7;
    }

    static class WeekdayHolder extends RecyclerView.ViewHolder {
        final TextView name;

        WeekdayHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
