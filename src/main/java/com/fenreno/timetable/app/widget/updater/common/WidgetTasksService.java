/*
 * Supplies task list views for widgets by passing the application context and the incoming intent
 * to TasksViewFactory.
 */
package com.fenreno.timetable.app.widget.updater.common;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetTasksService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TasksViewFactory(getApplicationContext(), intent);
    }
}
