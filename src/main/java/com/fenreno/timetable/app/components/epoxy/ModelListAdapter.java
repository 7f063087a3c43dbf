/*
 * Epoxy adapter whose model list its owner swaps wholesale or grows one model at a time.
 */
package com.fenreno.timetable.app.components.epoxy;

import com.airbnb.epoxy.EpoxyAdapter;
import com.airbnb.epoxy.EpoxyModel;

import java.util.List;

/**
 * Epoxy adapter showing a list of models that its owner replaces or extends.
 */
public class ModelListAdapter extends EpoxyAdapter {

    /**
     * Shows the given models in place of the current ones.
     */
    public void setModels(List<? extends EpoxyModel<?>> newModels) {
        models.clear();
        models.addAll(newModels);
        // Every row is redrawn; nothing is diffed or animated.
        notifyDataSetChanged();
    }

    /**
     * Appends the model after the current ones.
     */
    @Override
    public void addModel(EpoxyModel<?> model) {
        // Overridden only to make the inherited method public.
        super.addModel(model);
    }
}
