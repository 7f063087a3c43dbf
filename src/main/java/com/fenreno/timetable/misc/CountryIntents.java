/*
 * Moves directory entries between screens as JSON intent extras and keeps the chosen ones as JSON
 * strings in SharedPreferences, keyed by fully qualified class name. Writers take the key from the
 * value's runtime class and readers from the class they are given, so both sides must name exactly
 * the same class.
 */
package com.fenreno.timetable.misc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Carries the cloud's directory entries (country, region, city, institution) between screens and
 * keeps the chosen ones in the preferences. Each is stored as JSON under its class name, so one of
 * each kind is held at a time.
 */
public final class CountryIntents {

    private static final Gson gson = new Gson();

    private CountryIntents() {
    }

    private static String key(Class<?> type) {
        return type.getName();
    }

    public static void writeToIntent(Object value, Intent intent) {
        intent.putExtra(key(value.getClass()), gson.toJson(value));
    }

    /**
     * Null when the bundle is missing or holds no entry of this type.
     */
    public static <T> T readFromBundle(Class<T> type, Bundle bundle) {
        // Gson turns a missing string into null, so an absent extra gives null rather than an
        // exception.
        return bundle == null ? null : gson.fromJson(bundle.getString(key(type)), type);
    }

    public static void save(Object value, SharedPreferences preferences) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // Saving another value of the same class overwrites this one.
        preferences.edit().putString(key(value.getClass()), gson.toJson(value)).apply();
    }

    /**
     * Null when nothing of this type is saved.
     */
    public static <T> T fromPreferences(Class<T> type, SharedPreferences preferences) {
        return gson.fromJson(preferences.getString(key(type), null), type);
    }

    public static void remove(Class<?> type, SharedPreferences preferences) {
        preferences.edit().remove(key(type)).apply();
    }
}
