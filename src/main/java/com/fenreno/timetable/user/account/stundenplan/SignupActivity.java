/*
 * Collects a name, email and password, checks them locally, then sends an email/password signup
 * request and, after a success or a timeout, logs in with the same credentials through the
 * injected AccountService. A progress dialog is shown while the request runs. The signup button is
 * disabled during that time, and showSignupFailed turns it back on. Every Rx subscription goes
 * into one CompositeDisposable that onDestroy clears. After a successful login the name is written
 * to ProfileStore, and a dialog that cannot be cancelled closes the activity.
 */
package com.fenreno.timetable.user.account.stundenplan;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.base.injection.InjectionComponent;
import com.fenreno.timetable.app.core.error.ErrorUtils;
import com.fenreno.timetable.user.profile.ProfileStore;

import de.fenreno.cloudapi.CloudServerError;
import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.helper.account.AccountService;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

import javax.inject.Inject;

import logging.util.Logger;
import retrofit2.Response;

public final class SignupActivity extends BaseActivity {

    @BindView(R.id.input_name)
    EditText _nameText;
    @BindView(R.id.input_email)
    EditText _emailText;
    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.btn_signup)
    Button _signupButton;
    @Inject
    ProfileStore profileStore;
    @Inject
    AccountService accountService;

    /**
     * Shared by the signup request and the follow-up login. Clearing it in onDestroy disposes
     * both, so their callbacks no longer run.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void injectDependencies(InjectionComponent component) {
        // Fills profileStore and accountService from the given component.
        component.inject(this);
    }

    @Override
    public FloatingActionButton getFab() {
        // no fab here
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Binds the four view fields and the click handlers for the signup button and the login
        // link. The fields stay null until this call.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super means a pending signup or login no longer delivers results to a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Also bound to the login link, so tapping that link simply closes this screen and returns to
     * the caller.
     */
    @Override
    @OnClick(R.id.link_login)
    public void finish() {
        super.finish();
    }

    @OnClick(R.id.btn_signup)
    void signup() {
        logAction("sign up button clicked");

        // Failed validation also shows the toast. The field errors set by validateInput tell the
        // user which input to fix.
        if (!validateInput()) {
            showSignupFailed();
            return;
        }

        // Disabled so a second tap cannot start a parallel request. showSignupFailed re-enables
        // it.
        _signupButton.setEnabled(false);

        final ProgressDialog dialog = new ProgressDialog(this, R.style.SPTheme_Dark_Dialog);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.singn_up_creating_account_message));
        dialog.show();

        final String email = _emailText.getText().toString();
        final String password = _passwordText.getText().toString();
        // Only the name is trimmed. Email and password are sent exactly as typed, and the login
        // later reuses the same values.
        final String name = _nameText.getText().toString().trim();

        ServiceProvider.create(SignupService.class)
                .signup(new SignupService.SignupRequest(email, password))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Response<Void>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(Response<Void> response) {
                        // Any 2xx status means the account exists and a login with the same
                        // credentials starts. The dismiss at the end of this method runs as soon
                        // as that login has been started.
                        if (response.isSuccessful()) {
                            onSignupSuccess(email, password, name, dialog);
                            getTracker().logSignUp();

                        } else {
                            // A 400 counts as rejected input, and a 409 closes the screen without
                            // setting a result here. A 500 or 503 is passed to onError as a
                            // CloudServerError, where it reaches the failure toast. Any other code
                            // is only logged.
                            switch (response.code()) {
                                case 400:
                                    showSignupFailed();
                                    break;
                                case 409:
                                    finishSignup();
                                    break;
                                case 500:
                                case 503:
                                    onError(new CloudServerError(response.code()));
                                    break;
                                default:
                                    Logger.error(new Error(String.format("Signup: status (%s) not handled", response.code())));
                                    break;
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.warn(e);
                        // A timeout is handled like a created account: login is tried with the
                        // typed credentials. The progress dialog stays open until that login
                        // ends.
                        if (e instanceof SocketTimeoutException) {
                            Logger.error(new Error("Signup timed out"));
                            onSignupSuccess(email, password, name, dialog);
                        } else if (ErrorUtils.shouldReport(e)) {
                            Logger.error(new Error(String.format("Signup: error -> %s", e)));
                            showSignupFailed();
                            dialog.dismiss();
                        } else {
                            showSignupFailed();
                            dialog.dismiss();
                        }
                    }
                });
    }


    private void finishSignup() {
        this.finish();
    }

    /**
     * Runs all three checks without stopping early, so every bad field gets its error in one pass
     * and a corrected field loses its old error. Lengths are counted on the untrimmed text: "Anna"
     * (4 characters) fails the name check, and a password of exactly 8 characters passes.
     */
    private boolean validateInput() {

        boolean valid = true;
        final String name = _nameText.getText().toString();
        final String email = _emailText.getText().toString();
        final String password = _passwordText.getText().toString();

        if (name.isEmpty() || name.length() < 5) {
            _nameText.setError(getString(R.string.sign_up_message_username_too_short));
            valid = false;
        } else {
            _nameText.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.sign_in_invalid_mail_message));
            valid = false;
        } else {
            _emailText.setError(null);
        }

        if (password.isEmpty() || password.length() < 8) {
            _passwordText.setError(getString(R.string.singn_up_password_length_message));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    /**
     * Shared failure path: shows a long toast and re-enables the signup button so the user can try
     * again.
     */
    private void showSignupFailed() {
        Toast.makeText(getBaseContext(), R.string.sign_up_failed, Toast.LENGTH_LONG).show();
        _signupButton.setEnabled(true);
    }

    /**
     * Marks the activity result OK first, so it stays OK even if the login below fails. It then
     * logs in with the credentials just registered.
     */
    private void onSignupSuccess(final String email, String password, final String name, final ProgressDialog dialog) {
        setResult(RESULT_OK, null);
        accountService.login(email,
                password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Account>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(Account account) {
                        // The trimmed name from the form is stored only once the login has
                        // succeeded.
                        profileStore.setName(name, true);
                        dialog.dismiss();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
                        builder.setTitle(R.string.signup_successful);
                        // The message is formatted with the name and the email address, in that
                        // order.
                        builder.setMessage(getString(R.string.message_u_check_email, name, email));
                        builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface di, final int i) {
                                finish();
                            }
                        });
                        // Not cancelable, so the OK button, which finishes the activity, is the
                        // only way out.
                        builder.setCancelable(false);
                        builder.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The login failed, e.g. offline: the dialog closes and the user may try
                        // again.
                        Logger.warn(e);
                        dialog.dismiss();
                        showSignupFailed();
                    }
                });
    }
}
