/*
 * Hosts UserProfileFragment in the base fragment activity and titles the action bar with
 * user_profile. It sets login as required both after onCreate and again on every resume.
 */
package com.fenreno.timetable.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivityWithFragment;
import com.fenreno.timetable.user.profile.UserProfileFragment;

public class UserProfileActivity extends BaseActivityWithFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoginRequired(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoginRequired(true);
    }

    @Override
    protected Fragment createFragment() {
        return new UserProfileFragment();
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.user_profile);
    }

    /**
     * The floating action button does nothing on this screen.
     */
    @Override
    protected void fabAction() {
    }
}
