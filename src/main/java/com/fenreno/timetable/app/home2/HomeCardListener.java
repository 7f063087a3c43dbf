/*
 * Lets a card's model ask the adapter that holds it to drop it.
 */
package com.fenreno.timetable.app.home2;

import com.airbnb.epoxy.EpoxyModel;

/**
 * Takes a home card off the screen when the user puts it away.
 */
public interface HomeCardListener {

    void removeCard(EpoxyModel<?> card);
}
