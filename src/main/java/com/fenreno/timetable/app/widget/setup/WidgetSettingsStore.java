/*
 * Stores each widget's setup choices in a private preferences file under keys prefixed with the
 * widget id. It reads them back as an immutable snapshot, made only by load.
 */
package com.fenreno.timetable.app.widget.setup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The choices made on a widget's setup screen, kept per widget id: the timetable it shows (-1 for
 * the current one), dark or light, and whether its background is transparent.
 */
public class WidgetSettingsStore {

    private static final String PREFERENCES_NAME = "widget_settings";

    /**
     * A later save does not change a snapshot already loaded; load again to see the new choices.
     */
    private final long timetableId;
    private final boolean dark;
    private final boolean transparent;

    private WidgetSettingsStore(long timetableId, boolean dark, boolean transparent) {
        this.timetableId = timetableId;
        this.dark = dark;
        this.transparent = transparent;
    }

    /**
     * @param timetableId the timetable the widget shows; null or -1 for the current timetable
     */
    public static void save(int widgetId, Long timetableId, boolean dark, boolean transparent, Context context) {
        // Widget 42 writes 42_timetable, 42_dark and 42_transparent. A null timetable is stored as
        // -1, which the updater treats, like any id up to 0, as the current timetable.
        preferences(context).edit()
                .putLong(widgetId + "_timetable", timetableId == null ? -1L : timetableId)
                .putBoolean(widgetId + "_dark", dark)
                .putBoolean(widgetId + "_transparent", transparent)
                .apply();
    }

    /**
     * @return the widget's settings; for a widget never set up: the current timetable, light, opaque
     */
    public static WidgetSettingsStore load(int widgetId, Context context) {
        final SharedPreferences preferences = preferences(context);
        // A widget never saved gets -1, false and false.
        return new WidgetSettingsStore(preferences.getLong(widgetId + "_timetable", -1L),
                preferences.getBoolean(widgetId + "_dark", false),
                preferences.getBoolean(widgetId + "_transparent", false));
    }

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the timetable id, -1 for the current timetable
     */
    public long getTimetableId() {
        return timetableId;
    }

    public boolean isDark() {
        return dark;
    }

    public boolean isTransparent() {
        return transparent;
    }
}
