/*
 * Shows the upgrade screen for the plus feature and gives other activities static ways to reach
 * it. onCreate injects PlusStatus, binds the views and sets up the toolbar. If plus is already
 * active, it logs a non-fatal exception and closes the screen. The button opens the store through
 * StoreLinks and falls back to a message when no app can handle that intent. showPlusDialog and
 * offerPlusInfo ask first in a dialog, while openPlusInfo starts the screen without asking.
 */
package com.fenreno.timetable.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.external.store.StoreLinks;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.tool.MessageUtils;

public class PlusInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @Inject
    PlusStatus plusStatus;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // Injected fields such as plusStatus are filled first, so the isPlus check at the end of
        // onCreate has a value to read.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_info);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.timetable_deluxe_plus);
        }
        if (plusStatus.isPlus()) {
            // we are already plus
            Crashlytics.logException(new IllegalStateException("Plus info requested although this is already plus!"));
            finish();
        }
    }

    @OnClick(R.id.buttonGotoPlus)
    public void goToPlusApp() {
        try {
            // An ActivityNotFoundException means no installed app handles the store intent, so the
            // user sees a message instead of a crash.
            startActivity(StoreLinks.getPlusIntent());
        } catch (ActivityNotFoundException e) {
            MessageUtils.INSTANCE.showMessage(getString(R.string.message_no_app_store), getApplicationContext());
        }
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }

    /**
     * Same as showPlusDialog with finishOnClose false, so Close leaves the calling activity open.
     */
    public static void offerPlusInfo(final Activity activity) {
        showPlusDialog(activity, false);
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user must press one of
     * its two buttons. The first button always starts PlusInfoActivity and finishes the calling
     * activity, whatever finishOnClose says. Close finishes the caller only when finishOnClose is
     * true.
     */
    public static void showPlusDialog(final Activity activity, final boolean finishOnClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.message_plus_feature);
        builder.setPositiveButton(R.string.tell_me_more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, PlusInfoActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finishOnClose) activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Starts the screen directly, without the dialog.
     */
    public static void openPlusInfo(Context context) {
        context.startActivity(new Intent(context, PlusInfoActivity.class));
    }


}
