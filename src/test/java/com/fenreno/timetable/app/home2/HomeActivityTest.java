/*
 * Drives Home under Robolectric on a screen tall enough for every card. Each test prepares
 * storage, accounts or preferences first, then builds HomeActivity and idles the main looper, so
 * the cards that fill in after setup exist before they are read. A card that is answered or put
 * away must vanish at once and stay gone from a Home built again, which reads the stored state.
 * startProgram runs the start screen and returns the intent it starts; settleDrawer finishes the
 * drawer's movement.
 */
package com.fenreno.timetable.app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.StartScreenActivity;
import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.PlusInfoActivityTest;
import com.fenreno.timetable.app.entity.cloud.institution.InstitutionRepository;
import com.fenreno.timetable.user.account.LoginStatusActivity;
import com.fenreno.timetable.user.profile.ProfileRepository;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.NoPasswordException;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home as the start-up opens it: its toolbar, drawer header, cards and the Plus entry. The screen
 * is tall enough to show every card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the drawer slide to its end: it moves as the screen is drawn.
     */
    static void settleDrawer(HomeActivity home) {
        // A second of looper time lets the drawer's movement run its steps, and drawing the window
        // into a one-pixel bitmap gives it the frame it moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static HomeActivity home() {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Cards load after setup, so every Home is idled before a test looks for them.
        idle();
        return home;
    }

    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /**
     * Built over the same default preferences as the screen, so a test can read what Home stored
     * or store a profile before Home opens.
     */
    private ProfileRepository profile() {
        final AccountHelper accountHelper = new AccountHelper(app);
        return new ProfileRepository(PreferenceManager.getDefaultSharedPreferences(app), accountHelper,
                new InstitutionRepository(new CloudRepository(accountHelper)));
    }

    /**
     * Starts the program as Android does: the launcher, the start screen, runs the start-up.
     *
     * @return the intent with which the start screen opens Home
     */
    public static Intent startProgram() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        final StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent next = null;
        // Polls the queue of started activities up to 100 times, 50 ms apart (about five seconds
        // in all), and runs the looper between polls. next stays null if nothing was started in
        // that time.
        for (int wait = 0; wait < 100 && next == null; wait++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(start).getNextStartedActivity();
        }
        assertTrue(start.isFinishing());
        return next;
    }

    @Test
    public void theStartScreenOpensHomeWithNameDateAndTheAccountEntry() throws InterruptedException {
        final Intent next = startProgram();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle();
        assertEquals(app.getString(R.string.app_name), home.toolbar.getTitle());
        // The subtitle is today's date in the default locale's full style.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), home.toolbar.getSubtitle());
        final TextView userName = home.mNavigationView.getHeaderView(0).findViewById(R.id.drawer_header_user_name);
        assertEquals(app.getString(R.string.not_signed_in), userName.getText().toString());
        // While the user is signed out, tapping the name leads to the sign-in status screen.
        userName.performClick();
        assertEquals(LoginStatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewUsersCardsGoOnceAnswered() {
        HomeActivity home = home();
        // The schedule card's button shows the name of the default timetable, which the repository
        // creates if it is missing.
        assertEquals(new TimetableRepository(app).getOrCreateTimetable(R.string.timetable).getName(),
                ((Button) home.findViewById(R.id.btn_choose_timetable)).getText());
        assertNotNull(home.findViewById(R.id.frame_timetable));
        assertNull("no translation card in English", home.findViewById(R.id.translation_progress));

        final EditText subjectName = home.findViewById(R.id.subject_edit);
        // A name of two letters inside spaces is refused with the empty-name error and the card
        // stays. Biology is saved with a colour, and the card goes away.
        subjectName.setText(" ab ");
        click(home, R.id.subject_save);
        assertEquals(app.getString(R.string.name_must_not_be_empty), subjectName.getError().toString());
        subjectName.setText("Biology");
        click(home, R.id.subject_save);
        final List<Subject> subjects = new SubjectDao(app).getSubjects();
        assertEquals("Biology", subjects.get(0).getName());
        assertNotNull(subjects.get(0).getColor());
        assertNull(home.findViewById(R.id.subject_edit));

        // Answering the student question stores STUDENT in the profile and removes that card.
        click(home, R.id.button_student);
        assertEquals(StatusEnum.STUDENT, profile().observeProfile(false).blockingFirst().getStatus());
        assertNull(home.findViewById(R.id.button_student));

        click(home, R.id.button);
        final Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginStatusActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in card asks the login screen to return once the user has signed in.
        assertTrue(signIn.getBooleanExtra("return_on_success", false));

        // A new Home reads the answers back: the subject and status cards stay gone, while the
        // sign-in card is still there.
        home = home();
        assertNull(home.findViewById(R.id.subject_edit));
        assertNull(home.findViewById(R.id.button_student));
        assertNotNull("still not signed in", home.findViewById(R.id.button));
    }

    @Test
    public void aSignedInUserWhoseProfileCannotBeSyncedGetsTheCloudProblemCard() {
        // The account is added without a password and set to sync automatically. The card shows
        // the exception's class name and a retry button, and retrying fails the same way, so the
        // card stays.
        final Account account = new Account("anna@example.org", app.getString(R.string.account_type));
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        ContentResolver.setSyncAutomatically(account, app.getString(R.string.sync_authority), true);
        // The profile name is stored before Home opens, so the drawer header shows it.
        profile().setName("Anna", false);

        final HomeActivity home = home();

        final TextView userName = home.mNavigationView.getHeaderView(0).findViewById(R.id.drawer_header_user_name);
        assertEquals("Anna", userName.getText().toString());
        assertEquals(NoPasswordException.class.getName(), ((TextView) home.findViewById(R.id.error_text)).getText().toString());
        assertEquals(app.getString(R.string.retry), ((Button) home.findViewById(R.id.button)).getText().toString());
        click(home, R.id.button);
        assertNotNull(home.findViewById(R.id.error_text));
    }

    @Test
    @Config(qualifiers = "de-h1200dp")
    public void theTranslationCardOfAnotherLanguageStaysAwayOncePutAway() {
        HomeActivity home = home();
        // Under a German locale the translation card names German. Its negative button removes the
        // card, and the choice is kept, so a new Home shows none.
        assertTrue(((TextView) home.findViewById(R.id.translation_status1)).getText().toString().contains("German"));

        click(home, R.id.translate_negative);
        assertNull(home.findViewById(R.id.translation_progress));
        assertNull(home().findViewById(R.id.translation_progress));
    }

    @Test
    public void theScheduleCardChoosesTheActiveTimetable() {
        final TimetableRepository timetables = new TimetableRepository(app);
        // The default timetable is created first and Year 11 after it, so Year 11 is item 1 of the
        // chooser dialog.
        timetables.getOrCreateTimetable(R.string.timetable);
        final Timetable next = new Timetable();
        next.setName("Year 11");
        timetables.save(next);
        final HomeActivity home = home();

        click(home, R.id.btn_choose_timetable);
        final ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        dialog.clickOnItem(1);
        idle();

        // Picking it stores its id as the current timetable and renames the card's button without
        // rebuilding Home.
        assertEquals((long) next.getId(), new TimetableRepository(app).getCurrentTimetableId(R.string.timetable));
        assertEquals("Year 11", ((Button) home.findViewById(R.id.btn_choose_timetable)).getText());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        final HomeActivity home = home();
        // The drawer opens without animation. The first back only closes it, and settling is
        // needed before its state is read; the second back finishes Home.
        home.drawerLayout.openDrawer(GravityCompat.START, false);

        home.onBackPressed();
        settleDrawer(home);
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void thePlusEntryShowsAfterThirtySessionsToWhoIsNotPlus() throws InterruptedException {
        // commit writes the count before any Home reads it; at 30 sessions, the item with id 4213
        // is not yet offered.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("session_count", 30).commit();
        assertNull(shadowOf(home()).getOptionsMenu().findItem(4213));

        // the start-up counts the 31st session
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, startProgram()).setup().get();
        idle();
        assertTrue(shadowOf(home).clickMenuItem(4213));
        final Intent plus = shadowOf(home).getNextStartedActivity();
        assertEquals(PlusInfoActivity.class.getName(), plus.getComponent().getClassName());

        // With activity checking on, starting an intent that no activity handles fails, so the
        // Plus button shows the no-store toast instead.
        shadowOf(app).checkActivities(true);
        final PlusInfoActivity plusInfo = Robolectric.buildActivity(PlusInfoActivity.class, plus).setup().get();
        plusInfo.findViewById(R.id.buttonGotoPlus).performClick();
        assertEquals(app.getString(R.string.message_no_app_store), ShadowToast.getTextOfLatestToast());

        PlusInfoActivityTest.installPlusApp("0a0b", "0a0b");
        // Once Plus is installed, a new Home no longer offers the entry.
        assertNull(shadowOf(home()).getOptionsMenu().findItem(4213));
    }
}
