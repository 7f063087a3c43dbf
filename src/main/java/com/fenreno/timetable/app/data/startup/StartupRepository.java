/*
 * Holds one start time in memory for the app's lifetime, shared as a singleton; nothing is
 * persisted.
 */
package com.fenreno.timetable.app.data.startup;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks the app's start-up: the start screen sets the time the session started, the start-up
 * work reads it.
 */
@Singleton
public class StartupRepository {

    /**
     * 0 until setStartTime is called.
     */
    private long startTime;

    @Inject
    public StartupRepository() {
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
