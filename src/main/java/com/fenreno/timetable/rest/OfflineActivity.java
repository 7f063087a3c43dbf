/*
 * A screen that only shows the offline layout and closes through okay.
 */
package com.fenreno.timetable.rest;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;

/**
 * Tells the user that the account screens need an internet connection. OK closes it.
 */
public class OfflineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        // Binding has to come after setContentView, because ButterKnife looks the views up in the
        // layout just set.
        ButterKnife.bind(this);
    }

    void okay() {
        finish();
    }
}
