package deluxe.timetable.main.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

/**
 * Provider für das kleine Wiget.
 */
public class AppwidgetProviderSmall extends AppWidgetProvider {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The base class runs first so the standard widget callbacks are dispatched. After that,
		// every broadcast refreshes the widgets.
		super.onReceive(context, intent);
		WidgetUpdater.update();
	}
}
