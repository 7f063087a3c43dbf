package com.fenreno.timetable.app.entity;

/**
 * Things that can be sorted
 */
public enum EntitySortableEnum {
    /**
     * The three sort keys for entities.
     */
    DATE, NAME, PRIORITY
}
