/*
 * Runs as a periodic job every seven days and, when it runs, asks the daily job and the widget
 * updater to plan themselves again.
 */
package com.fenreno.timetable.app.background.jobs;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

import java.util.concurrent.TimeUnit;

/**
 * Once a week, for a program not opened in between: plans the daily job and the widgets' hourly
 * update again, should either have been lost.
 */
public class WeeklyBackgroundJob extends Job {

    public static final String TAG = "weekly_background";

    /**
     * Plans the job every seven days; a job already planned is kept.
     */
    public static void schedule() {
        if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
            // Periodic with a seven-day interval, so the job library repeats it without this
            // method being called again.
            new JobRequest.Builder(TAG).setPeriodic(TimeUnit.DAYS.toMillis(7)).build().schedule();
        }
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // DailyBackgroundJob.schedule returns at once when its job is still planned, so this call
        // only restores a lost one.
        DailyBackgroundJob.schedule();
        WidgetUpdater.schedule();
        return Result.SUCCESS;
    }
}
