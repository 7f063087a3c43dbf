package deluxe.timetable.main.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.service.MainReceiver;

public class AppwidgetProviderBig extends AppWidgetProvider {	
	private static final String LOG_TAG = "appwidgetprovider big";

	@Override
	public final void onReceive(final Context context, final Intent intent) {		
		Log.d(LOG_TAG, "widget on receive");
		// The base class runs first so the standard widget callbacks are dispatched. After that,
		// every broadcast, whatever its action, reschedules the refresh from settings.
		super.onReceive(context, intent);
		//Refreshzeit aus den Einstellungen lesen, bzw. Standardwert holen
		final TimetableConfiguration settings = new TimetableConfiguration(context);
		MainReceiver.setRefreshTime(context, settings.getRefreshTime(), true);
	}
}
