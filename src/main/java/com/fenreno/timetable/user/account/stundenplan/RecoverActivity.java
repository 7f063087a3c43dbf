/*
 * Screen that asks the cloud API to send a password recovery mail for an entered address. onResume
 * pre-fills the email field from the stored account, and onPause disposes that lookup. recover
 * locks the input, shows a non-cancelable progress dialog and sends the reset request. The
 * response code or the error then decides the toast, the text on the button, whether the API call
 * is reported, and whether the button is enabled again. onStop dismisses and drops the dialog, and
 * the callbacks check the field for null before using it.
 */
package com.fenreno.timetable.user.account.stundenplan;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.core.error.ErrorUtils;
import com.fenreno.timetable.misc.analytics.Reporter;

import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.NoCredentialsError;
import de.fenreno.cloudapi.helper.CloudApiHelper;
import de.fenreno.cloudapi.helper.error.OfflineError;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

import javax.inject.Inject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Activity to initialize the recovery of the account password
 */
public class RecoverActivity extends BaseActivity {

    /**
     * Sends the reset request in recover.
     */
    @Inject
    CloudApiHelper cloudService;

    /**
     * Only read in onResume, to pre-fill the email field.
     */
    @Inject
    AccountHelper accountManager;

    /**
     * Holds the account lookup started in each onResume; onPause clears it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.input_email)
    EditText emailEdit;

    @BindView(R.id.btn_recover)
    Button recoverButton;

    /**
     * Set by each recover call and set to null in onStop, so the callbacks' null checks skip a
     * dialog that onStop has already dropped.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate here, so the injected fields are set before the
        // superclass's onCreate runs.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);
        ButterKnife.bind(this);

        // The bound toolbar becomes the action bar, so getSupportActionBar below returns it.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pre-Fill email address
        accountManager.getAccount()
                .subscribe(new SingleObserver<Account>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(Account account) {
                        emailEdit.setText(account.name);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d(e);
                        // A NoCredentialsError is only logged at debug level; any other error is
                        // also logged as an error.
                        if (!(e instanceof NoCredentialsError)) {
                            Timber.e("Pre filling email field failed with " + e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        disposables.clear();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Dismisses the dialog only if it is still showing, then drops the reference so that a
        // late callback finds null.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        super.onStop();
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }


    @OnClick(R.id.btn_recover)
    void recover() {
        // The input and the button stay disabled for the whole request; only the generic-error
        // branches enable the button again.
        emailEdit.setEnabled(false);
        recoverButton.setEnabled(false);


        // Trimmed so that surrounding spaces are not sent. The address is not validated here, so a
        // malformed one reaches the server, and the server's answer, such as a 400, decides the
        // message.
        final String email = emailEdit.getText().toString().trim();

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.recovering_password_message));
        // Not cancelable, so the user cannot close it while the request runs; only the callbacks
        // or onStop dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // subscribeOn works wherever it sits in the chain, so the request runs on the IO scheduler
        // while both consumers run on the main thread.
        cloudService.resetPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> response) {

                        final int code = response.code();
                        Timber.d("Password reset returned status %s: %s", code, response.message());
                        // Each branch assigns one string resource ID; the local is final, so every
                        // path must assign it exactly once before the toast uses it.
                        final int message;
                        // Example: 204 reports success and asks the user to check mails; 400
                        // reports an error for a rejected address; 500 and 503 report an error and
                        // say the cloud is unreachable. In these cases the field and the button
                        // stay disabled.
                        switch (code) {
                            case 204:
                                // success
                                getReporter().reportApiCall(Reporter.API_CALL_STATUS.SUCCESS, code, null);
                                message = R.string.recovery_please_check_mails;
                                break;
                            case 400:
                                // bad mail
                                getReporter().reportApiCall(Reporter.API_CALL_STATUS.ERROR, code, null);
                                message = R.string.recovery_bad_request_message;
                                break;
                            case 500:
                            case 503:
                                // server errors
                                getReporter().reportApiCall(Reporter.API_CALL_STATUS.ERROR, code, null);
                                message = R.string.cloud_not_reachable;
                                break;
                            // Any other status is reported, and the input and button are enabled
                            // again so the user can retry.
                            default:
                                // Example: a 404 lands here, so it is logged to Crashlytics and
                                // the generic cloud error is shown, but it is not sent to the
                                // reporter.
                                Crashlytics.logException(new IllegalStateException("Password reset failed with status: " + code));
                                emailEdit.setEnabled(true);
                                recoverButton.setEnabled(true);
                                message = R.string.cloud_error_message;
                                break; // something horribly wrong
                        }

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // The button label repeats the toast message. The button stays disabled
                        // unless the status was an unlisted one.
                        recoverButton.setText(message);

                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {

                        final String errorMessage = "Password reset failed " + throwable.getMessage();
                        Timber.e(errorMessage);

                        // For an OfflineError or a timeout, the button takes the new text and
                        // stays disabled; the email field stays disabled in all three branches.
                        if (throwable instanceof OfflineError) {
                            // no network
                            recoverButton.setText(R.string.internet_connection_required);
                        } else if (throwable instanceof SocketTimeoutException) {
                            // bad network
                            Timber.e(new Error("Password reset timed out. Probably ok but needs fix."));
                            // A timeout is shown to the user like a success, telling them to check
                            // their mail.
                            recoverButton.setText(R.string.recovery_please_check_mails);
                        } else {
                            // something went very wrong :-(
                            Timber.d(throwable);
                            if (ErrorUtils.shouldReport(throwable)) {
                                Timber.e(new Error(errorMessage));
                            }
                            // Literal button text rather than a resource; the message itself is
                            // shown through showStringResource below.
                            recoverButton.setText("Error");
                            // This branch re-enables the button, so the user can retry.
                            recoverButton.setEnabled(true);
                            showStringResource(R.string.cloud_error_message);
                        }

                        // The same dismissal as in the response consumer, so the dialog also
                        // closes on every error path.
                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                });
    }
}
