/*
 * Home screen of the app. A grid of shortcuts opens the main sections, the footer shows the active
 * timetable and opens a picker to change it, and the action bar carries an add button plus
 * feedback, about and link entries. onCreate builds the grid, the footer listener and the add
 * quick action once. onResume refreshes the dated subtitle and the footer text, and the picker
 * calls onResume itself after a change so the footer updates at once. Grid item ids, quick-action
 * positions and menu ids are each mapped to a destination by a switch on plain integers.
 */
package deluxe.timetable.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenreno.timetable.R;

import deluxe.timetable.database.Timetable;
import deluxe.timetable.main.activities.AboutActivity;
import deluxe.timetable.main.activities.BaseActivity;
import deluxe.timetable.main.activities.BaseListActivity;
import deluxe.timetable.main.datastructure.HomeScreenShortcutAdapter;
import deluxe.timetable.main.entity.exam.ExamActivity;
import deluxe.timetable.main.entity.exam.ExamEditActivity;
import deluxe.timetable.main.entity.holiday.HolidayEdit;
import deluxe.timetable.main.entity.lesson.LessonEdit;
import deluxe.timetable.main.entity.schedule.TimetableManager;
import deluxe.timetable.main.entity.task.TaskActivity;
import deluxe.timetable.main.entity.task.TaskEditActivity;
import deluxe.timetable.main.lessons.LessonTablePlus;
import deluxe.timetable.main.lessons.LessonWeek;
import deluxe.timetable.main.profile.UserCredentialsFragment;
import deluxe.timetable.main.quickaction.ActionItem;
import deluxe.timetable.main.quickaction.QuickAction;
import deluxe.timetable.main.settings.SettingsOverview;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MainpageActivity extends BaseActivity {

    private static final String TAG = "MAINPAGE";
    /**
     * Request code compared in onActivityResult; only this code together with RESULT_OK keeps the
     * activity alive.
     */
    protected static final int LICENSE_CHECK = 777;
    /**
     * Ids for the sub-menu entries; the add button uses the literal 10 instead of a constant.
     */
    private static final int M_FEEDBACK = 1;
    private static final int M_FACEBOOK = 2;
    private static final int M_SUPPORT = 3;
    private static final int M_ABOUT = 4;
    private static final int M_TRANSLATE = 5;

    /**
     * Compared with the grid's item ids, not positions. The click listener hands the adapter's id
     * to startActivity(long), so these values and the ids HomeScreenShortcutAdapter returns have
     * to agree.
     */
    private static final int ACTIVITY_TIMETABLE_PLUS = 0;
    private static final int ACTIVITY_WEEK = 1;
    private static final int ACTIVITY_EXAMS = 2;
    private static final int ACTIVITY_TASKS = 3;
    private static final int ACTIVITY_HELP = 4;
    private static final int ACTIVITY_SETTINGS = 5;
    private static final int ACTIVITY_PROFILE = 6;

    private ActionBar actionBar;

    /**
     * Shows the active timetable, opens the picker when clicked, and serves as the anchor view for
     * the quick action.
     */
    private TextView mFooter;

    // Die Quickaction für die Add-Buttom in der Titelleiste
    private QuickAction mQuickAction;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mainpage);
        super.onCreate(savedInstanceState);

        // Init ActionBar
        actionBar = getSupportActionBar();
        // Only the title is set here; the subtitle is filled in onResume so the date stays current
        // across resumes.
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ab_unselected_green));

        /**
         * Increment the AppStartCounter.
         */
        getSettings().getAndIncreaseAppStartCount();

        GridView grid = (GridView) findViewById(R.id.grid);

        // Only landscape sets the column count here; in portrait the grid keeps whatever the
        // layout defines.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            grid.setNumColumns(3);
        }

        grid.setAdapter(new HomeScreenShortcutAdapter(getApplicationContext()));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The id, not pos, chooses the section; an id that matches no ACTIVITY_ constant
                // starts nothing.
                MainpageActivity.this.startActivity(id);
            }
        });

        this.mFooter = (TextView) this.findViewById(R.id.mainpage_footer_text);
        this.mFooter.setClickable(true);
        this.mFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Building the dialog on each click reloads the timetables, so ones added since
                // the last click appear in the list.
                getTimetableDialog().show();
            }
        });

        // Created once per onCreate; the add button (menu id 10) shows it later.
        createQuickaction();
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful LICENSE_CHECK result keeps the screen, and onCreate is run again with
        // no saved state to rebuild it. Every other combination, including results for any other
        // request code, finishes this activity.
        if (requestCode == LICENSE_CHECK && resultCode == RESULT_OK) {
            this.onCreate(null);
        } else {
            this.finish();
        }
    }

    /**
     * @return an AlertDialog to show all available timetables.
     */
    final AlertDialog getTimetableDialog() {

        // Kept final because the item listener below uses it to store the chosen timetable.
        final TimetableManager ttc = new TimetableManager(getApplicationContext());
        List<Timetable> schedules = ttc.fetchAll();

        Log.d(TAG, "got " + schedules.size() + " schedules.");
        // Null entries are removed through the iterator, which drops them during iteration without
        // ConcurrentModificationException. After this, every later index points at a real
        // timetable.
        Iterator<Timetable> iterator = schedules.iterator();
        while (iterator.hasNext()) {
            Timetable s = iterator.next();
            if (s != null) {
                Log.d(TAG, "schedule " + s.getId() + " - " + s.getName());
            } else {
                Log.d(TAG, "schedule is null");
                iterator.remove();
            }

        }

        // Final copy the click listener can index into; its order is the order of the dialog rows.
        final ArrayList<Timetable> timetables = new ArrayList<Timetable>(
                schedules);

        final CharSequence[] items = new CharSequence[timetables.size()];
        // -1 makes setSingleChoiceItems check no row, which is what the user sees when no
        // timetable carries the active id.
        int checkedItem = -1;

        long activeId = ttc.getActiveTimeTableID(getApplicationContext());
        for (int i = 0; i < timetables.size(); i++) {
            items[i] = timetables.get(i).getName();

            // Example: ids 3, 7 and 9 with active id 7 give checkedItem 1. If ids repeated, the
            // last match would win.
            if (timetables.get(i).getId() == activeId) {
                checkedItem = i;
            }
        }

        Log.d(TAG, "creating Dialog with " + timetables.size() + "items.");

        // create the builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // create the dialog description
        builder.setTitle(R.string.select_active_timetable);

        // create the items
        builder.setSingleChoiceItems(items, checkedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int item) {
                        Log.d(TAG, "selected item: " + item);
                        // item is the row index, which equals the index in timetables because
                        // items was filled in the same order.
                        ttc.setActiveTimeTableID(timetables.get(item)
                                .getId());

                        dialog.dismiss();
                        // Calling onResume directly reruns the subtitle and footer refresh, so the
                        // new choice shows without leaving the screen.
                        MainpageActivity.this.onResume();
                    }
                });
        // create and return the AlertDialog
        return builder.create();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // FULL is the longest locale date form, usually including the weekday; it uses the default
        // locale and time zone.
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
        String subtitle = " " + df.format(new Date());
        this.actionBar.setSubtitle(subtitle);

        // Runs on every resume, so a timetable changed on another screen shows here on return.
        setActiveTimetableInfo();
    }

    /**
     * Overload for grid item ids. The long is cast to int before the switch, and any value outside
     * 0 to 6 leaves activity null.
     */
    protected final void startActivity(long activityId) {
        Intent activity = null;

        switch ((int) activityId) {

        case (ACTIVITY_TIMETABLE_PLUS):
            activity = new Intent(this, LessonTablePlus.class);
            break;

        case (ACTIVITY_WEEK):
            activity = new Intent(this, LessonWeek.class);
            break;

        case (ACTIVITY_EXAMS):
            activity = new Intent(this, ExamActivity.class);
            break;

        case (ACTIVITY_TASKS):
            activity = new Intent(this, TaskActivity.class);
            break;

        case (ACTIVITY_HELP): {
            activity = new Intent(this, BaseListActivity.class);
            // The help screen reuses BaseListActivity, which is told which list to show through
            // the list_type extra.
            activity.putExtra("list_type", 5);
        }
            break;

        case (ACTIVITY_SETTINGS):
            activity = new Intent(this, SettingsOverview.class);
            break;

        case (ACTIVITY_PROFILE):
            activity = new Intent(this, UserCredentialsFragment.class);
            break;

        default:
            break;
        }

        // If an activity was selected, than start it.
        if (activity != null) {
            // The guard skips the call for unknown ids instead of handing null to
            // startActivity(Intent).
            this.startActivity(activity);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Log.d("MAINPAGE", "creating options menu");

        // Group 0, id 10, always shown in the action bar; onOptionsItemSelected matches it by the
        // same literal. The following entries are sub-menus whose ids are the M_ constants.
        menu.add(0, 10, 0, "Add")
                .setIcon(android.R.drawable.ic_menu_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.addSubMenu(0, M_FEEDBACK, 0, R.string.send_feedback).setIcon(
                android.R.drawable.ic_menu_send);

        menu.addSubMenu(0, M_FACEBOOK, 0, R.string.facebook).setIcon(R.drawable.icon_facebook);

        // Nicht anzeigen, wenn das Plus-App schon gekauft ist.
        if (!getSettings().isPlusVersion()) {
            menu.addSubMenu(0, M_SUPPORT, 0, R.string.timetable_deluxe_plus).setIcon(
                    R.drawable.ic_menu_star);
        }

        menu.addSubMenu(0, M_ABOUT, 0, R.string.about).setIcon(R.drawable.ic_menu_help);

        menu.addSubMenu(0, M_TRANSLATE, 0, R.string.translate).setIcon(
                android.R.drawable.ic_menu_agenda);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every case breaks to the superclass call at the end, so BaseActivity still receives each
     * selection, whether it was handled here or not.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case M_FEEDBACK:
            // Feedbackdialog mit Alertdialog.Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Both buttons record a page view first. The positive one mails the developer through
            // a chooser, and the negative one opens the feedback site in a browser.
            builder.setMessage(R.string.feedback_dialog_message)
                    .setPositiveButton("Private Mail",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    getTracker().trackPageView("/Mainpage/PrivateMail");
                                    sendMailToDeveloper();
                                }
                            })
                    .setNegativeButton(
                            "Improvement / Bug",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    getTracker().trackPageView("/Mainpage/Feedback");
                                    String feedbackURL = "http://feedback.schedule-app.example";
                                    Intent feedbackIntent = new Intent(
                                            Intent.ACTION_VIEW, Uri
                                                    .parse(feedbackURL));
                                    startActivity(feedbackIntent);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
            break;

        case M_FACEBOOK:
            getTracker().trackPageView("/Mainpage/Feedback");
            String facebookURL = "https://www.facebook.com/example";
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(facebookURL));
            startActivity(facebookIntent);
            break;


        case M_SUPPORT:
            getTracker().trackPageView("/Mainpage/DeluxePlus");
            // A market: URI searching for the plus package; it only resolves if a store app is
            // installed.
            String uriString = "market://search?q=pname:example.tools.timetable";
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uriString));
            startActivity(youtubeIntent);
            break;

        case M_ABOUT:
            getTracker().trackPageView("/Mainpage/About");
            Intent aboutIntent = new Intent(getApplicationContext(),
                    AboutActivity.class);
            startActivity(aboutIntent);
            break;

        case M_TRANSLATE:
            getTracker().trackPageView("/Mainpage/Translate");
            String translationURL = "http://translate.schedule-app.example";
            Intent translationIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(translationURL));
            startActivity(translationIntent);
            break;

        case 10:
            getTracker().trackEvent("Mainpage", "Quickaction", "clicked", 1);
            // Anchored at the footer view rather than at the action-bar button.
            mQuickAction.show(this.mFooter);
            break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text ACTION_SEND mail and lets the user pick the mail app through a chooser.
     * The recipient depends on the device's display language. The subject is the feedback_subject
     * text followed by that language in brackets, for example "... [English]" on an English
     * device.
     */
    private void sendMailToDeveloper() {
        Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        // getDisplayLanguage names the language in the default locale's own language, so the
        // comparison below is against a localized name rather than a code.
        String language = Locale.getDefault().getDisplayLanguage();
        Log.d("MAINPAGE", "Language: " + language);

        String mailadress = "";

        // Case is ignored, but the whole name must match; any other name falls back to the general
        // address.
        if (language.equalsIgnoreCase("\u0440\u0443\ufffd?\ufffd?\u043a\u0438\u0439")) {
            mailadress = "ru-support@mail.example";
        } else {
            mailadress = "support@mail.example";
        }

        // EXTRA_EMAIL expects a String array, even for a single recipient.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{mailadress});

        String mySubject = getString(R.string.feedback_subject);

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                mySubject + " [" + language + "]");

        String myBodyText = getString(R.string.feedback_body);

        emailIntent
                .putExtra(android.content.Intent.EXTRA_TEXT,
                        myBodyText);

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    private void setActiveTimetableInfo() {
        TimetableManager sm = new TimetableManager(
                getApplicationContext());
        Timetable activeTimetable = sm
                .getActiveTimeTable(getApplicationContext());

        // String concatenation uses the timetable's toString, and prints "null" if
        // getActiveTimeTable returns null.
        this.mFooter.setText(getString(R.string.active_timetable) + " "
                + activeTimetable);
    }

    /**
     * Preparation of the quick action, which is shown with the '+'-sign.
     */
    private void createQuickaction() {

        Log.d(TAG, "creating add-quickaction");
        // The order of the addActionItem calls below fixes the positions the click listener
        // switches on: 0 lesson, 1 task, 2 exam, 3 holiday. Reordering one side means reordering
        // the other.
        ActionItem addLessonAction = new ActionItem();
        addLessonAction.setTitle(getString(R.string.add_lesson));
        addLessonAction.setIcon(getResources().getDrawable(
                R.drawable.ic_menu_add));

        ActionItem addTaskAction = new ActionItem();
        addTaskAction.setTitle(getString(R.string.add_task));
        addTaskAction.setIcon(getResources().getDrawable(R.drawable.ic_menu_add));

        ActionItem addExamAction = new ActionItem();
        addExamAction.setTitle(getString(R.string.add_exam));
        addExamAction.setIcon(getResources().getDrawable(R.drawable.ic_menu_add));

        ActionItem addHolidayAction = new ActionItem();
        addHolidayAction.setTitle(getString(R.string.add_holiday));
        addHolidayAction.setIcon(getResources().getDrawable(
                R.drawable.ic_menu_add));

        this.mQuickAction = new QuickAction(this);
        mQuickAction.addActionItem(addLessonAction);
        mQuickAction.addActionItem(addTaskAction);
        mQuickAction.addActionItem(addExamAction);
        mQuickAction.addActionItem(addHolidayAction);

        // setup the action item click listener
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            public void onItemClick(final int pos) {
                Intent addActivity = null;

                switch (pos) {

                case (0):
                    addActivity = new Intent(getApplicationContext(),
                            LessonEdit.class);
                    break;

                case (1):
                    addActivity = new Intent(getApplicationContext(),
                            TaskEditActivity.class);
                    break;

                case (2):
                    addActivity = new Intent(getApplicationContext(),
                            ExamEditActivity.class);
                    break;

                case (3):
                    addActivity = new Intent(getApplicationContext(),
                            HolidayEdit.class);
                    break;

                // A position outside 0 to 3 only shows a short toast with the add_task text and
                // starts nothing.
                default:
                    Toast.makeText(getApplicationContext(),
                            R.string.add_task, Toast.LENGTH_SHORT).show();
                    break;
                }

                if (addActivity != null) {
                    startActivity(addActivity);
                } else {
                    Log.d("Stundenplan", "there was no activity to start");
                }
            }
        });
        this.mQuickAction
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    public void onDismiss() {
                    }
                });
    }
}
