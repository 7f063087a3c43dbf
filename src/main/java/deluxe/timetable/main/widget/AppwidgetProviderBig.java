package deluxe.timetable.main.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

public class AppwidgetProviderBig extends AppWidgetProvider {	
	private static final String LOG_TAG = "appwidgetprovider big";

	@Override
	public final void onReceive(final Context context, final Intent intent) {		
		Log.d(LOG_TAG, "widget on receive");
		// The base class runs first so the standard widget callbacks are dispatched. After that,
		// every broadcast, whatever its action, refreshes the widgets.
		super.onReceive(context, intent);
		WidgetUpdater.update();
	}
}
