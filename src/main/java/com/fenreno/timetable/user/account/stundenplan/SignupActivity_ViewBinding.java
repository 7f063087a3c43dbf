/*
 * Connects SignupActivity's view fields and click handlers to an inflated layout and undoes that
 * in unbind. The constructor fills the four fields and sets debounced listeners that call signup
 * and finish. unbind clears all of them and may run only once.
 */
package com.fenreno.timetable.user.account.stundenplan;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public final class SignupActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so the null check there makes a second call throw.
     */
    private SignupActivity target;

    private View signupButtonView;
    private View loginLinkView;

    public SignupActivity_ViewBinding(SignupActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type, so a
        // layout change fails at bind time.
        target._nameText = Utils.findRequiredViewAsType(source, R.id.input_name, "field '_nameText'", EditText.class);
        target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
        target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_signup, "field '_signupButton' and method 'signup'");
        target._signupButton = Utils.castView(view, R.id.btn_signup, "field '_signupButton'", Button.class);
        signupButtonView = view;
        // The debouncing listener drops a click that arrives before the main thread has handled
        // the previous one, which keeps a double tap from starting two signups.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.signup();
            }
        });
        view = Utils.findRequiredView(source, R.id.link_login, "method 'finish'");
        loginLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish();
            }
        });
    }

    @Override
    public void unbind() {
        SignupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._nameText = null;
        target._emailText = null;
        target._passwordText = null;
        target._signupButton = null;

        // Removing the listeners drops their references to the activity.
        signupButtonView.setOnClickListener(null);
        signupButtonView = null;
        loginLinkView.setOnClickListener(null);
        loginLinkView = null;
    }
}
