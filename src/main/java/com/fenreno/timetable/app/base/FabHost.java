/*
 * Gives fragments access to their screen's floating action button and a way to log through that
 * screen.
 */
package com.fenreno.timetable.app.base;

import android.support.design.widget.FloatingActionButton;

/**
 * A screen that may show a floating action button, which its fragments can reach.
 */
public interface FabHost {

    void setFabShown(boolean shown);

    boolean hasFab();

    /**
     * @return the button, or null if the screen has none
     */
    FloatingActionButton getFab();

    void log(String text);
}
