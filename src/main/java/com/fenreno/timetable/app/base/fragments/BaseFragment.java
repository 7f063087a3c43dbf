/*
 * Gives the program's fragments shared helpers: settings and tracker fetched from the
 * application's component, long toasts, a fresh holiday repository and access to the host's
 * floating action button. The button helpers check that the host is a FabHost on every call, so
 * they do nothing harmful while detached or in hosts without a button.
 */
package com.fenreno.timetable.app.base.fragments;

import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.fenreno.database.dao.HolidayDao;
import com.fenreno.timetable.app.base.FabHost;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.entity.holiday.HolidayRepository;
import com.fenreno.timetable.app.settings.AppSettings;
import com.fenreno.timetable.misc.analytics.AnalyticsController;

/**
 * Base of the program's fragments: settings, tracker, messages and the floating action button of
 * the hosting screen, which is a {@link FabHost}.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Fetched from the component on each call, so fragments need no inject method of their own to
     * use it.
     */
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
        // getString needs the fragment to be attached to its host.
        showMessage(getString(message));
    }

    /**
     * @return the local holidays, into which holidays of the cloud are imported
     */
    public HolidayRepository getHolidayRepository() {
        // Each call builds a new repository on a new DAO, so a caller should keep one rather than
        // call this repeatedly.
        return new HolidayRepository(new HolidayDao(getContext()));
    }

    /**
     * @return the hosting screen's button, or null if it has none or the fragment is not attached
     */
    public FloatingActionButton getFab() {
        return getActivity() instanceof FabHost ? ((FabHost) getActivity()).getFab() : null;
    }

    /**
     * Does nothing while the fragment is not attached to a screen with a button.
     */
    public void setFabShown(boolean shown) {
        if (getActivity() instanceof FabHost) {
            ((FabHost) getActivity()).setFabShown(shown);
        }
    }
}
