/*
 * Refreshes every placed home-screen widget of the app's small and big widget providers from the
 * timetable database. updateWidgets must run first, because it sets the context, settings,
 * managers, helper and the captured day and time in fields that all other methods read. For each
 * widget id, the widget's saved config picks a light or dark layout, which becomes the shared
 * remoteViews. The display helpers write text and click intents into remoteViews, and the finished
 * views are then pushed to AppWidgetManager. A widget id with no saved config is logged and left
 * unchanged.
 */
package deluxe.timetable.main.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenreno.timetable.R;

import deluxe.core.dbmanager.HolidayManager;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.main.MainpageActivity;
import deluxe.timetable.main.PlusInfo;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.exam.ExamActivity;
import deluxe.timetable.main.entity.exam.ExamManager;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.entity.schedule.TimetableManager;
import deluxe.timetable.main.entity.subject.SubjectOverviewActivity;
import deluxe.timetable.main.entity.task.TaskActivity;
import deluxe.timetable.main.entity.task.TaskManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AppwidgetUpdater {


    /**
     * Line cap passed to displayUpcomingLessons for small widgets; big widgets pass 5 instead.
     */
    private static final int MAX_LESSONS_SMALL_WIDGET = 2;

    private static final String LOG_TAG = "AppwidgetRefreshReceiver";
    private Context mContext;
    private AppwidgetHelper mWidgetHelper;
    /**
     * Calendar.DAY_OF_WEEK value taken once in updateWidgets, so lesson queries for every widget
     * in one refresh use the same moment.
     */
    private int day;
    /**
     * Minutes since midnight, taken at the same moment as day.
     */
    private int time;
    private TimetableConfiguration settings;

    /**
     * Shared by the per-widget methods: each update builds a new instance and the display helpers
     * write into whichever one is current, so a helper must only run after the layout has been
     * chosen.
     */
    private RemoteViews remoteViews;
    private TimetableManager timetableManager;
    private LessonManager lessonManager;
    private ExamManager examManager;

    final static public String APPWIDGET_REFRESH_NAME = "appwidget_refresh_all_widgets";

    /**
     * Entry point and the only place the fields are set; the public update methods below throw on
     * null fields if called before this on a fresh instance.
     */
    public final void updateWidgets(final Context context) {
        mContext = context;
        settings = new TimetableConfiguration(context);
        timetableManager = new TimetableManager(context);
        lessonManager = new LessonManager(context);
        examManager = new ExamManager(context);

        mWidgetHelper = new AppwidgetHelper(context);
        // current day of week and minutes since midnight
        final Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_WEEK);
        // Worked example: 14:35 gives 14 * 60 + 35 = 875.
        time = cal.get(Calendar.HOUR_OF_DAY) * 60
                + cal.get(Calendar.MINUTE);

        Log.i(LOG_TAG, "refreshing widgets");
        final AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        // Big widgets are refreshed before small ones; both reuse the same remoteViews field, each
        // widget overwriting it in turn.
        updateAllBigWidgets(appWidgetManager);
        updateAllSmallWidgets(appWidgetManager);
    }

    public final void updateAllSmallWidgets(AppWidgetManager appWidgetManager) {


        ComponentName componentName = new ComponentName(mContext
                .getPackageName(), AppwidgetProviderSmall.class.getName());
        // An empty array simply makes the loop below do nothing.
        int[] widgetIDs = appWidgetManager.getAppWidgetIds(componentName);
        Log.d(LOG_TAG, "there are " + widgetIDs.length + " small widget ids.");

        for (int appWidgetId : widgetIDs) {
            updateSmallAppwidget(appWidgetManager, appWidgetId);
        }
    }

    /**
     * Small widgets show either the current holiday or the next lessons, never exams or the
     * current lesson.
     */
    private void updateSmallAppwidget(AppWidgetManager appWidgetManager,
                                      int appWidgetId) {

        Log.i(LOG_TAG, "trying to update widget: " + appWidgetId);


        // Load Widget Settings from Internal Storage
        Widget widget = settings.loadWidgetConfig(appWidgetId);
        // Widget loaded?
        if (widget != null) {


            // Load Appearance (light or dark)
            if (widget.isLight()) {
                // The layout resource follows the widget's saved appearance, which defaults to
                // light in Widget.
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_new_41_light);
            } else {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_new_41_dark);
            }

            //
            // Displays holiday when active
            //
            HolidayManager hm = new HolidayManager(mContext);
            // Checks a fresh Calendar rather than the captured day and time fields.
            Holiday holiday = hm.isHolyday(Calendar.getInstance());

            if (holiday != null) {
                // The trailing newline puts the holiday end date on a second line of the same text
                // view.
                String holiName = "" + holiday.getName() + "\n";

                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                // The end date of the holiday is formatted in the device locale's medium date
                // style.
                String until = mContext.getString(R.string.holidays_until_) + " " + df.format(holiday.getTo().getTime());

                remoteViews.setTextViewText(R.id.widget_line1, holiName + until);

                // Display in WidgetHeading, used for Timetable NAME
                long tID = widget.getTimetableID(settings,mContext);
                Timetable t = timetableManager.fetch(tID);
                // The headline uses a fresh day of week here, while the lesson path uses the
                // captured day field.
                String widgetTitle = mWidgetHelper.getWidgetInfoHeadline(t, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), settings.getCurrentWeek());
                remoteViews.setTextViewText(R.id.widget_headline, widgetTitle);

                Intent intentMainpage = new Intent(mContext,
                        MainpageActivity.class);
                // Request code 0 and no flags, so each widget gets an equivalent intent that opens
                // the main page.
                PendingIntent pendingMain = PendingIntent.getActivity(
                        mContext, 0, intentMainpage, 0);
                remoteViews.setOnClickPendingIntent(R.id.widget_lessons,
                        pendingMain);
            } else {
                // ACTIVATE Upcoming Lessons IF No Holiday
                displayUpcomingLessons(widget, MAX_LESSONS_SMALL_WIDGET);
            }


            // completed all actions
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } // widget != null
        else
            Log.w(LOG_TAG, "widget with id: " + appWidgetId
                    + " not found");

    }

    /**
     * Same lookup as for small widgets, but for the big provider class.
     */
    public final void updateAllBigWidgets(AppWidgetManager appWidgetManager) {

        final ComponentName componentName = new ComponentName(mContext
                .getPackageName(), AppwidgetProviderBig.class.getName());
        final int[] widgetIDs = appWidgetManager.getAppWidgetIds(componentName);
        Log.d(LOG_TAG, "there are " + widgetIDs.length + " big widget ids.");
        for (final int appWidgetId : widgetIDs)
            updateBigAppwidget(appWidgetManager, appWidgetId);
    }

    /**
     * Public, but it depends on the fields set by updateWidgets.
     */
    public final void updateBigAppwidget(final AppWidgetManager appWidgetManager,
                                    int appWidgetId) {
        Log.i(LOG_TAG, "trying to update widget: " + appWidgetId);


        // Load Widget Settings from Internal Storage
        Widget widget = settings.loadWidgetConfig(appWidgetId);
        // Widget loaded?
        if (widget != null) {



            // Load Appearance (light or dark)
            if (widget.isLight()) {
                remoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.appwidget_new_42_light);
            } else {
                remoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.appwidget_new_42_dark);
            }


            // Only the plus version gets timetable content; otherwise the widget shows an info
            // text that links to the plus info screen.
            if (settings.isPlusVersion()) {
                //
                // Displays holiday when active
                //
                HolidayManager hm = new HolidayManager(mContext);
                Holiday holiday = hm.isHolyday(Calendar.getInstance());

                if (holiday != null) {
                    String holiName = "" + holiday.getName();
                    remoteViews.setTextViewText(R.id.widget_current_lesson, holiName);

                    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    String until = "" + mContext.getString(R.string.holidays_until_) + " " + df.format(holiday.getTo().getTime());
                    remoteViews.setTextViewText(R.id.widget_current_lesson_details, until);
                    // A single space blanks the upcoming-lessons line while a holiday is shown.
                    remoteViews.setTextViewText(R.id.widget_line1, " ");

                    // Display in WidgetHeading, used for Timetable NAME
                    long tID = widget.getTimetableID(settings,mContext);
                    Timetable t = timetableManager.fetch(tID);
                    String widgetTitle = mWidgetHelper.getWidgetInfoHeadline(t, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), settings.getCurrentWeek());
                    remoteViews.setTextViewText(R.id.widget_headline, widgetTitle);


                    Intent intentMainpage = new Intent(mContext,
                            MainpageActivity.class);
                    PendingIntent pendingMain = PendingIntent.getActivity(
                            mContext, 0, intentMainpage, 0);
                    remoteViews.setOnClickPendingIntent(R.id.widget_lessons,
                            pendingMain);
                } else {
                    // Show current Class and upcoming lesson

                    displayCurrentLesson(widget);
                    // Five upcoming lessons fit into the big layout, against two in the small one.
                    displayUpcomingLessons(widget, 5);
                }


                // Exams are shown whether or not a holiday is active.
                displayUpcomingExams();




            }
            /** Ansonsten - PlusInfo */
            else {

                // These three lines replace the lesson content in the non-plus case.
                remoteViews.setTextViewText(R.id.widget_current_lesson, mContext.getString(R.string.timetable_deluxe_plus));
                remoteViews.setTextViewText(R.id.widget_current_lesson_details, mContext.getString(R.string.widget_info_only_plus));
                remoteViews.setTextViewText(R.id.widget_line1, mContext.getString(R.string.widget_click_for_more_informations));

                // Load PlusInfo Activity
                Intent intentPlus = new Intent(mContext, PlusInfo.class);
                PendingIntent pendingMain = PendingIntent.getActivity(
                        mContext, 0, intentPlus, 0);
                remoteViews.setOnClickPendingIntent(
                        R.id.widget_lessons, pendingMain);
            }
            // Nothing reaches the home screen until this call; both branches above only change the
            // local views.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        } // widget != null
        else
            Log.w(LOG_TAG, "widget with id: " + appWidgetId
                    + " not found");
    }

    /**
     * Exams come from the settings' active timetable id, not from the widget's own timetable, so
     * every big widget lists the same exams.
     */
    private void displayUpcomingExams() {
        StringBuilder examString = new StringBuilder();
        // Upcoming Exams!

        ArrayList<Exam> upcoming = examManager.getUpcomingExams(settings.getNumberExamsForWidget(),settings.getActiveTimetableID());
        // An empty result shows the no-upcoming-exams text instead of a list.
        if (upcoming.size() > 0) {

            for (Exam e : upcoming) {
                examString.append(e.getSubject().getName());
                long timeleft = e.getTimeMillis() - Calendar.getInstance().getTimeInMillis();
                // 86400000 ms is one day, and integer division truncates.
                int timeleftDays = (int) (timeleft / 86400000);
                // Only more than one whole day shows days. For example, 36 hours left is 129600000
                // ms, which gives 1 day, so the hours branch shows 36 instead.
                if (timeleftDays > 1)
                    examString.append(mContext.getString(R.string.timeleft_days, timeleftDays) + ", ");
                else {
                    int timeleftHours = (int) (timeleft / (3600000));
                    examString.append(mContext.getString(R.string.timeleft_hours, timeleftHours) + ", ");
                }

            }
            // Removes the ", " after the last exam; the list is non-empty here, so at least one
            // separator was appended.
            examString.delete(examString.length() - 2, examString.length());

        } else
            examString.append(mContext.getString(R.string.no_upcoming_exams));

        remoteViews.setTextViewText(R.id.widget_upcoming_exams, examString.toString());

        // Start Exams Activity
        Intent intentPlus = new Intent(mContext, ExamActivity.class);
        // Tapping the exam line opens the exam screen.
        PendingIntent pendingExams = PendingIntent.getActivity(
                mContext, 0, intentPlus, 0);
        remoteViews.setOnClickPendingIntent(
                R.id.widget_upcoming_exams,
                pendingExams);
    }

    /**
     * Writes the headline and up to lessonCount upcoming lessons for the widget's timetable, using
     * the captured day and time.
     */
    private void displayUpcomingLessons(Widget widget, int lessonCount) {
        Log.d(LOG_TAG, "getting upcoming lessons for the widget");
        long timetableID = widget.getTimetableID(settings,mContext);
        Timetable selectedSchedule = timetableManager.fetch(timetableID);
        int week = settings.getCurrentWeek();
        String widgetTitle = mWidgetHelper.getWidgetInfoHeadline(selectedSchedule, day, week);
        remoteViews.setTextViewText(R.id.widget_headline, widgetTitle);

        // The lesson manager returns the lines as one ready string, which goes unchanged into
        // widget_line1.
        String upcominLessons  = lessonManager.getUpcomingLessons(timetableID, day, week, time, lessonCount);
        remoteViews.setTextViewText(R.id.widget_line1, upcominLessons);

        Intent intentMainpage = new Intent(mContext,
                MainpageActivity.class);
        PendingIntent pendingMain = PendingIntent.getActivity(
                mContext, 0, intentMainpage, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_lessons,
                pendingMain);
    }


    /**
     * Fills the current-lesson and details views; when no lesson is running, it falls back to the
     * time until the next lesson.
     */
    private void displayCurrentLesson(Widget widget) {
        Log.d(LOG_TAG, "display current lessons");
        // Load a list of lesosns for the widgets timetable

        long timetableId = widget.getTimetableID(settings,mContext);


        // Several overlapping lessons can be current at once; all of them are listed below.
        ArrayList<Lesson> lessonCurrent = lessonManager.getCurrentLessons(timetableId);
        StringBuilder currentLessonText = new StringBuilder();
        StringBuilder currentLessonDetails = new StringBuilder();

        // There is a current lesson
        if (lessonCurrent.size() > 0) {
            // Only the first current lesson decides which subject the tap opens.
            Lesson currentLesson = lessonCurrent.get(0);
            for (int i = 0; i < lessonCurrent.size(); i++) {
                // Line breaks separate the subjects and commas separate their details, so the two
                // texts stay in the same order.
                if (i>0) {
                    currentLessonText.append("\n");
                    currentLessonDetails.append(", ");
                }
                Lesson l = lessonCurrent.get(i);
                int timeleft = l.timeleft();

                String lessonTimeleft = mContext.getString(R.string.widget_current_lesson_timeleft, timeleft);
                currentLessonText.append(l.getSubject().getName() + lessonTimeleft);


                // Teacher and location are each appended only when present, so a lesson with
                // neither adds only the separator.
                if (l.getTeacher() != null)
                    currentLessonDetails.append(l.getTeacher());

                if (    l.getLocation() != null
                        && l.getLocation().getName().length() > 0) {

                    // The location must have a non-empty name to appear, after a " | " divider.
                    currentLessonDetails.append(" | " + l.getLocation());
                }
            }
            // Display Current Lesson(s)

            Intent soIntent = new Intent(mContext,
                    SubjectOverviewActivity.class);
            // FLAG_UPDATE_CURRENT on the next call makes this subject id replace the extra of the
            // intent shared under request code 0.
            soIntent.putExtra("subject_id", currentLesson.getSubjectId());
            // The current lesson's subject replaces the extras of an earlier intent.
            PendingIntent pendingExams = PendingIntent.getActivity(
                    mContext, 0, soIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(
                    R.id.widget_current_lesson,
                    pendingExams);



        }
        else {// Is there a next lesson?
            // The no-lesson text is always shown here; the details stay empty if no next lesson
            // exists.
            currentLessonText.append(mContext.getString(R.string.widget_currently_no_lesson));
            Lesson nextLesson = lessonManager.getNextLesson(timetableId, day, time);

            if (nextLesson != null) {
                Log.d(LOG_TAG, "next lesson will be: " + nextLesson.getSubject().getName());
                int timeleft = nextLesson.startsIn();
                // Only more than 60 minutes is split. For example, 135 becomes 2h 15m, while
                // exactly 60 stays in the minutes text.
                if (timeleft > 60) {
                    int timeleftMin = timeleft % 60;
                    timeleft /= 60;
                    String timeHM = "" + timeleft + "h " + timeleftMin + "m";
                    currentLessonDetails.append(mContext.getString(R.string.next_lesson_starts_in_XhXm, timeHM));
                } else
                    currentLessonDetails.append(mContext.getString(R.string.next_lesson_starts_in_X_minutes_, timeleft));

            } else
                // no next lesson
                Log.d(LOG_TAG, "next lesson is null");
        }

        // Both views are always set, so text from an earlier refresh is replaced even when a
        // builder is empty.
        remoteViews.setTextViewText(R.id.widget_current_lesson, currentLessonText);
        remoteViews.setTextViewText(R.id.widget_current_lesson_details, currentLessonDetails);
    }

    /**
     * Lists upcoming tasks in widget_lastline and makes widget_tasks open the task screen.
     */
    private void displayWidgetTasks() {
        Log.d(LOG_TAG, "load tasks for the widget");
        StringBuilder todo = new StringBuilder();
        // Load Notes
        TaskManager nm = new TaskManager(mContext);
        ArrayList<Task> tasks = nm.getUpcomingTasks();

        for (Task task : tasks) {
            // Each task starts on its own line with a non-breaking hyphen, so the dash stays with
            // the name.
            String noteTitle = "\n\u2011 " + task.getName();

            // replace spaces by non-breaking-spaces
            noteTitle = noteTitle.replace(" ", "\u00A0");
            todo.append(noteTitle);
        }
        int lastLineViewID = R.id.widget_lastline;
        // Every task adds at least three characters, so any task passes this check and an empty
        // list shows the nothing-to-do text.
        if (todo.length() > 2)
            remoteViews.setTextViewText(lastLineViewID, mContext.getString(R.string.widget_todo) + todo);
        else
            remoteViews.setTextViewText(lastLineViewID, mContext.getString(R.string.widget_nothing_todo));


        Intent intentNotes = new Intent(mContext,
                TaskActivity.class);
        // Request code 0 with no flags, as for the other plain launch intents.
        PendingIntent pendingIntentNotes = PendingIntent.getActivity(
                mContext, 0, intentNotes, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_tasks,
                pendingIntentNotes);
    }


}
