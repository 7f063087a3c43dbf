package com.fenreno.timetable.user.account.stundenplan;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.core.error.ErrorUtils;
import com.fenreno.timetable.misc.analytics.Reporter;

import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.NoCredentialsError;
import de.fenreno.cloudapi.helper.CloudApiHelper;
import de.fenreno.cloudapi.helper.error.OfflineError;

import io.reactivex.aa;
import io.reactivex.c.g;

import java.net.SocketTimeoutException;

import javax.inject.Inject;

import retrofit2.Response;

/**
 * Activity to initialize the recovery of the account password
 */
public class RecoverActivity extends BaseActivity {

    @Inject
    CloudApiHelper cloudService;

    @Inject
    AccountHelper accountManager;

    private io.reactivex.disposables.a_2 disposables = new io.reactivex.disposables.a_2();

    @BindView(com.google.android.gms.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.input_email)
    EditText emailEdit;

    @BindView(R.id.btn_recover)
    Button recoverButton;

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so the injected fields are set before any
        // base-class setup runs.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);
        ButterKnife.bind(this);

        a(toolbar);
        final android.support.v7.app.a_2 actionBar = h();
        if (actionBar != null) {
            actionBar.b(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pre-Fill email address
        accountManager.getAccount()
                .a(new aa<Account>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.b_2 disposable) {
                        disposables.a(disposable);
                    }

                    @Override
                    public void a(Account account) {
                        emailEdit.setText(account.name);
                    }

                    @Override
                    public void onError(Throwable e) {
                        d.a.a_2.b(e);
                        // NoCredentialsError means there is no account to pre-fill from; only
                        // other errors get the extra message.
                        if (!(e instanceof NoCredentialsError)) {
                            d.a.a_2.e("Pre filling email field failed with " + e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        // Pairs with onResume, which starts a new pre-fill request each time.
        disposables.a();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Dismisses and drops the dialog, so a late response finds progressDialog null and skips
        // dismissing it.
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
        // branch enables the button again.
        emailEdit.setEnabled(false);
        recoverButton.setEnabled(false);


        // Leading and trailing spaces are dropped before the address is sent.
        final String email = emailEdit.getText().toString().trim();

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.recovering_password_message));
        // The user cannot cancel the dialog; it closes only through the handlers below or in
        // onStop.
        progressDialog.setCancelable(false);
        progressDialog.show();

        cloudService.resetPassword(email)
                .a(io.reactivex.a.b.a_2.a())
                .b(io.reactivex.f.a_2.b())
                .a(new g<Response<Void>>() {
                    @Override
                    public void a(Response<Void> response) {

                        final int code = response.code();
                        d.a.a_2.b("Password reset returned status %s: %s", code, response.message());
                        final int message;
                        // 204 is success for this call. 400 and 500/503 each get their own message
                        // and are reported as API calls.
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
                            // Any other status returns here, before the toast, the button text and
                            // the dialog step below.
                            default:
                                com.crashlytics.android.a_2.a(new IllegalStateException("Password reset failed with status: " + code));
                                return; // something horribly wrong
                        }

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // The button label repeats the toast message, and the button stays
                        // disabled.
                        recoverButton.setText(message);

                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                }, new g<Throwable>() {
                    @Override
                    public void a(final Throwable throwable) throws Exception {

                        final String errorMessage = "Password reset failed " + throwable.getMessage();
                        d.a.a_2.e(errorMessage);

                        // The offline and timeout cases keep the button disabled. A timeout shows
                        // the same check-your-mail text as a 204.
                        if (throwable instanceof OfflineError) {
                            // no network
                            recoverButton.setText(R.string.internet_connection_required);
                        } else if (throwable instanceof SocketTimeoutException) {
                            // bad network
                            d.a.a_2.c(new Error("Password reset timed out. Probably ok but needs fix."));
                            recoverButton.setText(R.string.recovery_please_check_mails);
                        } else {
                            // something went very wrong :-(
                            d.a.a_2.b(throwable);
                            // Errors that ErrorUtils.shouldReport rejects are only logged.
                            if (ErrorUtils.shouldReport(throwable)) {
                                d.a.a_2.c(new Error(errorMessage));
                            }
                            recoverButton.setText("Error");
                            // Only this branch re-enables the button, so the user can retry.
                            recoverButton.setEnabled(true);
                            showStringResource(R.string.cloud_error_message);
                        }

                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                });
    }
}
