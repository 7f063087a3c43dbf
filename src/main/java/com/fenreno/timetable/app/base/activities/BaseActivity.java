package com.fenreno.timetable.app.base.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenreno.timetable.app.base.FabHost;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.tool.BundleDumper;

import timber.log.Timber;

/**
 * Base for every single {@link android.app.Activity}.
 * <p/>
 * * Reports the shown screen to the Google Analytics library.
 * <p/>
 * Provides a FAB.
 */
public abstract class BaseActivity extends ThemedActivity implements FabHost {


    /**
     * Logs the start and dumps the saved state and the intent extras before delegating to
     * super.onCreate. A null bundle is skipped rather than dumped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Log activity start
        Timber.tag(getTag());
        Timber.v("onCreate");
        if (savedInstanceState != null) {
            BundleDumper.INSTANCE.dump(savedInstanceState, getTag() + "STATE-DUMP");
        }

        // Either the intent or its extras may be null. Both are checked before dumping.
        if (getIntent() != null && getIntent().getExtras() != null) {
            BundleDumper.INSTANCE.dump(getIntent().getExtras(), getTag() + "EXTRA-DUMP");

        }

        super.onCreate(savedInstanceState);
    }

    /**
     * The screen hit is sent before super.onResume, on every resume. Returning to the activity
     * therefore counts as a new view.
     */
    @Override
    protected void onResume() {
        sendScreenView();
        super.onResume();
    }

    /**
     * mutate() keeps the color filter from spreading to other users of the same drawable. Nothing
     * happens if the toolbar has no navigation icon.
     */
    public static void tintNavigationIcon(int color, Toolbar toolbar) {
        Drawable upArrow = toolbar.getNavigationIcon();
        if (upArrow != null) {
            Drawable wrap = upArrow.mutate();
            wrap.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(wrap);
        }
    }

    /**
     * Same as tintNavigationIcon, but for the overflow icon. Nothing happens if there is none.
     */
    public static void tintOverflowIcon(int color, Toolbar toolbar) {
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            Drawable wrap = overflowIcon.mutate();
            wrap.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            toolbar.setOverflowIcon(wrap);
        }
    }

    /**
     * Shows or hides the FAB.
     * If there is no FAB, nothing happens.
     *
     * @param shown true to show the FAB, else false.
     */
    @Override
    public void setFabShown(final boolean shown) {
        // In this base class getFab() returns null, so this does nothing unless a subclass
        // overrides getFab().
        if (hasFab()) {
            assert getFab() != null;
            if (shown) {
                getFab().show();
            } else {
                getFab().hide();
            }
        }
    }

    /**
     * In its empty state a screen offers its FAB to add the first entry; otherwise the FAB is
     * hidden until the screen shows it again.
     *
     * @param empty true if the screen has nothing to show yet
     */
    public void showEmptyState(boolean empty) {
        setFabShown(empty);
    }

    /**
     * True only when a subclass overrides getFab() with a non-null view.
     */
    @Override
    public boolean hasFab() {
        return getFab() != null;
    }

    /**
     * The base class has no FAB. Subclasses that provide one override this.
     */
    @Override
    public FloatingActionButton getFab() {
        return null;
    }

    /**
     * Use this for logging.
     * Makes sure, even null strings do not result in a crash.
     *
     * @param text the text to log
     */
    @Override
    public void log(String text) {
        if (text != null) {
            Log.d(getTag(), text);
        } else {
            Log.d(getTag(), "empty log message");
        }
    }

    /**
     * Home finishes via navigateUp(). The item still goes to super, so the return value is always
     * the superclass's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateUp();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls {@link android.app.Activity#finish()}.
     */
    protected void navigateUp() {
        finish();
    }

    /**
     * @param stringResourceId String Ressource to show
     */
    protected void showStringResource(int stringResourceId) {
        showToast(getString(stringResourceId));
    }

    /**
     * @param text text to show
     */
    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * If it's running on devices with API 21+, it sets the {@link Window}'s
     * status bar color (the top bar in which the battery status and time are shown).
     *
     * @param color the color to set.
     */
    public void setStatusBarColor(int color) {
        // setStatusBarColor exists only from API 21. The window also needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Casts the application to StundenplanApplication. Any other application class throws
     * ClassCastException here.
     */
    private Tracker getScreenTracker() {
        // Obtain the shared Tracker instance.
        StundenplanApplication application = (StundenplanApplication) getApplication();
        return application.getTracker();
    }

    /**
     * Reports this activity as the current screen to the GA tracker.
     */
    private void sendScreenView() {
        Tracker tracker = getScreenTracker();
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
