package deluxe.timetable.main.widget;

import android.app.Activity;

import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

/**
 * Konfigurationsactivity für einen Appwiget.
 * Muss überschrieben werden, sobald verschiedene Widgetarten existieren.
 */
public abstract class AppwidgetConfig extends Activity {

    /**
     * @param milliseconds wird nicht verwendet.
     */
    protected final void setAlarmmanager(final int milliseconds) {
        // Refreshes the widgets, so they show the widget config the subclass saved just before
        // calling this.
        WidgetUpdater.update();
    }
}
