/*
 * Minimal widget configuration screen. It reads the widget id from the launching intent and asks
 * through a dialog whether the widget should be white or dark. Either choice saves the settings
 * with a fixed -1L timetable id and no transparency, returns the widget id as RESULT_OK, records
 * the provider class with the tracker, triggers WidgetUpdater and closes the screen.
 */
package com.fenreno.timetable.app.widget.setup;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

import timber.log.Timber;

public class WidgetSetupLight extends BaseActivity {


    /**
     * Set from EXTRA_APPWIDGET_ID when the intent has extras.
     */
    private int widgetId;
    /**
     * Held in a field so onPause can dismiss the dialog that onResume created.
     */
    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Timber.d("Widget it is %d", widgetId);
        }

        // Without a valid widget id, a retry message is shown, a NullPointerException is logged to
        // Crashlytics without being thrown, and the activity finishes.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Timber.d("no widget id given");
            showStringResource(R.string.retry);
            Crashlytics.logException(new NullPointerException("No widget id given"));
            finish();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The positive button chooses the white widget and the neutral button the dark one. Any
        // other outcome falls through to the white setting.
        DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishWithSettings(false);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        finishWithSettings(true);
                        break;
                    default:
                        finishWithSettings(false);
                        break;
                }
            }
        };
        // The dialog is built in onResume, so it appears again every time the activity resumes;
        // onPause closes it.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.widget_setup)
                .setMessage(R.string.widget_setup_light_dark_message)
                .setPositiveButton(R.string.widget_white, dl)
                .setNeutralButton(R.string.widget_dark, dl)
                .create();
        dialog.show();
    }

    @Override
    protected void onPause() {
        dialog.dismiss();
        super.onPause();
    }

    /**
     * Stores the chosen theme with timetable id -1L and transparency off. It then returns the
     * widget id as RESULT_OK, tracks the provider by its short class name, asks WidgetUpdater to
     * redraw and finishes.
     */
    private void finishWithSettings(boolean dark) {
        WidgetSettingsStore.save(widgetId, -1L, dark, false, getApplicationContext());
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        AppWidgetProviderInfo info = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetInfo(widgetId);
        String provider = info.provider.getShortClassName();
        getTracker().trackWidgetAdded(provider);

        WidgetUpdater.update();
        finish();
    }
}
