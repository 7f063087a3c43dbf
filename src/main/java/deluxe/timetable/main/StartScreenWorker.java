/*
 * Runs start-up work in the background while filling a progress bar, then decides where the app
 * goes next. doInBackground migrates the database once, checks whether the installation is still
 * valid, and opens the profile editor if the user status is unknown. It then runs the bar up to
 * 100 and waits while the given dialog is showing. onPostExecute starts the main page only if the
 * profile editor wasn't opened and the installation is valid, shows a toast if it is invalid, and
 * always finishes the hosting activity.
 */
package deluxe.timetable.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;

import deluxe.core.profile.Profile;
import deluxe.core.profile.ProfileManager;
import deluxe.core.profile.UserStatus;
import deluxe.timetable.main.deprecated.UpdateDatabaseScheme;
import deluxe.timetable.main.profile.ProfileEditActivity;
import deluxe.timetable.main.tool.Tools;

import java.net.URL;
import java.util.Calendar;

public class StartScreenWorker extends AsyncTask<URL, Integer, Long> {

    private ProgressBar mProgressbar;
    private AlertDialog mAltertDialog;
    private int progress = 0;
    private Activity mActivity;
    private TimetableConfiguration settings;
    /**
     * Cleared by checkExpiration and read in onPostExecute to choose between the main page and a
     * toast.
     */
    private boolean validInstallation = true;
    /**
     * Set when setUpUser opens the profile editor, so onPostExecute doesn't also open the main
     * page.
     */
    private boolean appStartDelegated = false;

    public StartScreenWorker(Activity activity, ProgressBar progressbar,
            AlertDialog alert) {

        this.mProgressbar = progressbar;
        this.mAltertDialog = alert;

        this.mActivity = activity;

        this.settings = new TimetableConfiguration(mActivity);
    }

    @Override
    protected Long doInBackground(final URL... urls) {

        // Seven increments of 5 bring progress to 35 before the fill loop below.
        publishProgress(progress += 5);

        checklicence();
        publishProgress(progress += 5);

        updateDatabase();
        publishProgress(progress += 5);

        publishProgress(progress += 5);

        publishProgress(progress += 5);

        checkExpiration();
        publishProgress(progress += 5);

        // Ask for the profile, if the user status is not known yet.
        setUpUser();
        publishProgress(progress += 5);

        // Counts from 35 to 99 at 15 ms per step, 65 steps or just under one second, so the bar
        // fills visibly; 100 is published after the loop.
        for (int i = progress; i < 100; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress(i);
        }

        publishProgress(100);

        // Polling here holds back onPostExecute, and with it the next screen, until the dialog is
        // closed; a null dialog skips the wait.
        while (mAltertDialog != null && mAltertDialog.isShowing()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    private void setUpUser() {

        ProfileManager pm = new ProfileManager(mActivity);
        Profile profile = pm.getProfile();

        // A null status is treated the same as unknown.
        if (profile.getStatus() == null || profile.getStatus() == UserStatus.unknown) {
            Intent enterProfile = new Intent(mActivity, ProfileEditActivity.class);
            mActivity.startActivity(enterProfile);
            appStartDelegated = true;
        }
    }

    /**
     * Migrates the database to the newest schema once. The migration itself
     * is skipped on the first start of the app.
     */
    private void updateDatabase() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String key = "is_new_database_schema";

        // The flag stays 0 only until this block has run once. When getAppStartCount is 1 or less,
        // only the flag is written. commit blocks until written, which happens off the UI thread
        // here.
        if (preferences.getInt(key, 0) == 0) {
            Log.i("migration", "starting migration");

            if (settings.getAppStartCount() > 1) {
                UpdateDatabaseScheme updater = new UpdateDatabaseScheme(mActivity);
                updater.update();
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, 1);
            editor.commit();

        }

    }

    private void checklicence() {

    }

    private void checkExpiration() {
        Calendar now = Calendar.getInstance();
        Calendar limit = Calendar.getInstance();
        limit.set(2013, Calendar.MAY, 3, 0, 0, 0);
        // The cutoff in limit is built in the default time zone; any moment after it marks the
        // installation invalid.
        if (now.after(limit)) {
            validInstallation = false;
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {

        mProgressbar.setProgress(values[0]);
    };

    @Override
    protected void onPostExecute(final Long result) {

        boolean firststart = false;

        if (!firststart && !appStartDelegated) {
            if (validInstallation == true) {

            Intent app = new Intent(mActivity, MainpageActivity.class);
            mActivity.startActivity(app);

            } else {
                Tools.longToast("请更新至最新版本.", mActivity);
            }
        }
        // finish runs on every path, so the start screen leaves the back stack whichever screen,
        // if any, was opened.
        mActivity.finish();
    }
}
