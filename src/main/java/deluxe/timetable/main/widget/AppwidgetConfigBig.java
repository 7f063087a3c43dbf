/*
 * Configuration screen shown when a big timetable widget is placed: it reads the widget id from
 * the launching intent, lets the user pick the timetable the widget shows, and on confirm saves a
 * widget config with that timetable and the light/dark toggle. The spinner listener writes
 * widgetTimetableID and the OK handler reads it, so the saved value is whatever the spinner last
 * reported. The result starts as cancelled and turns OK only after saving.
 */
package deluxe.timetable.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.fenreno.timetable.R;

import deluxe.timetable.database.Timetable;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.schedule.TimetableManager;
import deluxe.timetable.main.tool.Tools;

import java.util.ArrayList;

public class AppwidgetConfigBig extends AppwidgetConfig {
    private static final String LOG_TAG = "Widget Config";

    /**
     * 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so a missing extra leaves the id invalid.
     */
    private int mAppWidgetId = 0;

    private ToggleButton widgetColorToggle;
    private TimetableConfiguration settings;
    /**
     * Set by the spinner callbacks; stays 0 until one of them runs.
     */
    private long widgetTimetableID;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new TimetableConfiguration(this);
        // Set first so that leaving by back or finish reports cancellation, which makes the
        // launcher drop the newly placed widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widgetconfig);

        widgetColorToggle = (ToggleButton) findViewById(R.id.toggleWidgetColor);

        configOkButton = (Button) findViewById(R.id.widgetokconfig);
        configOkButton.setOnClickListener(configOkButtonOnClickListener);

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() does not return, so the log and spinner setup below still run before the
        // activity closes.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.d(LOG_TAG, "no widget id given");
            finish();
        }
        Log.d(LOG_TAG, "widget id given: " + mAppWidgetId);

        setTimetableSpinner();
    }

    /**
     * Initializes the timetable selection spinner. Only plus users are allowed to change
     * the timetable in widget configuration.
     */
    private void setTimetableSpinner() {
        final Spinner timetableSpinner = (Spinner) findViewById(R.id.widget_timetablespinner);
        final TimetableManager timetableManager = new TimetableManager(getApplicationContext());
        final ArrayList<Timetable> timetables = new ArrayList<Timetable>(timetableManager.fetchAll());

        // Add Dummy Timetables for "Default Timetable" Option
        final Timetable first = new Timetable(settings.getActiveTimetableID());
        // Position 0 is a placeholder holding the active timetable's id, labelled as the current
        // timetable; stored timetables follow from position 1.
        first.setName(getString(R.string.widget_current_timetable));
        timetables.add(0, first);

        ArrayAdapter<Timetable> adapter = new ArrayAdapter<Timetable>(getApplicationContext(),
                android.R.layout.simple_spinner_item, timetables) {
            // Gives the timetable's own id as the item id instead of the list position.
            @Override
            public long getItemId(int position) {
                return this.getItem(position).getId();
            }
        };
        timetableSpinner.setAdapter(adapter);
        timetableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Without plus, only position 0 may stay selected: another pick snaps back to it
                // with a toast and leaves widgetTimetableID as it was.
                if (position != 0 && !settings.isPlusVersion()) {
                    timetableSpinner.setSelection(0);
                    Tools.longToast(getString(R.string.widget_timetable_selection_only_plus), getApplicationContext());

                } else {
                    final Timetable selectedTimetable = (Timetable) timetableSpinner.getSelectedItem();
                    widgetTimetableID = selectedTimetable.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                widgetTimetableID = settings.getActiveTimetableID();
            }
        });
    }

    // Weiter Button
    private Button configOkButton;
    private View.OnClickListener configOkButtonOnClickListener = new View.OnClickListener() {
        public void onClick(final View arg0) {
            final Widget widget = new Widget(mAppWidgetId, widgetTimetableID);
            // A checked toggle stores the widget as light.
            widget.setLight(widgetColorToggle.isChecked());
            settings.saveWidgetConfig(widget);
            // Refresh minutes times 60 times 1000 gives milliseconds, so 30 becomes 1,800,000; the
            // base method ignores the value and only calls WidgetUpdater.update() so the
            // just-saved config shows.
            setAlarmmanager(settings.getRefreshTime() * 60 * 1000);

            //Rückmeldung des Erfolgs.
            final Intent resultValue = new Intent();
            // The launcher needs RESULT_OK carrying the same widget id to keep the widget.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

            setResult(RESULT_OK, resultValue);
            finish();
        }
    };
}
