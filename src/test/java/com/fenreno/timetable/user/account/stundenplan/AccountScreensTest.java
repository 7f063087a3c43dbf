package com.fenreno.timetable.user.account.stundenplan;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.fenreno.timetable.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Context context;
    private AccountHelper accountHelper;
    private String email;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CloudServer.start();
        accountHelper = new AccountHelper(context);
        // The server may outlive this test run, so each test uses an address of its own.
        email = "ann" + System.nanoTime() + "@example.org";
    }

    /**
     * Lets the main looper run until the condition holds; cloud answers arrive from the io thread.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void signUp(String password) {
        assertEquals(201, ServiceProvider.create(SignupService.class)
                .signup(new SignupService.SignupRequest(email, password)).blockingGet().code());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks and lets the main looper run, which also lets the next click through ButterKnife's
     * debouncing.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void signUpChecksEachField() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(activity, R.id.input_name, "Ann");
        type(activity, R.id.input_email, "ann.example.org");
        type(activity, R.id.input_password, "seven77");

        click(activity, R.id.btn_signup);

        assertEquals(activity.getString(R.string.sign_up_message_username_too_short), error(activity, R.id.input_name));
        assertEquals(activity.getString(R.string.sign_in_invalid_mail_message), error(activity, R.id.input_email));
        assertEquals(activity.getString(R.string.singn_up_password_length_message), error(activity, R.id.input_password));
        assertEquals(activity.getString(R.string.sign_up_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
        assertFalse(accountHelper.isSignedIn());
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        final SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(activity, R.id.input_name, " Annabel ");
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "password1");

        click(activity, R.id.btn_signup);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });

        assertNull(error(activity, R.id.input_name));
        assertEquals(email, accountHelper.getAccount().blockingGet().name);
        assertEquals("Annabel", activity.profileStore.observeProfile(false).blockingFirst().getName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void signInRefusesAWrongPasswordThenSignsIn() throws Exception {
        signUp("password1");
        final LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        final Button login = activity.findViewById(R.id.btn_login);
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "password2");

        click(activity, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isEnabled();
            }
        });

        assertEquals(activity.getString(R.string.message_auth_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(accountHelper.isSignedIn());

        type(activity, R.id.input_password, "password1");
        click(activity, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(email, accountHelper.getAccount().blockingGet().name);
        assertEquals(email, activity.profileManager.observeProfile(false).blockingFirst().getEmail());
        assertTrue(activity.profileManager.isSignedIn());
    }

    @Test
    public void recoverShowsWhatTheServerAnswers() throws Exception {
        signUp("password1");
        assertEquals(context.getString(R.string.recovery_bad_request_message), recover("nobody@example.org"));
        assertEquals(context.getString(R.string.recovery_please_check_mails), recover(email));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.internet_connection_required), recover(email));
    }

    private String recover(String address) throws Exception {
        final RecoverActivity activity = Robolectric.buildActivity(RecoverActivity.class).setup().get();
        final Button button = activity.findViewById(R.id.btn_recover);
        type(activity, R.id.input_email, address);
        final CharSequence label = button.getText();

        click(activity, R.id.btn_recover);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !label.equals(button.getText());
            }
        });
        return button.getText().toString();
    }
}
