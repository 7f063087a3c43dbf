/*
 * Runs Google sign-in on a screen with sign-in, sign-out and disconnect buttons. onCreate builds
 * the sign-in options and an auto-managed GoogleApiClient that every later call uses. onStart
 * tries a silent sign-in, and the sign-in button starts an interactive one whose result comes back
 * through onActivityResult. Both paths end in handleSignInResult, which switches the buttons
 * through updateSignInUi and, on success, passes the account's ID token to an AccountInfoTask.
 * Sign-out and revoke reset the UI once their status callback arrives.
 */
package com.fenreno.timetable.user.account.google;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.user.account.task.AccountInfoTask;

import okhttp3.Response;

import timber.log.Timber;

public class GoogleSignInActivity extends BaseActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Ties the intent started in signIn to its result; onActivityResult ignores every other
     * request code.
     */
    private static final int RC_GET_AUTH_CODE = 9001;

    /**
     * Built in onCreate; signIn, signOut, revokeAccess and the silent sign-in in onStart all use
     * it, so none of them may run before onCreate.
     */
    private GoogleApiClient apiClient;

    private TextView statusText;

    /**
     * Created on first use by showProgress and kept for later calls; hideProgress dismisses it
     * without clearing the field.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_signin);
        statusText = (TextView) findViewById(R.id.status);
        findViewById(R.id.google_sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);

        // Server client ID read from resources; passing it to requestIdToken makes a successful
        // result carry an ID token for that client.
        final String firebaseClientIdString = getString(R.string.server_client_id_google_spdx);

        //GOOGLE SIGNIN
        GoogleSignInOptions opts = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(firebaseClientIdString)
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // connection failures to onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, opts)
                .build();

        final SignInButton button = (SignInButton) findViewById(R.id.google_sign_in_button);
        button.setSize(SignInButton.SIZE_STANDARD);
        // Gives the button the same scopes that the options request.
        button.setScopes(opts.getScopeArray());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asks for a sign-in without any UI; the result may already be available from a cached
        // sign-in, or it may arrive later.
        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(apiClient);
        if (pendingResult.isDone()) {
            Log.d("SignInActivity", "Got cached sign-in");
            handleSignInResult(pendingResult.get());
        } else {
            // No cached sign-in: wait for the asynchronous result.
            showProgress();
            // The callback hides the progress dialog before handling the result, so the dialog
            // shown above closes on both success and failure.
            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult result) {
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
            // Extracts the result from the returned intent; a canceled or failed sign-in gives an
            // unsuccessful result and takes the signed-out branch.
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("SignInActivity", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            // The same acct.getIdToken() value fills the status text and is handed to AccountInfoTask.
            statusText.setText(getString(R.string.signed_in_fmt, acct.getIdToken()));
            updateSignInUi(true);

            // Runs after the UI update; the response only reaches the debug log and does not
            // change the screen.
            new AccountInfoTask(acct.getIdToken()) {
                @Override
                protected void onResponse(Response response) {
                    Timber.d(response.message());
                }
            }.execute();

        } else {
            // Signed out, show unauthenticated UI.
            updateSignInUi(false);
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }

    private void signOut() {
        // The UI switches to signed out whenever the callback arrives; the Status value is not
        // checked.
        Auth.GoogleSignInApi.signOut(apiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateSignInUi(false);
                    }
                });
    }

    private void revokeAccess() {
        // Works like signOut: the status callback resets the UI without looking at the status.
        Auth.GoogleSignInApi.revokeAccess(apiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateSignInUi(false);
                    }
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the failure; the buttons stay as they are.
        Log.d("SignInActivity", "onConnectionFailed:" + connectionResult);
    }

    private void showProgress() {
        // Built once; later calls show the same indeterminate dialog again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * With true, the sign-in button is hidden and the sign-out/disconnect group is shown, and the
     * status text is left to the caller, which sets it first. With false, the status text is also
     * reset to the signed-out message.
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
        // Dispatches by view ID; the three IDs are the ones registered in onCreate, and any other
        // ID matches no case and does nothing.
        switch (v.getId()) {
            case R.id.google_sign_in_button:
                signIn();
                break;
            case R.id.sign_out_button:
                signOut();
                break;
            case R.id.disconnect_button:
                revokeAccess();
                break;
        }
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }
}
