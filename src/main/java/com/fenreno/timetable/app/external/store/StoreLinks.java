/*
 * Builds the store link to the Plus app; PLUS_PACKAGE is also what the Plus check compares
 * signatures with.
 */
package com.fenreno.timetable.app.external.store;

import android.content.Intent;
import android.net.Uri;

/**
 * Links into the app store.
 */
public final class StoreLinks {

    /**
     * The package of the Plus app, which unlocks Plus when it is installed beside this app.
     */
    public static final String PLUS_PACKAGE = "com.fenreno.timetable.plus";

    private StoreLinks() {
    }

    /**
     * @return an intent that opens the store page of the Plus app
     */
    public static Intent getPlusIntent() {
        // Starting this intent throws ActivityNotFoundException when no installed app handles the
        // market scheme.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUS_PACKAGE));
    }
}
