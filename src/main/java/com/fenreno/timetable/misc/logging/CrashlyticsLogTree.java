/*
 * A Timber tree that forwards to Crashlytics. Timber calls isLoggable before log, so log only
 * receives info, warn, error and assert lines. Each of those becomes a Crashlytics log line, and
 * an error or assert line that has a throwable also reports that throwable.
 */
package com.fenreno.timetable.misc.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Hands info and higher log lines to Crashlytics, and the throwables of errors as non-fatal
 * exceptions. Verbose and debug lines stay with the debug tree.
 */
public class CrashlyticsLogTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Crashlytics.log(priority, tag, message);
        if (t != null && priority >= Log.ERROR) {
            Crashlytics.logException(t);
        }
    }
}
