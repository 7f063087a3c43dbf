/*
 * Epoxy model that shows one Region as a clickable row of the region list. The constructor keys
 * the model by the region's id. bind fills the holder's text view with the region name and hands
 * taps on the whole row back to the listener. RegionHolder keeps the row's root view, which it
 * gets during view binding, so bind can attach the click handler to it.
 */
package com.fenreno.timetable.app.entity.cloud.region;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.components.epoxy.BaseEpoxyHolder;

import de.fenreno.cloudapi.model.Region;

class RegionEpoxyModel extends EpoxyModelWithHolder<RegionEpoxyModel.RegionHolder> {

    private final Region region;
    private final RegionSelectedListener listener;

    public RegionEpoxyModel(Region region, RegionSelectedListener listener) {
        super();
        // Epoxy uses this id to tell the models of one list apart, so two regions with the same id
        // count as the same item.
        id(region.getId());
        this.region = region;
        this.listener = listener;
    }

    @Override
    protected RegionHolder createNewHolder() {
        return new RegionHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.region_model;
    }

    @Override
    public void bind(RegionHolder holder) {
        super.bind(holder);

        holder.textView.setText(region.getName());
        // Every bind sets a new click listener, so a recycled row always reports the region it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRegionSelected(region);
            }
        });
    }

    public class RegionHolder extends BaseEpoxyHolder {
        @BindView(R.id.text)
        AppCompatTextView textView;
        View itemView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            // Kept so that bind can register the click on the entire row, not only on the text.
            this.itemView = itemView;
        }
    }
}
