package com.fenreno.timetable.app.base.fragments;

import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.fenreno.timetable.app.base.FabHost;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.settings.AppSettings;
import com.fenreno.timetable.misc.analytics.AnalyticsController;

/**
 * Base of the program's fragments: settings, tracker, messages and the floating action button of
 * the hosting screen, which is a {@link FabHost}.
 */
public abstract class BaseFragment extends Fragment {

    public AppSettings getSettings() {
        return StundenplanApplication.getAppComponent().appSettings();
    }

    public AnalyticsController getTracker() {
        return StundenplanApplication.getAppComponent().analyticsController();
    }

    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showError(@StringRes int message) {
        showMessage(getString(message));
    }

    /**
     * @return the hosting screen's button, or null if it has none
     */
    public FloatingActionButton getFab() {
        return ((FabHost) getActivity()).getFab();
    }

    public void setFabShown(boolean shown) {
        ((FabHost) getActivity()).setFabShown(shown);
    }
}
