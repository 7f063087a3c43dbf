/*
 * Fills a RecyclerView with square coloured views whose colours repeat, taking the position modulo
 * the colour count. A subclass decides in onColorSelected what a pick does, and receives the
 * tapped colour wrapped in a ColorPicker.
 */
package com.fenreno.timetable.app.entity.subject;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenreno.color.model.ColorPicker;
import com.fenreno.timetable.app.util.ui.DisplayUtils;

/**
 * An endless row of the given colours, repeated one after another; a tap on one hands it to
 * {@link #onColorSelected(ColorPicker)}. With no colours the row is empty.
 */
abstract class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private final int[] colors;

    ColorAdapter(int[] colors) {
        this.colors = colors;
    }

    abstract void onColorSelected(ColorPicker colorPicker);

    /**
     * @return the colour shown at a position of the endless row
     */
    int getColor(int position) {
        // With three colours, position 7 gives 7 % 3 = 1, the second colour. With an empty array
        // the item count of 0 leaves nothing to bind.
        return colors[position % colors.length];
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE items make the row practically endless.
        return colors.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is a 48 dp square with a 4 dp margin on every side.
        final int size = DisplayUtils.dpToPx(48, parent.getContext());
        final int margin = DisplayUtils.dpToPx(4, parent.getContext());
        final View view = new View(parent.getContext());
        final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(getColor(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour comes from the holder's position at the time of the tap.
                onColorSelected(new ColorPicker(getColor(holder.getAdapterPosition())));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
