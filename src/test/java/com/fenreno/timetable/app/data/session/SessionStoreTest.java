/*
 * Checks SessionStore against the Robolectric application's real default SharedPreferences, so two
 * stores built on the same preferences see each other's writes. The first getStartTime call on a
 * store counts one session and enables the store. Later calls on that store return the same time
 * and do not count again. Clearing the session removes the stored access token but keeps the
 * session count.
 */
package com.fenreno.timetable.app.data.session;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void eachAppStartCountsOneSession() {
        SessionStore firstStart = new SessionStore(preferences);
        assertFalse(firstStart.isEnabled());
        assertEquals(0, firstStart.getSessionCount());

        long startTime = firstStart.getStartTime(RuntimeEnvironment.getApplication());
        // A second call on the same store must neither change the time nor count another session.
        assertEquals(startTime, firstStart.getStartTime(RuntimeEnvironment.getApplication()));
        assertTrue(firstStart.isEnabled());
        assertEquals(1, firstStart.getSessionCount());

        // A fresh store over the same preferences stands for the next app start: its first
        // getStartTime raises the stored count from 1 to 2.
        SessionStore secondStart = new SessionStore(preferences);
        secondStart.getStartTime(RuntimeEnvironment.getApplication());
        assertEquals(2, secondStart.getSessionCount());
    }

    @Test
    public void signingOutForgetsTheTokenButNotTheSessions() {
        SessionStore store = new SessionStore(preferences);
        store.getStartTime(RuntimeEnvironment.getApplication());
        store.setAccessToken("token");

        // clearSession returns a completable, and blockingAwait makes sure it has finished before
        // the preferences are checked.
        store.clearSession().blockingAwait();

        assertFalse(preferences.contains("session_access_token"));
        assertEquals(1, store.getSessionCount());
    }
}
