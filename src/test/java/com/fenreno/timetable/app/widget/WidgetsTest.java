/*
 * Exercises the widgets from the home screen's side through Robolectric's app widget shadow.
 * offeredWidgets reads the providers that the manifest declares. placeWidget creates a widget for
 * one of them as a launcher would, and setupIntent starts that widget's configure screen with its
 * id. A widget's views change only when the test runs the WidgetUpdater job through Jobs, so every
 * check of those views follows a Jobs.run. openedThroughHome taps a widget view, starts
 * HomeActivity with the tap's intent, and returns whatever Home starts next. Jobs.setUp and
 * Jobs.tearDown wrap every test.
 */
package com.fenreno.timetable.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.PlusInfoActivityTest;
import com.fenreno.timetable.app.background.Jobs;
import com.fenreno.timetable.app.entity.exam.ExamActivity;
import com.fenreno.timetable.app.entity.exam.ExamEditActivity;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.timetable.app.entity.task.TaskActivity;
import com.fenreno.timetable.app.entity.task.TaskEditActivity;
import com.fenreno.timetable.app.entity.task.TaskEditPresenter;
import com.fenreno.timetable.app.entity.timetable.TimetableActivity;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderDashboard;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderLessons;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderNow;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderOld;
import com.fenreno.timetable.app.widget.setup.WidgetSettingsStore;
import com.fenreno.timetable.app.widget.setup.WidgetSetupActivity;
import com.fenreno.timetable.app.widget.setup.WidgetSetupLight;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widgets: set up on the home screen, filled by the update job, opening the program.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The namespace of the android: attributes read from each provider's XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow places widgets, keeps their provider info and holds the views each widget last
     * received.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void setUp() {
        Jobs.setUp();
    }

    @After
    public void tearDown() {
        Jobs.tearDown();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The widgets the manifest offers, read as the home screen reads them: each receiver of widget
     * updates with the provider info its meta-data names.
     */
    private List<AppWidgetProviderInfo> offeredWidgets() throws Exception {
        final List<AppWidgetProviderInfo> offered = new ArrayList<>();
        // Without GET_META_DATA the receivers' metaData would be null, and the provider XML could
        // not be found.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(context.getPackageName()), PackageManager.GET_META_DATA)) {
            final XmlResourceParser xml = context.getResources().getXml(
                    receiver.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            // Skips the document start and anything else up to the first element, whose attributes
            // are then read.
            while (xml.next() != XmlPullParser.START_TAG) {
                // up to the provider's element
            }
            final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(context, receiver.activityInfo.name);
            info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
            info.configure = new ComponentName(context, xml.getAttributeValue(ANDROID, "configure"));
            offered.add(info);
        }
        return offered;
    }

    /**
     * Places a widget of the provider, as the home screen does before it opens the setup screen.
     */
    @SuppressWarnings("unchecked")
    private int placeWidget(AppWidgetProviderInfo info) throws Exception {
        // createWidget both allocates the id and gives the widget its initial layout.
        final int widgetId = widgets.createWidget((Class<? extends AppWidgetProvider>) Class.forName(info.provider.getClassName()),
                info.initialLayout);
        // Lets getAppWidgetInfo return this info for the id, which onlyPlusChoosesAnotherTimetable
        // relies on when it builds its setup intent.
        widgets.putWidgetInfo(widgetId, info);
        return widgetId;
    }

    private int placeWidget(Class<? extends AppWidgetProvider> provider) throws Exception {
        // Only providers the manifest offers can be placed. Any other provider ends in the
        // AssertionError below.
        for (AppWidgetProviderInfo info : offeredWidgets()) {
            if (info.provider.getClassName().equals(provider.getName())) {
                return placeWidget(info);
            }
        }
        throw new AssertionError(provider + " is not offered");
    }

    private static Intent setupIntent(AppWidgetProviderInfo info, int widgetId) {
        // The setup screen learns which widget it configures from EXTRA_APPWIDGET_ID and returns
        // the same id in its result.
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    @Test
    public void eachOfferedWidgetIsSetUpOnItsScreenAndTheUpdateShowsTheChoice() throws Exception {
        final List<AppWidgetProviderInfo> offered = offeredWidgets();
        // Exactly five widget providers are expected in the manifest.
        assertEquals(5, offered.size());
        final List<Integer> widgetIds = new ArrayList<>();
        // INVALID_APPWIDGET_ID marks that no widget has been made transparent yet. The first
        // widget set up through WidgetSetupActivity takes that role.
        int transparent = AppWidgetManager.INVALID_APPWIDGET_ID;
        for (AppWidgetProviderInfo info : offered) {
            final int widgetId = placeWidget(info);
            final Activity setup;
            // Providers whose configure screen is WidgetSetupActivity get the full settings
            // screen. All others use WidgetSetupLight, which shows a dialog.
            if (info.configure.getClassName().equals(WidgetSetupActivity.class.getName())) {
                // dark, and the first one transparent
                setup = Robolectric.buildActivity(WidgetSetupActivity.class, setupIntent(info, widgetId)).setup().get();
                setup.findViewById(R.id.checkDark).performClick();
                if (transparent == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    setup.findViewById(R.id.checkTransparent).performClick();
                    transparent = widgetId;
                }
                setup.findViewById(R.id.widgetokconfig).performClick();
                // When no timetable is chosen, the widget stores the current timetable's id.
                assertEquals(new TimetableRepository(context).getCurrentTimetableId(R.string.timetable),
                        WidgetSettingsStore.load(widgetId, context).getTimetableId());
            } else {
                setup = Robolectric.buildActivity(WidgetSetupLight.class, setupIntent(info, widgetId)).setup().get();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
                // The light setup's neutral button stores -1 as the timetable id.
                assertEquals(-1, WidgetSettingsStore.load(widgetId, context).getTimetableId());
            }
            // Drained so that everything the clicks posted has run before the finish and the
            // result are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(setup.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
            // The result must carry back the same widget id; -1 is only the fallback for a missing
            // extra.
            assertEquals(widgetId, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            // This holds for both kinds of setup, so the light setup's neutral button must also
            // store dark.
            assertTrue(WidgetSettingsStore.load(widgetId, context).isDark());
            widgetIds.add(widgetId);
        }

        // the setups asked for an update: its run shows each widget dark, the transparent one half
        Jobs.run(WidgetUpdater.TAG);
        // The update run must have painted each background 0xFF212121. The transparent widget gets
        // the same colour with its alpha byte at 0x80 instead of 0xFF.
        for (int widgetId : widgetIds) {
            assertEquals(widgetId == transparent ? 0x80212121 : 0xFF212121,
                    ((ColorDrawable) widgets.getViewFor(widgetId).getBackground()).getColor());
        }
    }

    @Test
    public void onlyPlusChoosesAnotherTimetable() throws Exception {
        final TimetableRepository timetables = new TimetableRepository(context);
        // Read before the other timetable is saved, so this is the timetable a refused choice
        // falls back to.
        final long current = timetables.getCurrentTimetableId(R.string.timetable);
        final Timetable other = new Timetable();
        other.setName("Other");
        timetables.save(other);
        final int widgetId = placeWidget(AppwidgetProviderLessons.class);
        final Intent setupIntent = setupIntent(AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId), widgetId);

        WidgetSetupActivity setup = Robolectric.buildActivity(WidgetSetupActivity.class, setupIntent).setup().get();
        final Spinner spinner = setup.findViewById(R.id.widget_timetablespinner);
        // Without plus the spinner is invisible. The test still sets its selection directly to
        // reach the refusal.
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        // Position 2 leads to the other timetable, as the plus case below proves by storing
        // other's id.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is shown as a toast with the only-plus text.
        assertEquals(context.getString(R.string.widget_timetable_selection_only_plus), ShadowToast.getTextOfLatestToast());
        setup.findViewById(R.id.widgetokconfig).performClick();
        // The refused choice is not stored, so the current timetable remains.
        assertEquals(current, WidgetSettingsStore.load(widgetId, context).getTimetableId());

        PlusInfoActivityTest.installPlusApp("0a0b", "0a0b");
        // The setup is built anew after the plus app is installed, so the same selection is now
        // accepted.
        setup = Robolectric.buildActivity(WidgetSetupActivity.class, setupIntent).setup().get();
        ((Spinner) setup.findViewById(R.id.widget_timetablespinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.widgetokconfig).performClick();
        assertEquals((long) other.getId(), WidgetSettingsStore.load(widgetId, context).getTimetableId());
    }

    @Test
    public void savingALessonAnExamOrATaskUpdatesTheWidgetsAndSoDoesTheHourlyUpdate() throws Exception {
        final int now = placeWidget(AppwidgetProviderNow.class);
        final int old = placeWidget(AppwidgetProviderOld.class);
        final int dashboard = placeWidget(AppwidgetProviderDashboard.class);
        // This first run gives every widget views before anything is saved.
        Jobs.run(WidgetUpdater.TAG);

        // a lesson running now, saved in the lesson editor as the week view opens it
        final Lesson math = Jobs.storeLesson(context, "Math", -5, 40);
        final LessonEditActivity lessonEditor = Robolectric.buildActivity(LessonEditActivity.class,
                new Intent(context, LessonEditActivity.class).putExtra("lesson_id", math.getId())
                        .putExtra("lesson_create_new", false)).setup().get();
        // Clicks the lesson editor's menu item with id 11. The next update run must then show Math
        // as the current lesson.
        shadowOf(lessonEditor).clickMenuItem(11);
        Jobs.run(WidgetUpdater.TAG);
        final View nowView = widgets.getViewFor(now);
        assertEquals("Math", text(nowView, R.id.widget_current_lesson));
        assertEquals(context.getString(R.string.widget_lesson_until, math.getEndTimeString(context)),
                text(nowView, R.id.widget_current_lesson_details));
        // The now widget shows Math with its end time in the details line and hides widget_line1.
        // The old widget instead lists the start time before the name.
        assertEquals(View.GONE, nowView.findViewById(R.id.widget_line1).getVisibility());
        assertEquals(math.getStartTimeString(context) + " Math", text(widgets.getViewFor(old), R.id.widget_line1));

        // a new exam of the lesson's subject, tomorrow
        final ExamEditActivity examEditor = Robolectric.buildActivity(ExamEditActivity.class,
                new Intent(context, ExamEditActivity.class)).setup().get();
        examEditor.findViewById(R.id.buttonSubjectSelect).performClick();
        // The subject picker started by the button is answered by hand with the lesson's subject
        // id, as if that subject had been chosen there.
        shadowOf(examEditor).receiveResult(shadowOf(examEditor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_subject_id", math.getSubjectId()));
        // Clicks the exam editor's menu item with id 7, after which the dashboard's first line
        // must begin with the exams and Math.
        shadowOf(examEditor).clickMenuItem(7);
        Jobs.run(WidgetUpdater.TAG);
        assertTrue(text(widgets.getViewFor(dashboard), R.id.widget_line1).startsWith("Exams: Math"));

        // a task due today, renamed in the task editor as the task list opens it
        final Task task = new Task();
        task.setName("Read");
        task.setDueDate(LocalDate.now());
        DatabaseInitializer.initialize(context).getTaskDao().insert(task);
        final TaskEditActivity taskEditor = Robolectric.buildActivity(TaskEditActivity.class,
                new Intent(context, TaskEditActivity.class).putExtra(TaskEditPresenter.KEY_TASK_ID, task.getId())).setup().get();
        ((EditText) taskEditor.findViewById(R.id.title)).setText("Read the book");
        // Gives the typed title 800 ms of real time and then a drained main looper before the menu
        // click, so work started by the text change has run by then.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(taskEditor).clickMenuItem(7);
        Jobs.run(WidgetUpdater.TAG);
        // The dashboard's last line shows the task under its new name, formatted through
        // widget_tasks.
        assertEquals(context.getString(R.string.widget_tasks, "Read the book"), text(widgets.getViewFor(dashboard), R.id.widget_lastline));

        // a lesson stored otherwise shows with the hourly update Home plans, which stays planned
        Jobs.storeLesson(context, "English", 60, 105);
        // schedule plans the hourly job. Running it must pick up the lesson stored directly, and
        // afterwards exactly one job stays planned for the tag.
        WidgetUpdater.schedule();
        Jobs.run(WidgetUpdater.TAG);
        assertTrue(text(widgets.getViewFor(old), R.id.widget_line1).endsWith(" English"));
        assertEquals(1, Jobs.planned(WidgetUpdater.TAG).size());
    }

    @Test
    public void tappingAWidgetOpensItsScreenThroughHome() throws Exception {
        final int dashboard = placeWidget(AppwidgetProviderDashboard.class);
        final int now = placeWidget(AppwidgetProviderNow.class);
        // The widgets get their views, and with them their tap intents, from this run.
        Jobs.run(WidgetUpdater.TAG);

        // the dashboard's exams line, tasks line and the rest: the exams, the tasks, the week
        final View view = widgets.getViewFor(dashboard);
        // Every tap goes to HomeActivity first, which passes it on. widget_line1 leads to
        // ExamActivity, widget_lastline to TaskActivity, and the rest of the view to
        // TimetableActivity.
        assertEquals(ExamActivity.class.getName(), openedThroughHome(view.findViewById(R.id.widget_line1)).getComponent().getClassName());
        assertEquals(TaskActivity.class.getName(), openedThroughHome(view.findViewById(R.id.widget_lastline)).getComponent().getClassName());
        final Intent week = openedThroughHome(view);
        assertEquals(TimetableActivity.class.getName(), week.getComponent().getClassName());
        // The week view must receive the current timetable's id; 0 is only the fallback for a
        // missing extra.
        assertEquals(new TimetableRepository(context).getCurrentTimetableId(R.string.timetable), week.getLongExtra("timetable_id", 0));
        // the lesson now widget opens Home itself
        assertNull(openedThroughHome(widgets.getViewFor(now)));
    }

    /**
     * Taps the view and starts Home with the intent the tap sends.
     *
     * @return the screen Home opens and closes itself for, or null when Home stays
     */
    private Intent openedThroughHome(View view) {
        // The tap is recorded as a started activity on the application, not on any screen.
        view.performClick();
        final Intent tap = shadowOf(context).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        final Intent opened = shadowOf(home).getNextStartedActivity();
        // Home finishes exactly when it started another screen and stays open when it started
        // none.
        assertEquals(opened != null, home.isFinishing());
        return opened;
    }
}
