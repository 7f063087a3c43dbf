/*
 * Keeps the session start in memory and in shared preferences, counts the sessions and stores the
 * access token. The first getStartTime call of a process starts the session, isEnabled reports
 * whether that has happened, and clearSession works on the token alone.
 */
package com.fenreno.timetable.app.data.session;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

/**
 * The session of the running app: when it started and how many sessions there have been, and the
 * access token of the signed-in user.
 */
@Singleton
public class SessionStore {

    /**
     * Preference keys; renaming one loses the value stored under the old key.
     */
    private static final String SESSION_COUNT = "session_count";
    private static final String SESSION_START = "session_start_time";
    private static final String ACCESS_TOKEN = "session_access_token";

    private final SharedPreferences preferences;
    /**
     * 0 until this process has started its session.
     */
    private long startTime;

    @Inject
    public SessionStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The first call of a process starts its session: the start time is kept and the session count
     * goes up by one. Later calls return the same start time.
     *
     * @param context the screen that starts the session
     * @return the start time of this session in milliseconds
     */
    public synchronized long getStartTime(Context context) {
        // Both this method and isEnabled are synchronized, so two threads calling at once start
        // only one session and count it once.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            // The count is read before the write: with none stored it is 0, so the first session
            // stores 1. apply updates the preferences in memory at once and writes them to disk
            // later.
            preferences.edit()
                    .putLong(SESSION_START, startTime)
                    .putInt(SESSION_COUNT, getSessionCount() + 1)
                    .apply();
        }
        return startTime;
    }

    /**
     * @return how many sessions have been started, this one included
     */
    public int getSessionCount() {
        return preferences.getInt(SESSION_COUNT, 0);
    }

    /**
     * @return true once this process has started its session
     */
    public synchronized boolean isEnabled() {
        return startTime != 0;
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * Forgets the access token of the signed-in user. Start time and session count stay.
     */
    public Completable clearSession() {
        // Nothing is removed until the Completable is subscribed.
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                preferences.edit().remove(ACCESS_TOKEN).apply();
            }
        });
    }
}
