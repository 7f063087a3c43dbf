/*
 * Epoxy model for one named row, identified by the entry's id; binding sets the name and the click
 * listener on the row's text view.
 */
package com.fenreno.timetable.app.entity.cloud;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;

/**
 * One row of a list of the cloud's directory: the entry's name; a tap reports it.
 */
class CloudEntryEpoxyModel extends EpoxyModelWithHolder<CloudEntryEpoxyModel.EntryHolder> {

    private final String name;
    private final View.OnClickListener clickListener;

    CloudEntryEpoxyModel(String id, String name, View.OnClickListener clickListener) {
        // Epoxy tells models apart by this id, so each entry should have its own.
        id(id);
        this.name = name;
        this.clickListener = clickListener;
    }

    @Override
    protected EntryHolder createNewHolder() {
        return new EntryHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.region_model;
    }

    @Override
    public void bind(EntryHolder holder) {
        super.bind(holder);
        holder.textView.setText(name);
        // The listener is on the text view, so only taps on it count.
        holder.textView.setOnClickListener(clickListener);
    }

    static class EntryHolder extends EpoxyHolder {
        AppCompatTextView textView;

        @Override
        protected void bindView(View itemView) {
            // Looked up once, when Epoxy creates the holder for a new row view.
            textView = (AppCompatTextView) itemView.findViewById(R.id.text);
        }
    }
}
