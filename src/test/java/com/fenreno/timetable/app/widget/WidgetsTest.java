package com.fenreno.timetable.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.PlusInfoActivityTest;
import com.fenreno.timetable.app.background.Jobs;
import com.fenreno.timetable.app.entity.exam.ExamActivity;
import com.fenreno.timetable.app.entity.timetable.TimetableActivity;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderDashboard;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderLessons;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderNow;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderOld;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderTasks;
import com.fenreno.timetable.app.widget.setup.WidgetSettingsStore;
import com.fenreno.timetable.app.widget.setup.WidgetSetupActivity;
import com.fenreno.timetable.app.widget.setup.WidgetSetupLight;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;
import com.fenreno.timetable.app.widget.updater.common.WidgetIntentHelper;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widgets: set up on the home screen, filled by the update job, opening the program.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application context = RuntimeEnvironment.getApplication();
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
     * Places a widget of the provider, as the home screen does before it opens the setup screen.
     */
    private int placeWidget(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        final int widgetId = widgets.createWidget(provider, layout);
        final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        widgets.putWidgetInfo(widgetId, info);
        return widgetId;
    }

    private static Intent setupIntent(Class<? extends Activity> setup, int widgetId) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(RuntimeEnvironment.getApplication(), setup)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    @Test
    public void setupStoresTheChoiceOfEachWidgetAndTheUpdateShowsIt() {
        Jobs.storeLesson(context, "Math", -5, 40);
        final int now = placeWidget(AppwidgetProviderNow.class, R.layout.widget_summary);
        final int tasks = placeWidget(AppwidgetProviderTasks.class, R.layout.widget_list);

        final WidgetSetupActivity setup = Robolectric.buildActivity(WidgetSetupActivity.class,
                setupIntent(WidgetSetupActivity.class, now)).setup().get();
        setup.findViewById(R.id.checkDark).performClick();
        setup.findViewById(R.id.checkTransparent).performClick();
        setup.findViewById(R.id.widgetokconfig).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(now, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        final WidgetSetupLight light = Robolectric.buildActivity(WidgetSetupLight.class,
                setupIntent(WidgetSetupLight.class, tasks)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(light.isFinishing());

        final WidgetSettingsStore nowSettings = WidgetSettingsStore.load(now, context);
        assertTrue(nowSettings.isDark());
        assertTrue(nowSettings.isTransparent());
        assertEquals(new TimetableRepository(context).getCurrentTimetableId(R.string.timetable), nowSettings.getTimetableId());
        final WidgetSettingsStore tasksSettings = WidgetSettingsStore.load(tasks, context);
        assertTrue(tasksSettings.isDark());
        assertFalse(tasksSettings.isTransparent());
        assertEquals(-1, tasksSettings.getTimetableId());

        // the setups asked for an update: its run shows the lesson on the dark, half transparent widget
        // and the tasks on the dark one
        Jobs.run(WidgetUpdater.TAG);
        final View view = widgets.getViewFor(now);
        assertEquals("Math", text(view, R.id.widget_current_lesson));
        assertEquals(0x80212121, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(0xFF212121, ((ColorDrawable) widgets.getViewFor(tasks).getBackground()).getColor());
    }

    @Test
    public void onlyPlusChoosesAnotherTimetable() {
        final TimetableRepository timetables = new TimetableRepository(context);
        final long current = timetables.getCurrentTimetableId(R.string.timetable);
        final Timetable other = new Timetable();
        other.setName("Other");
        timetables.save(other);
        final int widgetId = placeWidget(AppwidgetProviderLessons.class, R.layout.widget_list);

        WidgetSetupActivity setup = Robolectric.buildActivity(WidgetSetupActivity.class,
                setupIntent(WidgetSetupActivity.class, widgetId)).setup().get();
        final Spinner spinner = setup.findViewById(R.id.widget_timetablespinner);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.widget_timetable_selection_only_plus), ShadowToast.getTextOfLatestToast());
        setup.findViewById(R.id.widgetokconfig).performClick();
        assertEquals(current, WidgetSettingsStore.load(widgetId, context).getTimetableId());

        PlusInfoActivityTest.installPlusApp("0a0b", "0a0b");
        setup = Robolectric.buildActivity(WidgetSetupActivity.class, setupIntent(WidgetSetupActivity.class, widgetId)).setup().get();
        ((Spinner) setup.findViewById(R.id.widget_timetablespinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.widgetokconfig).performClick();
        assertEquals((long) other.getId(), WidgetSettingsStore.load(widgetId, context).getTimetableId());
    }

    @Test
    public void widgetsShowTheLessonsExamsAndTasksOfTheDay() {
        final Lesson math = Jobs.storeLesson(context, "Math", -5, 40);
        final Lesson later = Jobs.storeLesson(context, "English", 60, 105);
        final Task task = new Task();
        task.setName("Read the book");
        task.setDueDate(LocalDate.now());
        DatabaseInitializer.initialize(context).getTaskDao().insert(task);
        final Exam exam = new Exam();
        exam.setSubjectId(later.getSubjectId());
        exam.setTimeMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        DatabaseInitializer.initialize(context).getExamDao().insert(exam);
        final int now = placeWidget(AppwidgetProviderNow.class, R.layout.widget_summary);
        final int old = placeWidget(AppwidgetProviderOld.class, R.layout.widget_summary);
        final int dashboard = placeWidget(AppwidgetProviderDashboard.class, R.layout.widget_summary);

        WidgetUpdater.update();
        Jobs.run(WidgetUpdater.TAG);

        final View nowView = widgets.getViewFor(now);
        assertEquals("Math", text(nowView, R.id.widget_current_lesson));
        assertEquals(context.getString(R.string.widget_lesson_until, math.getEndTimeString(context)), text(nowView, R.id.widget_current_lesson_details));
        assertEquals(View.GONE, nowView.findViewById(R.id.widget_line1).getVisibility());
        final String oldLessons = text(widgets.getViewFor(old), R.id.widget_line1);
        assertTrue(oldLessons, oldLessons.contains("Math") && oldLessons.contains("English"));
        final View dashboardView = widgets.getViewFor(dashboard);
        assertTrue(text(dashboardView, R.id.widget_line1).startsWith("Exams: English"));
        assertEquals(context.getString(R.string.widget_tasks, "Read the book"), text(dashboardView, R.id.widget_lastline));
    }

    @Test
    public void tappingAWidgetOpensItsScreenThroughHome() {
        final int dashboard = placeWidget(AppwidgetProviderDashboard.class, R.layout.widget_summary);
        WidgetUpdater.update();
        Jobs.run(WidgetUpdater.TAG);

        // the exams line and the rest of the widget open Home with their targets
        final View view = widgets.getViewFor(dashboard);
        view.findViewById(R.id.widget_line1).performClick();
        final Intent exams = shadowOf(context).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), exams.getComponent().getClassName());
        view.performClick();
        final Intent week = shadowOf(context).getNextStartedActivity();
        final long timetableId = week.getLongExtra("extra_entity", 0);
        assertEquals(new TimetableRepository(context).getCurrentTimetableId(R.string.timetable), timetableId);

        // Home hands the target on to its screen
        final Activity home = Robolectric.setupActivity(Activity.class);
        assertTrue(WidgetIntentHelper.startTargetActivity(home, exams.getIntExtra("widget_key", -1), 0));
        assertEquals(ExamActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(WidgetIntentHelper.startTargetActivity(home, week.getIntExtra("widget_key", -1), timetableId));
        final Intent timetable = shadowOf(home).getNextStartedActivity();
        assertEquals(TimetableActivity.class.getName(), timetable.getComponent().getClassName());
        assertEquals(timetableId, timetable.getLongExtra("timetable_id", 0));
        assertFalse(WidgetIntentHelper.startTargetActivity(home, WidgetIntentHelper.IntentTarget.MAIN.getCode(), 0));
    }
}
