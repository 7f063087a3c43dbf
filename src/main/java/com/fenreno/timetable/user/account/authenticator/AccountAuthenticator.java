/*
 * Answers Android's account manager for the program's account type. Adding an account, updating
 * credentials and a token request without a stored password all hand back an intent for
 * LogInActivity carrying the caller's response, so the login screen finishes the request. A token
 * request otherwise signs in through AccountHelper on the calling thread and returns the token
 * with the account's name and type. Feature queries always answer false, and property editing is
 * not offered.
 */
package com.fenreno.timetable.user.account.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenreno.timetable.user.account.stundenplan.LogInActivity;

import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.NoPasswordException;

/**
 * The program's account type in Android's account settings. An account is added by signing in on
 * the login screen; its token comes from a sign-in with the stored password.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used for the AccountHelper of each token request and as the package context of the login
     * intent.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A bundle with KEY_INTENT makes the account manager start that activity instead of taking a
     * result; the response travels in the intent so LogInActivity can answer the original caller.
     */
    private Bundle loginIntent(AccountAuthenticatorResponse response) {
        final Intent intent = new Intent(context, LogInActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return loginIntent(response);
    }

    /**
     * Without a stored password the login screen is returned; a refused sign-in gives an error.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        final Bundle result = new Bundle();
        try {
            // blockingGet waits here until the sign-in ends; a checked exception comes out wrapped
            // in a RuntimeException, which is why the catch below looks at the cause.
            result.putString(AccountManager.KEY_AUTHTOKEN, new AccountHelper(context).getToken().blockingGet());
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        } catch (Throwable e) {
            if (e.getCause() instanceof NoPasswordException) {
                return loginIntent(response);
            }
            // Every failure other than a missing password is reported as a network error, with the
            // exception's text as the message.
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_NETWORK_ERROR);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, e.toString());
        }
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return loginIntent(response);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
