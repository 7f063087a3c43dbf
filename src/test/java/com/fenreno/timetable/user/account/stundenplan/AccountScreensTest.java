/*
 * Drives the account screens (sign-up, sign-in, recovery, profile editing and sign-out) under
 * Robolectric against a CloudServer started before each test. It mixes direct cloud calls through
 * AccountHelper, AccountService, SignupService and CloudRepository with clicks on the real views.
 * Cloud answers come back on another thread, so the helpers click and then idle the main looper,
 * and waitFor polls a condition until it holds or ten seconds pass. A screen reached by intent is
 * built by open from the intent the previous screen started. Connectivity is switched through the
 * shadow ConnectivityManager to cut the network partway through a flow.
 */
package com.fenreno.timetable.user.account.stundenplan;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.entity.cloud.institution.selection_steps.InstitutionSelectionActivity;
import com.fenreno.timetable.misc.CountryIntents;
import com.fenreno.timetable.rest.OfflineActivity;
import com.fenreno.timetable.user.UserProfileActivity;
import com.fenreno.timetable.user.account.LoginStatusActivity;
import com.fenreno.timetable.user.account.authenticator.AuthenticatorService;
import com.fenreno.timetable.user.profile.ProfileStore;
import com.fenreno.timetable.user.profile.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.util.concurrent.Callable;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.helper.CloudApiHelper;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.AccountService;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.CloudUser;
import de.fenreno.cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the stand-in server, each job from the account status screen that
 * Home's drawer header and sign-in card open.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Context context;
    private AccountHelper accountHelper;
    /**
     * Set in setUp and used by signUp, signIn and the typed inputs, so every server call in a test
     * refers to the same fresh account.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test and nothing here stops it, so accounts made by earlier tests can
        // still exist on the server.
        CloudServer.start();
        accountHelper = new AccountHelper(context);
        // The server may outlive this test run, so each test uses an address of its own.
        email = "ann" + System.nanoTime() + "@example.org";
    }

    /**
     * Lets the main looper run until the condition holds; cloud answers arrive from the io thread.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from the first call. The condition is checked before any
        // sleep, so a condition that already holds returns at once without idling.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Once the deadline passes, this fails the test with "timed out" instead of looping
            // forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling runs the main-thread tasks that the io thread has posted, which is what lets
            // the condition change between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void signUp(String password) {
        // The account is created directly through the service, without any screen. Any status
        // other than 201 fails the calling test at this point.
        assertEquals(201, ServiceProvider.create(SignupService.class)
                .signup(new SignupService.SignupRequest(email, password)).blockingGet().code());
    }

    /**
     * Leaves accountHelper signed in as the test's address with password1, the starting state for
     * the tests that need a signed-in user.
     */
    private void signIn() {
        signUp("password1");
        // blockingGet waits until the login has finished, so the account exists on the device
        // before the caller goes on.
        new AccountService(accountHelper).login(email, "password1").blockingGet();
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
        // Returns null when the field shows no error, which is what the tests assert after a valid
        // input.
        return ((EditText) activity.findViewById(id)).getError();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The account status screen as Home opens it, once it has asked the server for the user.
     */
    private ActivityController<LoginStatusActivity> openStatus() throws Exception {
        // Built with an explicit intent, the way Home sends it. The wait ends when the progress
        // bar is gone, which marks the end of the user request.
        final ActivityController<LoginStatusActivity> status = Robolectric.buildActivity(LoginStatusActivity.class,
                new Intent(context, LoginStatusActivity.class)).setup();
        waitFor(() -> status.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return status;
    }

    /**
     * The screen that the given one has started, built from the intent it sent.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the oldest unread intent that the given screen started, fails if it targets
        // another class, then sets up the target with that same intent so its extras reach it.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The account type that the authenticator registered in the manifest declares.
     */
    private String authenticatorAccountType() throws Exception {
        // Finds this package's authenticator service through the authenticator intent, with its
        // metadata loaded, the way AccountManager looks it up.
        final ServiceInfo service = context.getPackageManager().resolveService(
                new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(AuthenticatorService.class.getName(), service.name);
        final XmlResourceParser xml = service.loadXmlMetaData(context.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
        while (xml.next() != XmlPullParser.START_TAG) {
            // skip to the account-authenticator element
        }
        // The accountType attribute holds a string resource reference. If the attribute is absent,
        // 0 is returned and getString throws, which fails the test.
        return context.getString(xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "accountType", 0));
    }

    @Test
    public void signUpChecksEachField() {
        // Built without any server call: all three inputs below fail the local checks.
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // "Ann" is rejected as too short, the address has no @, and "seven77" has seven
        // characters, one fewer than the eight the password check asks for.
        type(activity, R.id.input_name, "Ann");
        type(activity, R.id.input_email, "ann.example.org");
        type(activity, R.id.input_password, "seven77");

        click(activity, R.id.btn_signup);

        assertEquals(activity.getString(R.string.sign_up_message_username_too_short), error(activity, R.id.input_name));
        assertEquals(activity.getString(R.string.sign_in_invalid_mail_message), error(activity, R.id.input_email));
        // the length the check asks for
        assertEquals("The password needs at least 8 characters", error(activity, R.id.input_password));
        // A failed check shows the sign-up-failed toast, leaves the button enabled for another try
        // and creates no account.
        assertEquals(activity.getString(R.string.sign_up_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
        assertFalse(accountHelper.isSignedIn());
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        // Starts from the status screen, so the sign-up screen is opened by its intent and
        // finishes back into it.
        final ActivityController<LoginStatusActivity> status = openStatus();
        click(status.get(), R.id.btn_register);
        final SignupActivity activity = open(status.get(), SignupActivity.class);
        // The padding spaces check that the stored name is trimmed to "Annabel".
        type(activity, R.id.input_name, " Annabel ");
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "password1");

        click(activity, R.id.btn_signup);
        // The success dialog appears only after the server has answered, so it is polled for
        // rather than expected after a single idle.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(error(activity, R.id.input_name));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final Account account = accountHelper.getAccount().blockingGet();
        assertEquals(email, account.name);
        // The device account must carry the type that the manifest's authenticator declares, which
        // is read from the authenticator's XML rather than written out here.
        assertEquals(authenticatorAccountType(), account.type);
        assertEquals("Annabel", activity.profileStore.observeProfile(false).blockingFirst().getName());

        // Pausing and resuming makes the status screen load the user again. The logout link shows
        // once that has finished.
        status.pause().resume();
        waitFor(() -> status.get().findViewById(R.id.link_logout).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.welcome), text(status.get(), R.id.tv_hello));
    }

    @Test
    public void signInRefusesAWrongPasswordThenSignsIn() throws Exception {
        signUp("password1");
        final ActivityController<LoginStatusActivity> status = openStatus();
        click(status.get(), R.id.btn_login);
        final LogInActivity activity = open(status.get(), LogInActivity.class);
        // The login button is disabled while a request runs, so waiting until it is enabled again
        // means the answer has been handled.
        final Button login = activity.findViewById(R.id.btn_login);
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "password2");

        // The first attempt uses password2, which is not the password given at sign-up, so the
        // server refuses it.
        click(activity, R.id.btn_login);
        waitFor(login::isEnabled);

        assertEquals(activity.getString(R.string.message_auth_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(accountHelper.isSignedIn());

        type(activity, R.id.input_password, "password1");
        click(activity, R.id.btn_login);
        // A successful sign-in finishes the screen, so finishing is the wait condition here.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(email, accountHelper.getAccount().blockingGet().name);
        // The profile's email now comes from the signed-in account.
        assertEquals(email, activity.profileManager.observeProfile(false).blockingFirst().getEmail());
        assertTrue(activity.profileManager.isSignedIn());

        status.pause().resume();
        waitFor(() -> status.get().findViewById(R.id.btn_open_profile).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.sign_in_greeting_message), text(status.get(), R.id.tv_info));
        // When signed in, the status screen hides the login button and shows the profile button.
        assertEquals(View.GONE, status.get().findViewById(R.id.btn_login).getVisibility());
    }

    /**
     * The first school of the server's first city in Karlsruhe, read with the signed-in account.
     */
    private CloudInstitution aSchool() {
        // The repository uses the signed-in account, so callers must sign in first. Both lists
        // take their first entry, so an empty list from the server throws and fails the test.
        final CloudRepository repository = new CloudRepository(accountHelper);
        return repository.getInstitutions(repository.getCities("DE-BW-KA").blockingGet().body().get(0).getId())
                .blockingGet().body().get(0);
    }

    /**
     * Makes the given network the active one (null: offline) and returns the one active before.
     */
    private NetworkInfo network(NetworkInfo network) {
        // Setting null makes getActiveNetworkInfo return null, which the app reads as offline. The
        // returned previous value lets a test restore the network afterwards.
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(network);
        return before;
    }

    @Test
    public void aSignInCutShortCanBeTriedAgain() throws Exception {
        // the user's school, which a sign-in loads
        signIn();
        // Gives the user a school on the server and then signs out, so the screen has to sign in
        // again and load that school.
        final CloudUser user = accountHelper.getUser().blockingGet();
        accountHelper.updateUser(new CloudUser(user.getUserId(), email, null, null, aSchool().getId(), null)).blockingGet();
        accountHelper.signOut().blockingAwait();

        final ActivityController<LogInActivity> controller = Robolectric.buildActivity(LogInActivity.class).setup();
        final LogInActivity activity = controller.get();
        final Button login = activity.findViewById(R.id.btn_login);
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "password1");
        // left before the answer comes
        login.performClick();
        // The screen is stopped and restarted while the login request is still out. After idling,
        // the button must be usable again rather than stuck waiting.
        controller.pause().stop();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isEnabled());

        // the connection drops as the account is added, before the school is loaded
        AccountManager.get(context).addOnAccountsUpdatedListener(accounts -> network(null), null, false);
        // The listener turns the network off as soon as the account is added. The login itself
        // succeeds, but the later school load has no connection, so the screen shows the network
        // error and stays open.
        click(activity, R.id.btn_login);
        waitFor(login::isEnabled);
        assertEquals(activity.getString(R.string.message_check_network_and_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSignUpCutShortCanBeTriedAgain() throws Exception {
        final ActivityController<SignupActivity> controller = Robolectric.buildActivity(SignupActivity.class).setup();
        final SignupActivity activity = controller.get();
        final Button signup = activity.findViewById(R.id.btn_signup);
        type(activity, R.id.input_name, "Annabel");
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "password1");

        // offline
        final NetworkInfo online = network(null);
        // With no network, the sign-up fails and the button comes back with the sign-up-failed
        // toast.
        click(activity, R.id.btn_signup);
        waitFor(signup::isEnabled);
        assertEquals(activity.getString(R.string.sign_up_failed), ShadowToast.getTextOfLatestToast());

        // the account is made, but the connection drops before the sign-in that follows
        network(online);
        signup.performClick();
        // Polls the server directly until the new account accepts password1, then drops the
        // network so that the screen's own sign-in after the sign-up fails.
        while (CloudApiHelper.signIn(email, "password1").blockingSingle().code() != 200) {
            Thread.sleep(10);
        }
        network(null);
        waitFor(signup::isEnabled);
        // The account now exists on the server but not on the device.
        assertFalse(accountHelper.isSignedIn());

        // left while another account is made: its answer still comes
        network(online);
        // A different address is needed because the first one was created on the server above.
        type(activity, R.id.input_email, "other." + email);
        signup.performClick();
        // The screen is stopped and restarted while this sign-up runs. The success dialog still
        // appears, and the device account is the new address.
        controller.pause().stop();
        controller.restart().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("other." + email, accountHelper.getAccount().blockingGet().name);
    }

    @Test
    public void recoverShowsWhatTheServerAnswers() throws Exception {
        signUp("password1");
        // An address with no account gets the bad-request message.
        assertEquals(context.getString(R.string.recovery_bad_request_message), recover("nobody@example.org"));
        assertEquals(context.getString(R.string.recovery_please_check_mails), recover(email));
        // the server has given the account a new password
        assertEquals(401, CloudApiHelper.signIn(email, "password1").blockingSingle().code());

        // With no active network, the screen shows the connection-required text.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.internet_connection_required), recover(email));
    }

    private String recover(String address) throws Exception {
        // Each call opens recovery from a fresh login screen and returns the recovery button's
        // label once it changes, since the screen reports its outcome in that label.
        final LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(login, R.id.link_recover);
        final RecoverActivity activity = open(login, RecoverActivity.class);
        final Button button = activity.findViewById(R.id.btn_recover);
        type(activity, R.id.input_email, address);
        // The original label is kept so that the wait ends on the first change of text.
        final CharSequence label = button.getText();

        click(activity, R.id.btn_recover);
        waitFor(() -> !label.equals(button.getText()));
        return button.getText().toString();
    }

    /**
     * Types into the input dialog that is showing and presses OK.
     */
    private static void answer(String input) {
        // The profile's input dialogs are framework dialogs, so this uses android.app.AlertDialog,
        // not the support AlertDialog read by the other tests.
        final android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(input);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProfileIsEditedThenSynced() throws Exception {
        signIn();
        final ActivityController<LoginStatusActivity> status = openStatus();
        click(status.get(), R.id.btn_open_profile);
        final Intent intent = shadowOf(status.get()).getNextStartedActivity();
        final ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        final UserProfileActivity profile = controller.get();
        // Idling lets the profile load before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        click(profile, R.id.profile_name_layout);
        answer(" Ann Lee ");
        click(profile, R.id.profile_status_layout);
        // Item 1 of the status list is expected to be the student status, as the assertion below
        // checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(profile, R.id.profile_age_group_layout);
        answer("2015");

        assertEquals("Ann Lee", text(profile, R.id.profile_name));
        assertEquals(context.getString(R.string.status_student), text(profile, R.id.profile_status));
        assertEquals("2015", text(profile, R.id.profile_age_group));
        // With student chosen as the status, the institution row is labelled as a university.
        assertEquals(context.getString(R.string.my_university), text(profile, R.id.profile_institution_label));

        // the school screens store the chosen school and answer OK
        click(profile, R.id.profile_institution_layout);
        // Started for a result, so the result below has to be delivered with this same intent.
        final Intent selection = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(InstitutionSelectionActivity.class.getName(), selection.getComponent().getClassName());
        final CloudInstitution school = aSchool();
        // The chosen school is written to the default preferences, where the profile reads it when
        // the result is OK.
        CountryIntents.save(school, PreferenceManager.getDefaultSharedPreferences(context));
        // The result is delivered between pause and resume, which is how Android hands a result to
        // an activity that was in the background.
        controller.pause();
        shadowOf(profile).receiveResult(selection, Activity.RESULT_OK, new Intent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(school.getName(), text(profile, R.id.profile_institution));

        // Reads the app-wide store that the profile screen wrote to.
        final ProfileStore profileStore = StundenplanApplication.getAppComponent().profileStore();
        final UserProfile stored = profileStore.observeProfile(false).blockingFirst();
        assertEquals("Ann Lee", stored.getName());
        assertEquals(StatusEnum.STUDENT, stored.getStatus());
        assertEquals(Integer.valueOf(2015), stored.getAgeGroup());
        assertEquals(school.getId(), stored.getInstitution().getId());

        // syncProfile sends the local profile to the server. Reading the user back confirms that
        // the server holds the name, the status as the text "STUDENT" and the school id.
        assertEquals(email, profileStore.syncProfile().blockingGet().getEmail());
        final CloudUser user = accountHelper.getUser().blockingGet();
        assertEquals("Ann Lee", user.getName());
        assertEquals("STUDENT", user.getStatus());
        assertEquals(school.getId(), user.getInstitutionId());
    }

    @Test
    public void theProfileAsksForASignInFirst() throws Exception {
        // While signed out, the profile screen starts the status screen for a result as soon as it
        // opens.
        final UserProfileActivity left = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        final Intent notSignedIn = shadowOf(left).getNextStartedActivityForResult().intent;
        assertEquals(LoginStatusActivity.class.getName(), notSignedIn.getComponent().getClassName());
        // Answering that request with a cancel finishes the profile screen.
        shadowOf(left).receiveResult(notSignedIn, Activity.RESULT_CANCELED, null);
        assertTrue(left.isFinishing());

        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        final Intent login = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Signing in before the status screen is built makes it finish with RESULT_OK by itself,
        // without any input.
        signIn();
        final LoginStatusActivity status = Robolectric.buildActivity(LoginStatusActivity.class, login).setup().get();
        waitFor(status::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        // Handing that OK back keeps the profile screen open.
        shadowOf(profile).receiveResult(login, Activity.RESULT_OK, null);
        assertFalse(profile.isFinishing());
    }

    @Test
    public void signOutThenOfflineTheStatusScreenSaysSo() throws Exception {
        signIn();
        final ProfileStore profileStore = StundenplanApplication.getAppComponent().profileStore();
        // Sets a local name so the test can check that signing out clears it.
        profileStore.setName("Ann", false);
        final LoginStatusActivity status = openStatus().get();

        // Confirming the logout dialog signs out, clears the profile and finishes the status
        // screen.
        click(status, R.id.link_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(accountHelper.isSignedIn());
        assertNull(profileStore.observeProfile(false).blockingFirst().getName());
        assertTrue(status.isFinishing());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Signing out started a new status screen. Built while offline, it finishes at once and
        // opens the offline screen, whose OK button closes it.
        final LoginStatusActivity offline = open(status, LoginStatusActivity.class);
        assertTrue(offline.isFinishing());
        final OfflineActivity message = open(offline, OfflineActivity.class);
        click(message, R.id.btn_ok);
        assertTrue(message.isFinishing());
    }
}
