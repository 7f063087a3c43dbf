/*
 * An Epoxy model that binds no data: Epoxy inflates R.layout.placeholder_model as its default
 * layout and shows it as it is.
 */
package com.fenreno.timetable.app.entity.holiday.download;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.timetable.R;

/**
 * The single row a cloud list shows while it is loading: a spinning progress bar.
 */
public class PlaceholderEpoxyModel extends EpoxyModel<View> {

    @Override
    protected int getDefaultLayout() {
        return R.layout.placeholder_model;
    }
}
