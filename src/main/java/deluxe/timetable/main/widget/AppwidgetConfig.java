package deluxe.timetable.main.widget;

import android.app.Activity;

import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.service.MainReceiver;

/**
 * Konfigurationsactivity für einen Appwiget.
 * Muss überschrieben werden, sobald verschiedene Widgetarten existieren.
 */
public abstract class AppwidgetConfig extends Activity {

    /**
     * @param milliseconds wird nicht verwendet; die Refreshzeit kommt aus den Einstellungen.
     */
    protected final void setAlarmmanager(final int milliseconds) {
        final TimetableConfiguration settings = new TimetableConfiguration(this);
        // The refresh time is read fresh from settings, so it reflects the widget config the
        // subclass saved just before calling this.
        MainReceiver.setRefreshTime(this, settings.getRefreshTime(), true);
    }
}
