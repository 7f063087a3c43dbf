/*
 * Gives the sync authority a provider that stores nothing: every query, type lookup and insert
 * answers null, and delete and update report zero rows, so callers must not expect data from it.
 */
package com.fenreno.timetable.rest.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The content provider of the sync authority (R.string.sync_authority). It holds no data: Android
 * runs a sync adapter only for an authority that has a provider, and the profile sync keeps its
 * data in the preferences.
 */
public class SyncProvider extends ContentProvider {

    /**
     * Returning true reports a successful start, as there is nothing to open or load.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
