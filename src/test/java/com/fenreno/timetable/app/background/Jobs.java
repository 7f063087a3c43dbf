package com.fenreno.timetable.app.background;

import android.app.Service;
import android.content.Context;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.threeten.bp.LocalDateTime;

/**
 * For the tests of the background work: the job library's planned jobs run as its platform
 * service runs them, on the test's thread, and lessons are stored around the clock's time, which
 * a time zone keeps near noon so that they stay on today.
 */
public class Jobs {

    private static TimeZone zone;

    /**
     * Forgets the jobs planned by earlier tests and moves the default time zone so that the clock
     * reads between 11:00 and 13:00.
     */
    public static void setUp() {
        JobManager.instance().cancelAll();
        zone = TimeZone.getDefault();
        final int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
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
    }

    public static void tearDown() {
        TimeZone.setDefault(zone);
        JobConfig.reset();
    }

    public static Set<JobRequest> planned(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /**
     * Runs each job planned under the tag.
     */
    public static void run(String tag) {
        final Service service = Robolectric.setupService(PlatformJobService.class);
        for (JobRequest request : planned(tag)) {
            final JobProxy.Common common = new JobProxy.Common(service, new JobCat("test"), request.getJobId());
            common.executeJobRequest(common.getPendingRequest(true, true), null);
        }
    }

    /**
     * Stores a lesson of the current timetable today, from the given minutes after now to the
     * given minutes after now (negative: before).
     */
    public static Lesson storeLesson(Context context, String subjectName, int fromMinutes, int toMinutes) {
        final Subject subject = new Subject();
        subject.setName(subjectName);
        final SubjectDao subjects = new SubjectDao(context);
        subjects.save(subject);
        final LocalDateTime now = LocalDateTime.now();
        final int minute = now.getHour() * 60 + now.getMinute();
        final Lesson lesson = new Lesson();
        lesson.setTimetableId(new TimetableRepository(context).getOrCreateTimetable(R.string.timetable).getId());
        lesson.setSubjectId(subject.getId());
        lesson.setDayOfWeek(now.getDayOfWeek().getValue() % 7 + 1);
        lesson.setStartMinute(minute + fromMinutes);
        lesson.setEndMinute(minute + toMinutes);
        new LessonDao(context).save(lesson);
        return lesson;
    }
}
