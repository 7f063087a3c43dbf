/*
 * Android bound service that creates an AccountAuthenticator in onCreate and gives its binder to
 * clients in onBind; onCreate runs before onBind, so the field is set.
 */
package com.fenreno.timetable.user.account.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service to handle the account authentication.
 */
public class AuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    public AuthenticatorService() {
    }

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
