/*
 * Adds shared helpers for every screen on top of MasterActivity. Most of them are thin accessors
 * over its preferences and reporter, the application component and the database. Two template
 * hooks follow the same pattern: requestPlus calls onPlusRequested, and finishSave calls
 * onSaveFinished. Screens override these hooks to offer Plus or to change what a finished save
 * does.
 */
package com.fenreno.timetable.app.base.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.fenreno.database.greendao.DaoSession;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.data.startup.StartupRepository;
import com.fenreno.timetable.misc.analytics.AnalyticsController;

import timber.log.Timber;

/**
 * What every screen has beside its injected reporter and preferences: its tag, the settings, the
 * toolbar, the tracker, Plus requests, the start-up tracker, the database session and the end of
 * a save.
 */
public abstract class ThemedActivity extends MasterActivity {

    /**
     * @return the name this screen logs under
     */
    public String getTag() {
        // The tag used by logAction and the Plus log lines.
        return getSimpleClassName();
    }

    /**
     * @return the default shared preferences, which hold the program's settings
     */
    public SharedPreferences getSettings() {
        return getPreferences();
    }

    /**
     * @return the analytics tracker (the injected reporter)
     */
    public AnalyticsController getTracker() {
        return getReporter();
    }

    public StartupRepository getStartupTracker() {
        // Looked up in the application component on each call.
        return StundenplanApplication.getAppComponent().startupRepository();
    }

    /**
     * @return the session of the application's database
     */
    public DaoSession getDaoSession() {
        // DatabaseInitializer is called on each use, with this screen as the context.
        return DatabaseInitializer.initialize(this);
    }

    /**
     * @return the extras this screen was started with, or null
     */
    protected Bundle extras() {
        return getIntent().getExtras();
    }

    /**
     * Makes the toolbar this screen's action bar.
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Shows or hides the up arrow of the action bar, if there is one.
     */
    public void setHomeAsUpEnabled(boolean enabled) {
        // getSupportActionBar returns null when no toolbar was set and the theme has no action
        // bar, hence the check.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Notes what the user did in the crash log.
     */
    public void logAction(String action) {
        // Each entry reads tag, colon, action, in the log sent with a crash report.
        Crashlytics.log(getTag() + ": " + action);
    }

    /**
     * Asks for Plus: unless this is Plus already, onPlusRequested() follows.
     */
    public void requestPlus() {
        if (StundenplanApplication.getAppComponent().plusStatus().isPlus()) {
            // Timber.tag applies only to the next log call, so it is set right before each
            // message.
            Timber.tag(getTag());
            Timber.i("Plus requested although this is already Plus");
        } else {
            onPlusRequested();
        }
    }

    /**
     * Called when the user asked for Plus; screens offer it from here.
     */
    protected void onPlusRequested() {
        Timber.tag(getTag());
        Timber.i("Plus requested");
    }

    /**
     * Shows the timetable this screen works on as the action bar's subtitle.
     */
    public void setTimetable(Timetable timetable) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // timetable must not be null; only its name is shown.
            actionBar.setSubtitle(timetable.getName());
        }
    }

    /**
     * Ends a save; onSaveFinished() follows.
     */
    public void finishSave() {
        // Subclasses change what happens through onSaveFinished, not through this method.
        onSaveFinished();
    }

    /**
     * Called when a save is done: the screen's result is OK.
     */
    protected void onSaveFinished() {
        // Only sets the result; the screen stays open, and an override that skips super loses
        // RESULT_OK.
        setResult(RESULT_OK);
    }
}
