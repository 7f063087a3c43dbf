/*
 * Drives the program's navigation under Robolectric and records which screens and dialogs each
 * entry point opens. The test first checks that each of five menu card areas on Home starts the
 * same component and list type as its drawer entry. It then calls visit for every drawer entry.
 * visit starts the screen the drawer asked for through start, clicks each visible button and
 * options menu item, and lets opened follow every click into a sorted list of names. opened also
 * follows screens that start further screens at once. All of this reads Robolectric's shared queue
 * of started activities and its latest dialog, and opened drains both after each click, so clicks
 * are handled strictly one at a time.
 */
package com.fenreno.timetable.app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.fenreno.timetable.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every screen of the program opens from its place: Home's drawer and menu card open the top-level
 * screens, whose buttons, floating button and menu open the next ones.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Runs the main looper tasks due within one second of simulated time, so work posted by a
     * click or a start, even with a short delay, has happened before anything is checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Starts the screen the intent names, as Android does, and checks that it comes up.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the component name, so the intent must be explicit. setup()
        // takes the activity through create, start and resume with the intent as its own, just as
        // a real launch would hand it over.
        final Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle();
        // A screen that finishes itself while being set up fails the test here, with the intent in
        // the message.
        assertFalse(intent + " closed", screen.isFinishing());
        return screen;
    }

    /**
     * Starts the screen that the last click started, and what that screen started at once.
     *
     * @return their names, "dialog" for a dialog shown instead, or "" for nothing
     */
    private static String opened() throws ClassNotFoundException {
        idle();
        // Robolectric's getNextStartedActivity removes the intent it returns from the queue, so
        // each started screen is seen once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without a component cannot be started by class name. They are skipped until an
        // explicit intent is found or the queue is empty.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The dialog only counts when no activity was started. A started screen takes precedence
        // over any dialog still showing.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (next != null) {
            final String name = start(next).getClass().getSimpleName();
            // The recursion follows chains of screens that start others as soon as they open, and
            // joins them with " > ", as in "InstitutionActivity > InstitutionSelectionActivity".
            // It stops at the first screen that starts nothing.
            final String then = opened();
            return then.isEmpty() ? name : name + " > " + then;
        } else if (dialog != null && dialog.isShowing()) {
            // Dismissed so that the next click does not find this dialog still showing and report
            // it a second time.
            dialog.dismiss();
            return "dialog";
        }
        return "";
    }

    /**
     * Opens a screen through its drawer entry, then what each of its buttons and menu items
     * opens.
     *
     * @return the screen with its list, if any, then the names of what its buttons and menu open
     */
    private static String visit(HomeActivity home, int drawerItem) throws ClassNotFoundException {
        // The drawer is opened without animation before its item is triggered. settleDrawer then
        // lets the closing finish, so the assertion below sees the drawer fully shut.
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        home.mNavigationView.getMenu().performIdentifierAction(drawerItem, 0);
        HomeActivityTest.settleDrawer(home);
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The drawer only records the intent on Home's shadow, so start has to build the screen
        // from that intent.
        final Activity screen = start(shadowOf(home).getNextStartedActivity());
        // Null when no fragment sits in fragment_content. The list name is then left out of the
        // result.
        final Fragment list = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // A TreeSet sorts the names and drops duplicates, so two buttons opening the same editor
        // count once. This is also why the expected strings below are alphabetical.
        final Set<String> opened = new TreeSet<>();

        final List<View> buttons = new ArrayList<>();
        // All buttons are gathered before the first click, so views that a click adds are not
        // clicked in this pass.
        collectButtons(screen.getWindow().getDecorView(), buttons);
        for (View button : buttons) {
            button.performClick();
            opened.add(opened());
        }
        final Menu menu = shadowOf(screen).getOptionsMenu();
        // A null menu means the screen has no options menu, and the loop does not run.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
            opened.add(opened());
        }
        // Clicks that opened nothing add "", which is removed here. A screen whose clicks open
        // nothing therefore ends in ": ", as the ImportActivity expectation shows.
        opened.remove("");
        return screen.getClass().getSimpleName() + (list != null ? " " + list.getClass().getSimpleName() : "")
                + ": " + String.join(", ", opened);
    }

    private static void collectButtons(View view, List<View> buttons) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The floating button is caught by its id, whatever its class.
        if (view instanceof Button || view.getId() == R.id.fab) {
            buttons.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectButtons(((ViewGroup) view).getChildAt(i), buttons);
        }
    }

    @Test
    public void homeOpensEachScreenAndTheScreensTheirButtonsOpen() throws ClassNotFoundException {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();

        // the menu card opens the drawer's first five areas
        final int[] card = {R.id.frame_timetable, R.id.layout_week_view, R.id.layout_tasks, R.id.layout_holidays, R.id.layout_exams};
        // Entry i of card and entry i of drawer must lead to the same screen, so the two arrays
        // have to stay in the same order.
        final int[] drawer = {R.id.nav_week_view, R.id.nav_day_view, R.id.nav_tasks, R.id.nav_holidays, R.id.nav_exams};
        for (int i = 0; i < card.length; i++) {
            home.findViewById(card[i]).performClick();
            idle();
            // Read before the drawer action, so the two started intents are not mixed up in the
            // queue.
            final Intent fromCard = shadowOf(home).getNextStartedActivity();
            home.mNavigationView.getMenu().performIdentifierAction(drawer[i], 0);
            final Intent fromDrawer = shadowOf(home).getNextStartedActivity();
            assertNotNull(fromCard);
            assertEquals(fromDrawer.getComponent(), fromCard.getComponent());
            // 0 stands for an absent list_type extra on both sides, so two intents without the
            // extra also compare equal.
            assertEquals(fromDrawer.getIntExtra("list_type", 0), fromCard.getIntExtra("list_type", 0));
        }

        // Each expected string is the screen, then its list fragment if it has one, then the
        // sorted names of what its clicks opened, with "dialog" for a dialog.
        assertEquals("TimetableActivity TimetablEmptyFragment: LessonEditActivity, SettingsActivityTimetable",
                visit(home, R.id.nav_week_view));
        assertEquals("LessonDayViewActivity: LessonEditActivity",
                visit(home, R.id.nav_day_view));
        assertEquals("TaskActivity: TaskEditActivity",
                visit(home, R.id.nav_tasks));
        assertEquals("EntityListActivity HolidayEntityListFragment: InstitutionActivity > InstitutionSelectionActivity, dialog",
                visit(home, R.id.nav_holidays));
        assertEquals("ExamActivity: ExamEditActivity",
                visit(home, R.id.nav_exams));
        assertEquals("EntityListActivity SubjectListFragment: SubjectEditActivity",
                visit(home, R.id.nav_subjects));
        assertEquals("EntityListActivity TeacherListFragment: dialog",
                visit(home, R.id.nav_teachers));
        assertEquals("EntityListActivity LocationListFragment: dialog",
                visit(home, R.id.nav_locations));
        assertEquals("EntityListActivity LessonTypeListFragment: dialog",
                visit(home, R.id.nav_lesson_types));
        assertEquals("EntityListActivity ExamTypeListFragment: dialog",
                visit(home, R.id.nav_exam_types));
        assertEquals("EntityListActivity TimetableListFragment: dialog",
                visit(home, R.id.nav_timetables));
        assertEquals("ImportActivity: ",
                visit(home, R.id.nav_import));
        assertEquals("LoginStatusActivity: LogInActivity, SignupActivity",
                visit(home, R.id.nav_account));
    }
}
