/*
 * BaseListFragment implements it to create a new entity per click.
 */
package com.fenreno.timetable.app.entity;

/**
 * A fragment that handles the click on its activity's floating action button.
 */
public interface FabClickHandler {

    void onFabClick();
}
