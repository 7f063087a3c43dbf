/*
 * Shows the account status screen. On each resume, if the device is online, it fetches the current
 * user through AccountHelper and switches between the logged-out buttons (login and register) and
 * the logged-in ones (logout and profile). If offline, it opens OfflineActivity and finishes. When
 * started with a true "return_on_success" extra, a successful fetch ends the activity with
 * RESULT_OK instead of showing a greeting. The fetch subscription lives in disposables, which
 * onPause clears. Logout chains sign-out, session clearing and profile clearing, then restarts the
 * activity.
 */
package com.fenreno.timetable.user.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.data.session.SessionStore;
import com.fenreno.timetable.rest.OfflineActivity;
import com.fenreno.timetable.user.UserProfileActivity;
import com.fenreno.timetable.user.account.stundenplan.LogInActivity;
import com.fenreno.timetable.user.account.stundenplan.SignupActivity;
import com.fenreno.timetable.user.profile.ProfileRepository;

import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.NoCredentialsError;
import de.fenreno.cloudapi.model.CloudUser;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * This activity decides which account actions are available.
 */
public class LoginStatusActivity extends BaseActivity {

    /**
     * Holds the user fetch subscription; its size tells onResume whether a fetch was already
     * started since the last pause.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Stays false unless the starting intent carries the extra, so a plain launch always shows the
     * greeting on success.
     */
    private boolean returnOnSuccess = false;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * These views are null until ButterKnife.bind runs in onCreate and are set back to null by the
     * binding's unbind.
     */
    @BindView(R.id.btn_login)
    Button _login;
    @BindView(R.id.btn_register)
    Button _register;
    @BindView(R.id.link_logout)
    TextView _logout;
    @BindView(R.id.btn_sync)
    Button _sync;
    @BindView(R.id.btn_open_profile)
    Button _btnProfile;
    @BindView(R.id.tv_hello)
    TextView _hello;

    @BindView(R.id.tv_info)
    TextView mainMessage;

    @Inject
    AccountHelper accountHelper;
    @Inject
    SessionStore sessionStore;
    @Inject
    ProfileRepository profileSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are already set while the
        // base class's onCreate runs.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_status);
        // Binding must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.sign_in);
        }

        // wait for success and finish, if return is expected
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("return_on_success")) {
            this.returnOnSuccess = extras.getBoolean("return_on_success");
        }

        mainMessage.setText(R.string.sing_in_info_message);
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (accountHelper.isOnline()) {

            // A new user request starts only when disposables.size() is 0. Otherwise a running
            // request is left to finish, and starting a second one would repeat its callbacks.
            if (disposables.size() == 0) {
                // Action buttons are hidden while loading; updateViews or onLoginSuccess shows the
                // right set again once the fetch ends.
                progressBar.setVisibility(View.VISIBLE);
                mainMessage.setText(R.string.loading);
                _login.setVisibility(View.GONE);
                _register.setVisibility(View.GONE);
                _btnProfile.setVisibility(View.GONE);
                // Callbacks are moved to the main thread because they change views.
                accountHelper.getUser()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<CloudUser>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The disposable stays in the set after success or error too; only
                                // clear in onPause empties it, so each pause and resume cycle
                                // triggers exactly one fresh fetch.
                                disposables.add(d);
                            }

                            @Override
                            public void onSuccess(CloudUser user) {
                                onLoginSuccess(user);
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable error) {

                                // A NoCredentialsError is not logged. Any other error is logged at
                                // debug and error level. In every error case the logged-out views
                                // are shown.
                                if (!(error instanceof NoCredentialsError)) {
                                    Timber.d(error);
                                    Timber.e(new java.lang.Error("Automatic login failed: " + error));
                                }

                                updateViews(false);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                Timber.d("Waiting for single to finish ...");
            }
        } else {
            // Finishing after starting OfflineActivity removes this screen from the back stack.
            startActivity(new Intent(getApplicationContext(), OfflineActivity.class));
            finish();
        }
    }

    /**
     * Either returns to the caller with RESULT_OK or shows the greeting with the logged-in views.
     */
    private void onLoginSuccess(CloudUser user) {
        if (returnOnSuccess) {
            // A caller that used startActivityForResult receives RESULT_OK; the greeting and views
            // are skipped because the activity is closing.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Timber.d("on success. name: %s", user.getName());
            mainMessage.setText(R.string.sign_in_greeting_message);
            // A null or empty user.getName() falls back to the plain welcome text.
            if (user.getName() != null && !user.getName().isEmpty()) {
                _hello.setText(getString(R.string.hello__name__, user.getName()));
            } else {
                _hello.setText(getString(R.string.welcome));
            }

            updateViews(true);
        }
    }

    @Override
    protected void onPause() {
        // Clearing disposes a pending fetch, so its callbacks cannot touch views after pause, and
        // resets the size to 0 for the next onResume.
        disposables.clear();
        super.onPause();

    }

    /**
     * Only the logged-out branch resets mainMessage; in the logged-in case onLoginSuccess has
     * already set the greeting text. The _sync button is left as it is in both branches.
     */
    private void updateViews(boolean loggedIn) {
        Timber.d("Update views: " + loggedIn);
        if (loggedIn) {
            _login.setVisibility(View.GONE);
            _logout.setVisibility(View.VISIBLE);
            _register.setVisibility(View.GONE);

            _btnProfile.setVisibility(View.VISIBLE);
            _hello.setVisibility(View.VISIBLE);
        } else {
            _login.setVisibility(View.VISIBLE);
            _logout.setVisibility(View.GONE);
            _register.setVisibility(View.VISIBLE);
            _btnProfile.setVisibility(View.GONE);
            _hello.setVisibility(View.GONE);

            mainMessage.setText(R.string.sing_in_info_message);
        }
    }

    @Override
    public FloatingActionButton getFab() {
        // Returning null means this screen has no floating action button.
        return null;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_login)
    public void gotoLogin() {
        Intent SignIn = new Intent(this, LogInActivity.class);
        startActivity(SignIn);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_register)
    public void gotoRegister() {
        Intent signUp = new Intent(this, SignupActivity.class);
        startActivity(signUp);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.link_logout)
    public void logout() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SPTheme_Dark_Dialog);
        builder.setTitle(R.string.log_out);
        builder.setMessage(getString(R.string.sign_out_confirmation_message));

        // The three steps run one after another through andThen, so the session and profile are
        // cleared only after sign-out completes.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sign out, then clear the session and the profile.
                accountHelper.signOut()
                        .andThen(sessionStore.clearSession())
                        .andThen(profileSource.clearProfile())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                Timber.d("Successfully logged out");

                                // The restarted instance runs onCreate and onResume again and so
                                // fetches the account anew; its intent has no extras, so
                                // returnOnSuccess is false there.
                                finish();
                                final Intent intent = new Intent(LoginStatusActivity.this, LoginStatusActivity.class);
                                startActivity(intent);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the error is only logged and the screen stays open
                                // unchanged.
                                Timber.e(new java.lang.Error("Logging out failed", throwable));
                            }
                        });
            }
        });
        // A null listener makes cancel just dismiss the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_open_profile)
    public void openProfile() {
        // Finishing here means going back from the profile does not return to this status screen.
        startActivity(new Intent(getApplicationContext(), UserProfileActivity.class));
        finish();
    }
}
