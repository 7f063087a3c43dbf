package com.fenreno.timetable.user.account.google;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.j;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.user.account.task.AccountInfoTask;

import okhttp3.Response;

public class GoogleSignInActivity extends BaseActivity implements
        View.OnClickListener,
        d_2.c_2 {
    /**
     * Ties the intent started in populateFields2 to its result; onActivityResult ignores every
     * other request code.
     */
    private static final int RC_GET_AUTH_CODE = 9001;

    private d_2 apiClient;

    private TextView statusText;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_signin);
        statusText = (TextView) findViewById(R.id.status);
        findViewById(R.id.google_sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);

        final String firebaseClientIdString = getString(R.string.server_client_id_google_spdx);

        //GOOGLE SIGNIN
        GoogleSignInOptions opts = new GoogleSignInOptions.a_2(GoogleSignInOptions.d)
                .b()
                .a(firebaseClientIdString)
                .d();

        apiClient = new d_2.a_2(this)
                .a(this, this)
                .a(com.google.android.gms.auth.api.a_2.e_3, opts)
                .b();

        final SignInButton button = (SignInButton) findViewById(R.id.google_sign_in_button);
        button.setSize(SignInButton.SIZE_STANDARD);
        // The button's scopes are read from the built options, so they cannot drift from what the
        // client requests.
        button.setScopes(opts.b());
    }

    @Override
    public void onStart() {
        super.onStart();

        e<com.google.android.gms.auth.api.signin.b_2> pendingResult = com.google.android.gms.auth.api.a_2.h.b(apiClient);
        // When the result is already at hand it is handled at once, without showing the progress
        // dialog.
        if (pendingResult.a()) {
            Log.d("SignInActivity", "Got cached sign-in");
            handleSignInResult(pendingResult.b());
        } else {
            // No cached sign-in: wait for the asynchronous result.
            showProgress();
            // The callback hides the progress dialog before handling the result, so the dialog
            // opened just above closes on either outcome.
            pendingResult.a(new j<com.google.android.gms.auth.api.signin.b_2>() {
                @Override
                public void a(com.google.android.gms.auth.api.signin.b_2 result) {
                    hideProgress();
                    handleSignInResult(result);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_GET_AUTH_CODE) {
            // Only results for RC_GET_AUTH_CODE are read here; super is still called for every
            // request code.
            final com.google.android.gms.auth.api.signin.b_2 result = com.google.android.gms.auth.api.a_2.h.a(data);
            handleSignInResult(result);
        }
    }

    /**
     * Shared by the cached, asynchronous and activity-result paths, so the UI for both outcomes is
     * set in this one place.
     */
    private void handleSignInResult(com.google.android.gms.auth.api.signin.b_2 result) {
        Log.d("SignInActivity", "handleSignInResult:" + result.c());
        if (result.c()) {
            GoogleSignInAccount acct = result.a();

            // The same acct.b() value fills the status text and is handed to AccountInfoTask.
            statusText.setText(getString(R.string.signed_in_fmt, acct.b()));
            updateSignInUi(true);

            // The task starts on every successful result, including the one found in onStart.
            new AccountInfoTask(acct.b()) {
                @Override
                protected void onResponse(Response response) {
                    d.a.a_2.b(response.message());
                }
            }.execute();

        } else {
            // Signed out, show unauthenticated UI.
            updateSignInUi(false);
        }
    }

    private void populateFields2() {
        Intent signInIntent = com.google.android.gms.auth.api.a_2.h.a(apiClient);
        startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }

    /**
     * Bound to the sign-out button; the UI switches to signed out whatever Status the callback
     * receives.
     */
    private void updateDayAndTime() {
        com.google.android.gms.auth.api.a_2.h.c(apiClient)
                .a(new j<Status>() {
                    @Override
                    public void a(Status status) {
                        updateSignInUi(false);
                    }
                });
    }

    /**
     * Bound to the disconnect button; like sign-out, it shows the signed-out UI for any Status.
     */
    private void revokeAccess() {
        com.google.android.gms.auth.api.a_2.h.d(apiClient)
                .a(new j<Status>() {
                    @Override
                    public void a(Status status) {
                        updateSignInUi(false);
                    }
                });
    }

    /**
     * Connection failures are only logged; the UI is left as it is.
     */
    @Override
    public void a(com.google.android.gms.common.b_2 connectionResult) {
        Log.d("SignInActivity", "onConnectionFailed:" + connectionResult);
    }

    private void showProgress() {
        // The dialog is created on first use and reused after that.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

    private void hideProgress() {
        // Does nothing when the dialog was never created or is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Only the signed-out branch resets the status text; for signed in, handleSignInResult sets
     * the text before calling this.
     */
    private void updateSignInUi(boolean signedIn) {
        if (signedIn) {
            findViewById(R.id.google_sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_and_disconnect).setVisibility(View.VISIBLE);
        } else {
            statusText.setText(R.string.signed_out);
            findViewById(R.id.google_sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.google_sign_in_button:
                populateFields2();
                break;
            case R.id.sign_out_button:
                updateDayAndTime();
                break;
            case R.id.disconnect_button:
                revokeAccess();
                break;
        }
    }

    /**
     * This screen has no floating action button.
     */
    @Override
    public FloatingActionButton getFab() {
        return null;
    }
}
