/*
 * Test helper for the background tests. setUp swaps in an inline executor, clears the job
 * library's singleton, builds a new manager with the program's JobCreator and shifts the default
 * time zone so the clock reads noon; tearDown puts the zone and library settings back. run takes
 * each request planned under a tag and starts it through whichever route Android holds it on: an
 * alarm, the job scheduler or the library's own queue. storeLesson saves a subject and a lesson
 * placed relative to now on today's weekday.
 */
package com.fenreno.timetable.app.background;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;
import com.evernote.android.job.v21.PlatformJobService;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.background.jobs.JobCreator;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.threeten.bp.LocalDateTime;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests of the background work: the job library's planned jobs run where Android holds
 * them, on the test's thread, and lessons are stored around the clock's time, which
 * a time zone keeps near noon so that they stay on today.
 */
public class Jobs {

    /**
     * The zone in force before setUp, put back by tearDown; it holds a meaningful value only
     * between those two calls.
     */
    private static TimeZone zone;

    /**
     * Gives the test's application a job manager of its own (the library keeps the first test's
     * one, which plans with that application's scheduler) and moves the default time zone so that
     * the clock reads between 11:00 and 13:00.
     */
    public static void setUp() {
        zone = TimeZone.getDefault();
        final int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offsets the zone by the hours from UTC to noon. At 15:40 UTC this gives "GMT-3" and a
        // local time of 12:40; at 00:10 UTC it gives "GMT+12". Minutes are untouched, so local
        // time stays between 12:00 and 12:59, and offsets of a few hours keep lessons on today.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        // Runs each task on the caller's thread, so job work started by run finishes before run
        // returns and the asserts see its result.
        JobConfig.setExecutorService(new AbstractExecutorService() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }

            @Override
            public void shutdown() {
            }

            @Override
            public List<Runnable> shutdownNow() {
                return null;
            }

            @Override
            public boolean isShutdown() {
                return false;
            }

            @Override
            public boolean isTerminated() {
                return false;
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) {
                return true;
            }
        });
        try {
            final Field instance = JobManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clears the library's cached instance through its static field, so create below
            // builds a manager for this test's application instead of returning the old one.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The JobCreator turns the tags the tests plan into the program's jobs; without it,
        // planned requests could not be run.
        JobManager.create(RuntimeEnvironment.getApplication()).addJobCreator(new JobCreator());
    }

    public static void tearDown() {
        TimeZone.setDefault(zone);
        // Resets the library settings changed in setUp before the next test.
        JobConfig.reset();
    }

    public static Set<JobRequest> planned(String tag) {
        // Reads from the manager made by setUp, so it must only be called after setUp.
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /**
     * Runs each job planned under the tag where Android holds it: the job scheduler starts the
     * library's job service, an alarm's broadcast starts its exact service, and the work the library
     * queues to run now (which Robolectric's job scheduler keeps no item of) runs as that queue's
     * service runs it.
     */
    public static void run(String tag) {
        final Application context = RuntimeEnvironment.getApplication();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobRequest request : planned(tag)) {
            final int id = request.getJobId();
            // Alarms are checked first: a request planned as an alarm is found by the job id in
            // its saved intent.
            final ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(alarms, id);
            if (alarm != null) {
                alarms.fireAlarm(alarm);
                // Firing the alarm and idling the main looper delivers the broadcast, whose
                // receiver starts the exact alarm service. That started intent then drives the
                // service built on the next line.
                shadowOf(Looper.getMainLooper()).idle();
                Robolectric.buildService(PlatformAlarmServiceExact.class, shadowOf(context).getNextStartedService())
                        .create().startCommand(0, 1);
            } else if (scheduler.getPendingJob(id) != null) {
                // The request is pending in Robolectric's job scheduler, so the library's job
                // service is started with parameters carrying the job id and its stored extras.
                Robolectric.setupService(PlatformJobService.class).onStartJob(new JobParameters(null, null, id,
                        scheduler.getPendingJob(id).getExtras(), new Bundle(), null, 0, false, false, false, null, null, null));
            } else {
                // The request is neither an alarm nor a scheduled job, so it waits in the
                // library's queue for immediate work. It is fetched by id and run through the
                // library's shared runner, with the job service as its context.
                final JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                        new JobCat("test"), id);
                common.executeJobRequest(common.getPendingRequest(true, true), null);
            }
        }
    }

    private static ShadowAlarmManager.ScheduledAlarm alarmOf(ShadowAlarmManager alarms, int jobId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms set by the library carry the job id under this extra; any other alarm reads
            // -1.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("EXTRA_JOB_ID", -1) == jobId) {
                return alarm;
            }
        }
        // No alarm holds the job, so run falls through to the job scheduler branch.
        return null;
    }

    /**
     * Stores a lesson of the current timetable today, from the given minutes after now to the
     * given minutes after now (negative: before).
     */
    public static Lesson storeLesson(Context context, String subjectName, int fromMinutes, int toMinutes) {
        final Subject subject = new Subject();
        subject.setName(subjectName);
        subject.setColor(0xff3366cc);
        final SubjectDao subjects = new SubjectDao(context);
        subjects.save(subject);
        final LocalDateTime now = LocalDateTime.now();
        // Minute of the day: at 12:20 this is 740, so a fromMinutes of 2 gives a start of 742.
        // While setUp holds, it stays between 720 and 779.
        final int minute = now.getHour() * 60 + now.getMinute();
        final Lesson lesson = new Lesson();
        // The lesson belongs to the timetable the repository returns, or creates, for this name
        // resource.
        lesson.setTimetableId(new TimetableRepository(context).getOrCreateTimetable(R.string.timetable).getId());
        lesson.setSubjectId(subject.getId());
        // Threeten numbers Monday 1 to Sunday 7; this maps Sunday to 1, Monday to 2 and Saturday
        // to 7.
        lesson.setDayOfWeek(now.getDayOfWeek().getValue() % 7 + 1);
        lesson.setStartMinute(minute + fromMinutes);
        lesson.setEndMinute(minute + toMinutes);
        new LessonDao(context).save(lesson);
        return lesson;
    }
}
