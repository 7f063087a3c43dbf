/*
 * Connects UserProfileFragment's six text views and four clickable layouts to a view tree and
 * releases them again. The constructor assigns each field from the source view and gives each
 * layout a debounced listener that calls askAgeGroup, askName, askStatus or selectSchool. The
 * layouts are kept in fields so that unbind can remove those listeners. unbind may run only once,
 * and afterwards the fragment's view fields are null.
 */
package com.fenreno.timetable.user.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind finds null and throws IllegalStateException.
     */
    private UserProfileFragment target;

    private View ageGroupLayout;
    private View nameLayout;
    private View statusLayout;
    private View institutionLayout;

    public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the id is absent from the source tree or the view is
        // not a TextView. A layout mismatch therefore fails at bind time rather than on first use.
        target.ageGroupText = Utils.findRequiredViewAsType(source, R.id.profile_age_group, "field 'ageGroupText'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'email'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'name'", TextView.class);
        target.schoolLabel = Utils.findRequiredViewAsType(source, R.id.profile_institution_label, "field 'schoolLabel'", TextView.class);
        target.schoolText = Utils.findRequiredViewAsType(source, R.id.profile_institution, "field 'schoolText'", TextView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.profile_status, "field 'statusText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.profile_age_group_layout, "method 'askAgeGroup'");
        ageGroupLayout = view;
        // Debounced: a click arriving before the main thread has handled the previous one is
        // dropped, so a quick double tap opens only one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.askAgeGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_name_layout, "method 'askName'");
        nameLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.askName();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_status_layout, "method 'askStatus'");
        statusLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.askStatus();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_institution_layout, "method 'selectSchool'");
        institutionLayout = view;
        // This listener leads to navigation in selectSchool, so the debounce also keeps one tap
        // from starting two activities.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectSchool();
            }
        });
    }

    @Override
    public void unbind() {
        UserProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields and the listeners removes the references each side holds to the
        // other.
        target.ageGroupText = null;
        target.email = null;
        target.name = null;
        target.schoolLabel = null;
        target.schoolText = null;
        target.statusText = null;

        ageGroupLayout.setOnClickListener(null);
        ageGroupLayout = null;
        nameLayout.setOnClickListener(null);
        nameLayout = null;
        statusLayout.setOnClickListener(null);
        statusLayout = null;
        institutionLayout.setOnClickListener(null);
        institutionLayout = null;
    }
}
