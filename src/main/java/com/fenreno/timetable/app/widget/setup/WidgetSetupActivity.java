/*
 * Configuration screen shown when a widget is placed. It reads the widget id from the launching
 * intent, then collects a timetable, a dark-theme flag and a transparency flag. Pressing OK writes
 * these to WidgetSettingsStore, returns the widget id as RESULT_OK, records the provider class
 * with the tracker and triggers WidgetUpdater. Users without plus status are fixed to the current
 * timetable: the spinner is hidden, and choosing any entry but the first is reverted.
 */
package com.fenreno.timetable.app.widget.setup;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.tool.MessageUtils;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class WidgetSetupActivity extends BaseActivity {

    /**
     * Filled by the app component's inject call at the start of onCreate. They must not be used
     * before that call.
     */
    @Inject
    TimetableRepository timetableRepository;
    @Inject
    PlusStatus plusStatus;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.widget_timetablespinner)
    Spinner spinner;
    @BindView(R.id.setup_message)
    TextView text;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Null until a timetable is chosen. Non-plus users get the current timetable id in onCreate,
     * and the spinner listener overwrites it on each selection.
     */
    private Long timetableId = null;

    /**
     * Both flags mirror the two checkboxes and are only read when OK is pressed.
     */
    private boolean darkTheme = false;
    private boolean transparent = false;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so timetableRepository and plusStatus are ready
        // for everything that follows.
        StundenplanApplication.getAppComponent().inject(this);

        super.onCreate(savedInstanceState);
        // RESULT_CANCELED is set up front. If the user leaves without pressing OK, the host treats
        // the widget configuration as cancelled.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_setup);
        ButterKnife.bind(this);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Timber.d("Widget it is %d", widgetId);
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Timber.d("no widget id given");
            showStringResource(R.string.retry);
            Crashlytics.logException(new NullPointerException("No widget id given"));
            finish();
        }


        // For non-plus users the timetable is fixed to the current one, and the spinner and its
        // message are hidden without freeing their layout space.
        if (!plusStatus.isPlus()) {
            timetableId = timetableRepository.getCurrentTimetableId(R.string.timetable);
            spinner.setEnabled(false);
            spinner.setVisibility(View.INVISIBLE);
            text.setVisibility(View.INVISIBLE);
        }

        setupToolbar(toolbar);
        setTitle(R.string.widget_setup);

        // The spinner is filled even when hidden, and its first selection event sets timetableId
        // again.
        setupSpinner();
    }


    @OnCheckedChanged(R.id.checkDark)
    void darkChecked(boolean checked) {
        darkTheme = checked;
        Timber.d("dark? %s", darkTheme);
    }

    @OnCheckedChanged(R.id.checkTransparent)
    void transparentChecked(boolean checked) {
        transparent = checked;
        Timber.d("transparent? %s", transparent);
    }

    /**
     * Saves the four settings under the widget id, then returns that id with RESULT_OK. The
     * provider is looked up through AppWidgetManager so the tracker records its short class name.
     * Only after that is the redraw triggered and the screen closed.
     */
    @OnClick(R.id.widgetokconfig)
    public void ok() {
        WidgetSettingsStore.save(widgetId, timetableId, darkTheme, transparent, getApplicationContext());
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        AppWidgetProviderInfo info = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetInfo(widgetId);
        String provider = info.provider.getShortClassName();
        getTracker().trackWidgetAdded(provider);

        WidgetUpdater.update();
        finish();
    }

    /**
     * Builds the spinner list as every timetable with a "current timetable" entry inserted at
     * position 0. That entry carries the id from getCurrentTimetableId. For example, with
     * timetables of ids 3 and 7 and a current id of 3, the list is [current(3), 3, 7].
     */
    private void setupSpinner() {
        List<Timetable> list = timetableRepository.getAllTimetables();
        Timetable current = new Timetable(timetableRepository.getCurrentTimetableId(R.string.timetable));
        current.setName(getString(R.string.widget_current_timetable));
        list.add(0, current);

        ArrayAdapter<Timetable> adapter = new ArrayAdapter<Timetable>(this, android.R.layout.simple_spinner_dropdown_item, list) {

            // Reports the timetable's own id instead of the list position.
            @Override
            public long getItemId(int position) {
                return getItem(position).getId();
            }
        };
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Position 0, the current-timetable entry, is always accepted. Any other position
                // is accepted only with plus status. Otherwise the spinner jumps back to 0 and a
                // message explains why, leaving timetableId unchanged.
                if (position != 0) {
                    if (!plusStatus.isPlus()) {
                        spinner.setSelection(0);
                        MessageUtils.INSTANCE.showMessage(getString(R.string.widget_timetable_selection_only_plus), getApplicationContext());
                        return;
                    }

                }
                // The id is taken from the spinner's selected item, so position 0 yields the
                // current timetable's id.
                Timetable selectedTimetable = (Timetable) spinner.getSelectedItem();
                timetableId = selectedTimetable.getId();
            }

            // With no selection, it falls back to the current timetable id.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                timetableId = timetableRepository.getCurrentTimetableId(R.string.timetable);
            }
        });
    }

}
