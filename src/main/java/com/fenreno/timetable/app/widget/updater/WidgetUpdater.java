/*
 * Renders the program's home-screen widgets. onRunJob walks the five provider classes, and for
 * every placed widget buildViews does the work: it loads the widget's settings, picks its
 * timetable and week, chooses the list or summary layout, colours it through applyTheme and fills
 * it. List widgets get a remote adapter through showList; the others get the current lesson and,
 * depending on the provider, lesson, exam or task lines. Every tap target is a PendingIntent from
 * open. update and schedule only queue the job; the rendering happens when the job library runs
 * it.
 */
package com.fenreno.timetable.app.widget.updater;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.LessonRepository;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderDashboard;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderLessons;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderNow;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderOld;
import com.fenreno.timetable.app.widget.provider.AppwidgetProviderTasks;
import com.fenreno.timetable.app.widget.setup.WidgetSettingsStore;
import com.fenreno.timetable.app.widget.updater.common.TasksViewFactory;
import com.fenreno.timetable.app.widget.updater.common.WidgetIntentHelper;
import com.fenreno.timetable.app.widget.updater.common.WidgetIntentHelper.IntentTarget;
import com.fenreno.timetable.app.widget.updater.common.WidgetLessonsService;
import com.fenreno.timetable.app.widget.updater.common.WidgetTasksService;
import com.fenreno.utilities.Week;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.TextStyle;

import timber.log.Timber;

/**
 * Fills every widget of the program with the lessons, exams and tasks of its timetable and day.
 * The work runs as a job of the job library: {@link #update()} right away, {@link #schedule()}
 * every hour.
 */
public class WidgetUpdater extends Job {

    public static final String TAG = "widget_update";

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private static final long PERIOD_MS = 60 * 60 * 1000L;
    private static final int MAX_EXAMS = 3;

    /**
     * The text views that applyTheme colours, across both layouts.
     */
    private static final int[] TEXT_VIEWS = {R.id.widget_headline, R.id.widget_current_lesson,
            R.id.widget_current_lesson_details, R.id.widget_line1, R.id.widget_lastline, R.id.widget_empty};

    /**
     * Updates all widgets as soon as the job library runs the job.
     */
    public static void update() {
        // Each call queues a new one-off request, so calls in quick succession can each run the
        // whole update.
        new JobRequest.Builder(TAG).startNow().build().schedule();
    }

    /**
     * Updates all widgets every hour; a periodic update already planned is kept.
     */
    public static void schedule() {
        // Any periodic request for the tag means one is already planned, so this returns rather
        // than adding a second hourly job; one-off requests from update do not count.
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(TAG)) {
            if (request.isPeriodic()) {
                return;
            }
        }
        new JobRequest.Builder(TAG).setPeriodic(PERIOD_MS).build().schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        final Context context = getContext();
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : new Class<?>[]{AppwidgetProviderNow.class, AppwidgetProviderLessons.class,
                AppwidgetProviderTasks.class, AppwidgetProviderDashboard.class, AppwidgetProviderOld.class}) {
            // The array is empty when none of this provider's widgets is placed, which skips the
            // loops below.
            final int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, provider));
            Timber.d("updating %d widgets of %s", widgetIds.length, provider.getSimpleName());
            for (int widgetId : widgetIds) {
                manager.updateAppWidget(widgetId, buildViews(context, provider, widgetId));
            }
            // updateAppWidget alone leaves the rows of a list widget as they were; this call makes
            // the list factories load their data again.
            if (widgetIds.length > 0 && (provider == AppwidgetProviderLessons.class || provider == AppwidgetProviderTasks.class)) {
                manager.notifyAppWidgetViewDataChanged(widgetIds, R.id.widget_list);
            }
        }
        return Result.SUCCESS;
    }

    private RemoteViews buildViews(Context context, Class<?> provider, int widgetId) {
        // Loaded per widget, so each widget can show its own timetable and theme.
        final WidgetSettingsStore settings = WidgetSettingsStore.load(widgetId, context);
        final TimetableRepository timetableRepository = new TimetableRepository(context);
        // An id of -1 or 0 means the current timetable. A stored id whose timetable is gone also
        // falls back to getOrCreateTimetable.
        Timetable timetable = settings.getTimetableId() > 0 ? timetableRepository.getById(settings.getTimetableId()) : null;
        if (timetable == null) {
            timetable = timetableRepository.getOrCreateTimetable(R.string.timetable);
        }
        // The week is worked out for today from the default shared preferences.
        final Week week = new Week(PreferenceManager.getDefaultSharedPreferences(context), LocalDate.now());
        final LessonRepository lessons = new LessonRepository(new LessonDao(context), new GradeDao(context),
                timetable, new HolidayDao(context), week);

        // The lessons and tasks widgets use the scrolling list layout; the other three share the
        // summary layout and differ only in what they fill in below.
        final boolean list = provider == AppwidgetProviderLessons.class || provider == AppwidgetProviderTasks.class;
        final RemoteViews views = new RemoteViews(context.getPackageName(), list ? R.layout.widget_list : R.layout.widget_summary);
        applyTheme(context, views, settings);

        String headline = timetable.getName();
        // Without a named week, the headline is just the timetable name.
        if (week.hasName()) {
            headline += " | " + context.getString(R.string.week) + " " + week;
        }
        views.setTextViewText(R.id.widget_headline, headline);

        if (provider == AppwidgetProviderLessons.class) {
            // The timetable id goes into the data URI because the intents given to
            // setRemoteAdapter are told apart by their data, not their extras. Widgets on
            // different timetables therefore get separate lists.
            final Intent service = new Intent(context, WidgetLessonsService.class)
                    .setData(Uri.fromParts("timetable", String.valueOf(timetable.getId()), null));
            showList(context, views, widgetId, service, R.string.widget_no_more_lessons,
                    open(context, widgetId, IntentTarget.TIMETABLE, timetable.getId()));
        } else if (provider == AppwidgetProviderTasks.class) {
            // Replaces the headline set above; RemoteViews applies its actions in order, so the
            // later text wins.
            views.setTextViewText(R.id.widget_headline, context.getString(R.string.widget_tasks_title));
            final Intent service = new Intent(context, WidgetTasksService.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Turning the intent, extra included, into its own data URI makes it differ per widget
            // id, so each tasks widget gets its own list instead of sharing one.
            service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
            showList(context, views, widgetId, service, R.string.widget_nothing_to_do,
                    open(context, widgetId, IntentTarget.TASKS, 0));
        } else {
            // All three summary widgets show the current or next lesson first.
            showCurrentLesson(context, views, lessons);
            if (provider == AppwidgetProviderNow.class) {
                // The now widget hides the two lower lines, leaving only the headline and the
                // current lesson.
                views.setViewVisibility(R.id.widget_line1, View.GONE);
                views.setViewVisibility(R.id.widget_lastline, View.GONE);
                views.setOnClickPendingIntent(R.id.widget_root, open(context, widgetId, IntentTarget.DAILY, timetable.getId()));
            } else if (provider == AppwidgetProviderDashboard.class) {
                views.setTextViewText(R.id.widget_line1, examsText(context));
                views.setTextViewText(R.id.widget_lastline, tasksText(context));
                views.setOnClickPendingIntent(R.id.widget_root, open(context, widgetId, IntentTarget.TIMETABLE, timetable.getId()));
                // Taps on the exam and task lines open their own screens, while the rest of the
                // widget opens the timetable.
                views.setOnClickPendingIntent(R.id.widget_line1, open(context, widgetId, IntentTarget.EXAMS, 0));
                views.setOnClickPendingIntent(R.id.widget_lastline, open(context, widgetId, IntentTarget.TASKS, 0));
            } else {
                views.setTextViewText(R.id.widget_line1, lessonsText(context, lessons));
                views.setTextViewText(R.id.widget_lastline, examsText(context));
                views.setOnClickPendingIntent(R.id.widget_root, open(context, widgetId, IntentTarget.MAIN, timetable.getId()));
            }
        }
        return views;
    }

    /**
     * Dark or light colours; a transparent widget keeps half of its background.
     */
    private void applyTheme(Context context, RemoteViews views, WidgetSettingsStore settings) {
        int background = ContextCompat.getColor(context, settings.isDark() ? R.color.widget_background_dark : R.color.widget_background_light);
        if (settings.isTransparent()) {
            // & binds before |, so the colour channels are kept and only the alpha becomes 0x80.
            // For example, 0xFF202020 becomes 0x80202020, an alpha of 128 out of 255.
            background = background & 0x00FFFFFF | 0x80000000;
        }
        // RemoteViews calls setBackgroundColor on the root by name, with the colour as its int
        // argument.
        views.setInt(R.id.widget_root, "setBackgroundColor", background);
        final int text = ContextCompat.getColor(context, settings.isDark() ? R.color.widget_text_dark : R.color.widget_text_light);
        for (int id : TEXT_VIEWS) {
            views.setTextColor(id, text);
        }
    }

    private void showList(Context context, RemoteViews views, int widgetId, Intent service, int emptyText, PendingIntent open) {
        // The service supplies the rows; while it reports none, widget_empty shows the given text
        // instead.
        views.setRemoteAdapter(R.id.widget_list, service);
        views.setEmptyView(R.id.widget_list, R.id.widget_empty);
        views.setTextViewText(R.id.widget_empty, context.getString(emptyText));
        views.setOnClickPendingIntent(R.id.widget_root, open);
        // Rows start from this same intent as their template, so a tapped row opens the widget's
        // own target, with whatever the row fills in.
        views.setPendingIntentTemplate(R.id.widget_list, open);
    }

    /**
     * The lesson running now with its end, or else the next lesson with its day and start.
     */
    private void showCurrentLesson(Context context, RemoteViews views, LessonRepository lessons) {
        // Only the first of the returned lessons is shown.
        final List<Lesson> current = lessons.getLessons(0, 0);
        if (!current.isEmpty()) {
            final Lesson lesson = current.get(0);
            views.setTextViewText(R.id.widget_current_lesson, lesson.getTitle());
            views.setTextViewText(R.id.widget_current_lesson_details,
                    context.getString(R.string.widget_lesson_until, lesson.getEndTimeString(context)));
            return;
        }
        views.setTextViewText(R.id.widget_current_lesson, context.getString(R.string.widget_no_lesson));
        // The next lesson is looked up only when no lesson is running. If there is none ahead
        // either, the details line is blanked so old text does not stay.
        final Lesson next = lessons.getNextLesson(LocalDateTime.now());
        String details = "";
        if (next != null) {
            String start = next.getStartTimeString(context);
            // A lesson on another day gets the short weekday name in the default locale before its
            // start, for example "Tue" and then the time in English.
            if (!LocalDate.now().equals(next.getDate())) {
                start = next.getDate().getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + " " + start;
            }
            details = context.getString(R.string.widget_next_lesson, next.getTitle(), start);
        }
        views.setTextViewText(R.id.widget_current_lesson_details, details);
    }

    /**
     * Today's lessons from the one running now, one a line with their start.
     */
    private String lessonsText(Context context, LessonRepository lessons) {
        final List<String> lines = new ArrayList<>();
        for (Lesson lesson : lessons.getLessons(0, 24 * 60)) {
            lines.add(lesson.getStartTimeString(context) + " " + lesson.getTitle());
        }
        // When no lessons are left, this gives the same no-more-lessons text as the lessons list
        // widget.
        return lines.isEmpty() ? context.getString(R.string.widget_no_more_lessons) : TextUtils.join("\n", lines);
    }

    /**
     * The next exams with their dates.
     */
    private String examsText(Context context) {
        // Takes only exams strictly after this moment, earliest first, and at most MAX_EXAMS of
        // them; an exam at exactly now is left out.
        final List<Exam> exams = DatabaseInitializer.initialize(context).getExamDao().queryBuilder()
                .where(ExamDao.Properties.TimeMillis.gt(System.currentTimeMillis()))
                .orderAsc(ExamDao.Properties.TimeMillis).limit(MAX_EXAMS).list();
        if (exams.isEmpty()) {
            return context.getString(R.string.widget_no_exams);
        }
        final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        final List<String> names = new ArrayList<>();
        for (Exam exam : exams) {
            // An exam linked to a subject shows the subject's name; otherwise it shows its own
            // name.
            final String name = exam.getSubject() != null ? exam.getSubject().getName() : exam.getName();
            names.add(name + " " + format.format(exam.getTimeMillis()));
        }
        return context.getString(R.string.widget_exams, TextUtils.join(", ", names));
    }

    private String tasksText(Context context) {
        final List<String> names = new ArrayList<>();
        // Task names are joined with commas; an empty day shows the same nothing-to-do text as the
        // empty tasks list.
        for (Task task : TasksViewFactory.getDayTasks(context)) {
            names.add(task.getName());
        }
        return names.isEmpty() ? context.getString(R.string.widget_nothing_to_do)
                : context.getString(R.string.widget_tasks, TextUtils.join(", ", names));
    }

    /**
     * Opens HomeActivity with the widget's target; one request code per widget and target, so
     * their extras stay apart.
     */
    private PendingIntent open(Context context, int widgetId, IntentTarget target, long entityId) {
        final Intent intent = WidgetIntentHelper.createForContext(context)
                .withTarget(target)
                .withEntityId(entityId)
                .getIntent();
        // widgetId * 8 + code gives request code 99 for widget 12 with code 3; pairs stay apart
        // while codes lie between 0 and 7. FLAG_UPDATE_CURRENT replaces the extras of an existing
        // PendingIntent with the same request code and intent, so each run's entity id takes
        // effect.
        return PendingIntent.getActivity(context, widgetId * 8 + target.getCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
