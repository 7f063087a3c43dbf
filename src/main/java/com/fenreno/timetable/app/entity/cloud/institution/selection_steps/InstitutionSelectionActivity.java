/*
 * Hosts the step-by-step institution selection in a single fragment, which also sets the result
 * code that the caller receives.
 */
package com.fenreno.timetable.app.entity.cloud.institution.selection_steps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivityWithFragment;

public class InstitutionSelectionActivity extends BaseActivityWithFragment {

    private InstitutionSelectionStepsFragment stepsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is created once per activity instance and then reused if it is requested
        // again.
        if (stepsFragment == null){
            stepsFragment = new InstitutionSelectionStepsFragment();
        }
        return stepsFragment;
    }

    @Override
    protected void fabAction() {
        // unused
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.school_selection);
    }
}
