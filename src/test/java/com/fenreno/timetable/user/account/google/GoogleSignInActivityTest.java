/*
 * Builds the Google sign-in screen under Robolectric, checks that its status starts as signed out,
 * clicks the inner button of the sign-in button and checks that the next intent the activity
 * started targets Google's sign-in hub with the GOOGLE_SIGN_IN action.
 */
package com.fenreno.timetable.user.account.google;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Play services is absent here, so sign-in ends where Android would show Google's account
 * picker.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInActivityTest {

    @Test
    public void signInAsksGoogleForTheAccount() {
        // setup() takes the activity through create, start and resume, so the status view is
        // filled in before it is read.
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        assertEquals(activity.getString(R.string.signed_out), ((TextView) activity.findViewById(R.id.status)).getText().toString());

        // the sign-in button passes the click of its inner button on
        ((ViewGroup) activity.findViewById(R.id.google_sign_in_button)).getChildAt(0).performClick();

        // Robolectric records started intents instead of launching them. getNextStartedActivity
        // takes the oldest unread one, so these assertions pass only if the sign-in intent is the
        // first that was started.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
