/*
 * Shows the timetable preference screen, built from an XML resource, inside a fragment that fills
 * the activity's content.
 */
package com.fenreno.timetable.app.settings.activities;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;

/**
 * The timetable settings: which weekend days the week shows, A/B (or four) alternating weeks, the
 * screenshot format and the notifications before a lesson starts and ends. They are kept in the
 * default shared preferences, where the screens and the lesson work read them.
 */
public class SettingsActivityTimetable extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.schedule_configuration);
        setHomeAsUpEnabled(true);
        // The fragment is added only on first creation: after a rotation the fragment manager
        // restores it itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TimetablePreferenceFragment())
                    .commit();
        }
    }

    /**
     * The class is public and static so the system can recreate the fragment through its
     * no-argument constructor.
     */
    public static class TimetablePreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // A non-null rootKey shows only the preference screen with that key.
            setPreferencesFromResource(R.xml.preferences_timetable, rootKey);
        }
    }
}
