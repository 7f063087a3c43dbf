/*
 * Email and password login screen that signs in against the cloud API and returns RESULT_OK to its
 * caller once an account is set up. signIn validates the input, disables the button, shows a
 * progress dialog and sends the request. A successful response goes to performLogin, which adds
 * the account, stores the token, email, user ID and status, and loads the institution when the
 * user has one. Both requests put their disposables into one container, which onStop clears. A
 * successful sign-up on the sign-up screen also finishes this one.
 */
package com.fenreno.timetable.user.account.stundenplan;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.core.error.ErrorUtils;
import com.fenreno.timetable.app.data.session.SessionStore;
import com.fenreno.timetable.app.entity.cloud.institution.InstitutionRepository;
import com.fenreno.timetable.app.tool.MessageUtils;
import com.fenreno.timetable.user.profile.ProfileRepository;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.helper.CloudApiHelper;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.CloudUser;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Login screen
 */
public class LogInActivity extends BaseActivity {

    /**
     * Disabled while a request runs and enabled again by resetSignIn or by the failure branches;
     * the success path keeps it disabled until the activity finishes.
     */
    @BindView(R.id.btn_login)
    Button _loginButton;

    @BindView(R.id.input_password)
    EditText editPassword;

    @BindView(R.id.input_email)
    EditText editEmail;

    /*
     * Injected
     */
    @Inject
    AccountHelper accountManager;
    /**
     * Supplies the pre-filled email, and stores the user's email, ID, status and institution after
     * login.
     */
    @Inject
    ProfileRepository profileManager;

    @Inject
    SessionStore sessionStore;
    @Inject
    SharedPreferences preferences;
    @Inject
    InstitutionRepository institutionRepository;

    /**
     * Holds only the dialog of the current attempt; dismissProgressDialog clears it after
     * dismissing.
     */
    private ProgressDialog progressDialog;
    /**
     * Each request hands its disposable to this container in onSubscribe; onStop clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView, ButterKnife.bind and the profile read below, so
        // every @Inject field is set when first used.
        StundenplanApplication.getAppComponent().inject(this);


        setContentView(R.layout.activity_login);
        // Binds the @BindView fields and the @OnClick handlers through LogInActivity_ViewBinding;
        // the email field is used right after.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.sign_in);
        }

        //Pre fill the E-Mail Address, if available
        editEmail.setText(profileManager.getEmail());
    }

    @Override
    protected void onStop() {
        // Closes the progress dialog and allows a new sign-in, so leaving the screen mid-request
        // leaves no dialog behind and no disabled button.
        resetSignIn();
        // clear disposes each pending request, so its callbacks stop running once the screen
        // stops; the container stays usable for the next sign-in.
        disposables.clear();
        super.onStop();
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the sign-up screen started in signUp, and a successful sign-up ends
        // this screen with RESULT_OK as well. Results for code 1 from recover, and every other
        // result, are ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // SignUp was successful
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the login as canceled.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button only sets the canceled result here; the item is still passed on to
                // the superclass.
                setResult(RESULT_CANCELED);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Login was successful with email and password.
     */
    protected void performLogin(final CloudUser user, final String email, final String password) {
        Timber.d("Login with was successful.");

        // The account is added first. The profile writes in apply run only after addAccount emits
        // the new account, and the institution load, if there is one, follows them.
        accountManager.addAccount(email, password)

                .flatMapMaybe(new Function<Account, Maybe<CloudInstitution>>() {

                    @Override
                    public Maybe<CloudInstitution> apply(Account account) throws Exception {

                        // save access token
                        if (sessionStore.isEnabled()) {
                            // The access token is stored only when the session store is enabled;
                            // email, user ID and status are stored either way.
                            sessionStore.setAccessToken(user.getAccessToken());
                        }

                        // save user email and uid
                        profileManager.setEmail(user.getEmail(), false);
                        profileManager.setUserId(user.getUserId(), false);

                        // save abo status
                        final StatusEnum subscriptionStatus = StatusEnum.from(user.getStatus());
                        // The user's raw status is mapped through StatusEnum.from before it is
                        // saved.
                        profileManager.setStatus(subscriptionStatus, false);

                        // Without an institution ID, Maybe.empty() is returned instead of a load;
                        // onComplete below stores a null institution for that path.
                        if (user.getInstitutionId() != null) {
                            return institutionRepository.loadInstitution(user.getInstitutionId());
                        } else {
                            return Maybe.empty();

                        }
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<CloudInstitution>() {

                    // The observeOn above moves only these callbacks to the main thread; they
                    // touch the dialog, the result and finish.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(CloudInstitution institution) {
                        Timber.d("Got institution");
                        // got institution
                        profileManager.setInstitution(institution, false);
                        dismissProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Adding the account or loading the institution failed: allow a new login.
                        resetSignIn();
                        Timber.e(new Error("Completing the login failed", e));
                        MessageUtils.INSTANCE.showMessage(R.string.message_check_network_and_try_again, getApplicationContext());
                    }

                    @Override
                    public void onComplete() {
                        // completed without institution
                        profileManager.setInstitution(null, true);
                        dismissProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @OnClick(R.id.link_recover)
    void recover() {
        // Started with request code 1, which onActivityResult does not handle.
        startActivityForResult(new Intent(getApplicationContext(), RecoverActivity.class), 1);
    }

    @OnClick(R.id.btn_login)
    void signIn() {
        // Gather required information
        Timber.d("preparing sign in service");

        // Read on the main thread before the request and captured for performLogin, which needs
        // the same email and password to add the account.
        final String email = editEmail.getText().toString();
        final String password = editPassword.getText().toString();

        // Invalid input never reaches the network: resetSignIn closes any dialog and
        // re-enables the button.
        if (!validateInput(email, password)) {
            resetSignIn();
        } else {
            // Prevent multiple login requests
            _loginButton.setEnabled(false);

            // Progress Dialog which indicates that something is going on.
            progressDialog = new ProgressDialog(this, R.style.SPTheme_Dark_Dialog);
            // A new dialog replaces the field on each attempt; dismissProgressDialog sets it to
            // null after dismissing it.
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.signing_in_));
            progressDialog.show();

            Timber.d("Logging in as %s", email);

            // Sign in via CloudAPI
            CloudApiHelper.signIn(email, password).singleOrError()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Response<CloudUser>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void onSuccess(final Response<CloudUser> response) {
                            // A 2xx response hands the body to performLogin; the dialog stays open
                            // and the button stays disabled until that chain finishes or fails.
                            if (response.isSuccessful()) {
                                performLogin(response.body(), email, password);
                            } else {
                                switch (response.code()) {

                                    // A 401 means the credentials were rejected and is shown as an
                                    // auth failure; every other non-success code is logged as an
                                    // error and shown as a network problem.
                                    case 401:
                                        dismissProgressDialog();
                                        MessageUtils.INSTANCE.showMessage(R.string.message_auth_failed, getApplicationContext());
                                        break;

                                    default:
                                        final int code = response.code();
                                        Timber.e(new Error(String.format("Unhandled code (%s) for login", code)));
                                        dismissProgressDialog();
                                        MessageUtils.INSTANCE.showMessage(R.string.message_check_network_and_try_again, getApplicationContext());
                                }

                                // Allow new login requests
                                _loginButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            Timber.e("Login failed with %s", e);
                            // Only errors that ErrorUtils marks as reportable are logged as Error
                            // objects; the log line above is written for every failure.
                            if (ErrorUtils.shouldReport(e)) {
                                Timber.e(new Error(e));
                            }

                            dismissProgressDialog();

                            // Allow new login requests
                            _loginButton.setEnabled(true);

                            // Maybe check network and try again :-)
                            MessageUtils.INSTANCE.showMessage(R.string.message_check_network_and_try_again, getApplicationContext());
                        }
                    });
        }

    }

    /**
     * Returns true only when both fields pass. Both fields are checked even when the first one
     * fails, so each field shows its own error.
     */
    private boolean validateInput(final String email, final String password) {
        Timber.d("validating input");

        boolean valid = true;

        //
        // Validate mail
        //
        if (email.isEmpty() || (!Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            editEmail.setError(getString(R.string.sign_in_invalid_mail_message));
            valid = false;
        } else {
            editEmail.setError(null);
            // remember used mailadress
            profileManager.setEmail(email, false);
        }

        //
        // Validate pass
        //
        if (password.isEmpty() || password.length() < 5) {
            // The length check also covers the empty case: for example, "abcd" (4 characters) is
            // rejected and "abcde" passes.
            editPassword.setError(getString(R.string.sign_in_password_too_short));
            valid = false;
        } else {
            editPassword.setError(null);
        }


        return valid;
    }

    /**
     * Called by onStop, on invalid input, and when completing the login fails. Both steps can run
     * when no request is pending, because dismissProgressDialog skips a missing dialog.
     */
    protected void resetSignIn() {
        Timber.d("Prepare sign in failed");
        // TODO: enable retry
        dismissProgressDialog();
        // Allow new requests
        _loginButton.setEnabled(true);
    }

    private void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing; a dialog that exists but is
        // hidden stays referenced.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @OnClick(R.id.link_signup)
    void signUp() {
        final Intent signUpIntent = new Intent(getApplicationContext(), SignupActivity.class);
        // Request code 0 links this start to the RESULT_OK handling in onActivityResult.
        startActivityForResult(signUpIntent, 0);
    }

}
