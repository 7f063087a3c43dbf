package deluxe.timetable.main.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.service.MainReceiver;

/**
 * Provider für das kleine Wiget.
 */
public class AppwidgetProviderSmall extends AppWidgetProvider {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The base class runs first so the standard widget callbacks are dispatched. After that,
		// every broadcast reschedules the refresh from settings.
		super.onReceive(context, intent);
		//Refreshzeit aus den Einstellungen lesen, bzw. Standardwert holen
		final TimetableConfiguration settings = new TimetableConfiguration(context);
		MainReceiver.setRefreshTime(context, settings.getRefreshTime(), true);
	}
}
