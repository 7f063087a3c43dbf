/*
 * Provider for the "old" widget. It logs broadcasts, and on every update request it hands the
 * redraw to WidgetUpdater.
 */
package com.fenreno.timetable.app.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

import timber.log.Timber;

public class AppwidgetProviderOld extends AppWidgetProvider {


    /**
     * Logs first, then lets AppWidgetProvider dispatch the broadcast, which reaches onUpdate
     * below.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        Timber.d("onReceive");
        super.onReceive(context, intent);
    }


    /**
     * The inherited onUpdate draws nothing. WidgetUpdater.update() is called without the context
     * or the ids, so it refreshes on its own terms.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("OLD Widget Provider", "onUpdate: " + appWidgetIds.length + " widgets");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        WidgetUpdater.update();
    }
}
