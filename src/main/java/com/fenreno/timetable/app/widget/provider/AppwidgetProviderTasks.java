/*
 * Provider for the tasks widget. It logs each broadcast and each update request and otherwise
 * leaves everything to AppWidgetProvider.
 */
package com.fenreno.timetable.app.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import timber.log.Timber;

public class AppwidgetProviderTasks extends AppWidgetProvider {

    /**
     * Logs first, then lets AppWidgetProvider dispatch the broadcast to onUpdate and the other
     * callbacks.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        Timber.d("onReceive");
        super.onReceive(context, intent);
    }


    /**
     * Only logs how many widget ids the system asked to refresh. Nothing here redraws them.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("Task widget provider", "onUpdate: " + appWidgetIds.length + " widgets");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }


}
