/*
 * Reads and writes whether the week shows its weekend days, and reads the screenshot format; each
 * value has its own key and a default for a key never stored.
 */
package com.fenreno.timetable.app.settings;

import android.content.SharedPreferences;

/**
 * The program's settings as they are kept in the shared preferences, with their defaults.
 */
public class SettingsPreferences {

    private static final String SHOW_SATURDAY = "saturday";
    private static final String SHOW_SUNDAY = "sunday";
    private static final String SCREENSHOT_FORMAT = "screenshot_format";

    protected final SharedPreferences preferences;

    public SettingsPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * @return whether the week shows Saturday; not by default
     */
    public boolean isShowSaturday() {
        return preferences.getBoolean(SHOW_SATURDAY, false);
    }

    public void setShowSaturday(boolean show) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after sees the new choice.
        preferences.edit().putBoolean(SHOW_SATURDAY, show).apply();
    }

    /**
     * @return whether the week shows Sunday; not by default
     */
    public boolean isShowSunday() {
        return preferences.getBoolean(SHOW_SUNDAY, false);
    }

    public void setShowSunday(boolean show) {
        preferences.edit().putBoolean(SHOW_SUNDAY, show).apply();
    }

    /**
     * @return the image format of screenshots: "png" by default, or "jpg"
     */
    public String getScreenshotFormat() {
        // The stored string is returned as it is; only the default is fixed here.
        return preferences.getString(SCREENSHOT_FORMAT, "png");
    }
}
