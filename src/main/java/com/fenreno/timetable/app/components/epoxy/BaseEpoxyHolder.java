/*
 * Epoxy holder base whose bindView lets ButterKnife fill the subclass's annotated view fields from
 * the row view Epoxy passes in.
 */
package com.fenreno.timetable.app.components.epoxy;

import android.view.View;

import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;

/**
 * Holder whose views are bound by ButterKnife from the subclass's @BindView fields.
 */
public abstract class BaseEpoxyHolder extends EpoxyHolder {

    @Override
    protected void bindView(View itemView) {
        ButterKnife.bind(this, itemView);
    }
}
