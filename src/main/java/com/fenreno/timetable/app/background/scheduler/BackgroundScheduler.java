/*
 * Runs the lesson background work as an android-job Job. Each run plans the lesson notifications,
 * sets muting for the lessons running now and refreshes the widgets. It then schedules itself once
 * more under the same tag, exactly at the next of these times: each running lesson's end and the
 * moment one end lead time before it, and the next lesson's start and the moment one start lead
 * time before it. The chain goes on only while such a future time exists; schedule() starts it
 * afresh.
 */
package com.fenreno.timetable.app.background.scheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.background.muting.MutingManager;
import com.fenreno.timetable.app.background.notification.LessonNotificator;
import com.fenreno.timetable.app.entity.LessonRepository;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;
import com.fenreno.utilities.TimeUtils;
import com.fenreno.utilities.Week;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import timber.log.Timber;

/**
 * The work at the turns of the current timetable's lessons: the lesson notifications, muting and
 * the widgets. Each run does what is due now and plans the next run at the next turn: the lead
 * time before the next lesson starts, its start, the lead time before it ends and its end.
 */
public class BackgroundScheduler extends Job {

    /**
     * With setUpdateCurrent(true), scheduling under this tag replaces any pending request for the
     * job.
     */
    public static final String TAG = "lesson_background";

    /**
     * Runs the lesson work now; the run plans the next one, in place of any planned before.
     */
    public static void schedule() {
        new JobRequest.Builder(TAG).startNow().setUpdateCurrent(true).build().schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        final Context context = getContext();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Notifications are planned first, before muting and the widgets.
        new LessonNotificator(context, preferences).scheduleNotifications();

        final LessonRepository lessons = new LessonRepository(new LessonDao(context), new GradeDao(context),
                new TimetableRepository(context).getOrCreateTimetable(R.string.timetable), new HolidayDao(context),
                new Week(preferences, LocalDate.now()));
        // The code treats this list as the lessons running now: its first entry decides muting,
        // and an empty list gives the ringer back.
        final List<Lesson> current = lessons.getLessons(0, 0);
        new MutingManager(context).updateMuting(current.isEmpty() ? null : current.get(0));
        WidgetUpdater.update();

        final long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;
        for (Lesson lesson : current) {
            // Lead times are in seconds, hence the factor of 1000. For example, a lesson ending at
            // 10:45 with a 300 s end lead time gives 10:40 and 10:45; at 10:00 the earlier one,
            // 10:40, becomes next.
            final long end = TimeUtils.toCalendar(lesson.getDate(), lesson.getEndMinute()).getTimeInMillis();
            next = earliestAfter(now, next, end - LessonNotificator.getEndLeadTime(context) * 1000L, end);
        }
        final Lesson nextLesson = lessons.getNextLesson(LocalDateTime.now());
        if (nextLesson != null) {
            final long start = TimeUtils.toCalendar(nextLesson.getDate(), nextLesson.getStartMinute()).getTimeInMillis();
            next = earliestAfter(now, next, start - LessonNotificator.getStartLeadTime(context) * 1000L, start);
        }
        // Long.MAX_VALUE means no future time was found, so no further run is planned until
        // schedule() is called again.
        if (next != Long.MAX_VALUE) {
            Timber.d("next lesson work in %d s", (next - now) / 1000);
            // The delay is always positive, because earliestAfter only keeps times strictly after
            // now.
            new JobRequest.Builder(TAG).setExact(next - now).setUpdateCurrent(true).build().schedule();
        }
        return Result.SUCCESS;
    }

    /**
     * @return the earliest of next and the times that lie after now
     */
    private static long earliestAfter(long now, long next, long... times) {
        for (long time : times) {
            // Times equal to now are left out, so a run never schedules itself at the very moment
            // it is already running; each value replaces next only if it is earlier.
            if (time > now && time < next) {
                next = time;
            }
        }
        return next;
    }
}
