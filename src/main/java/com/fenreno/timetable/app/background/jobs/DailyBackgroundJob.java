/*
 * Runs once a day through the job library's DailyJob: it first plans the background work again and
 * then refreshes the widgets. schedule adds the job only when nothing is planned under its tag.
 */
package com.fenreno.timetable.app.background.jobs;

import android.support.annotation.NonNull;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.fenreno.timetable.app.background.scheduler.BackgroundScheduler;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

import java.util.concurrent.TimeUnit;

/**
 * Early each day: plans the day's lesson notifications and muting, and shows the new day in the
 * widgets.
 */
public class DailyBackgroundJob extends DailyJob {

    public static final String TAG = "daily_background";

    /**
     * Plans the job for each day between 0:05 and 1:00; a job already planned is kept.
     */
    public static void schedule() {
        // Checking the tag first keeps repeated calls, such as the weekly job's, from planning a
        // second copy.
        if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
            DailyJob.schedule(new JobRequest.Builder(TAG), TimeUnit.MINUTES.toMillis(5), TimeUnit.HOURS.toMillis(1));
        }
    }

    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(@NonNull Params params) {
        BackgroundScheduler.schedule();
        WidgetUpdater.update();
        // Returns SUCCESS once both calls return; with this result the job library plans the next
        // day's run.
        return DailyJobResult.SUCCESS;
    }
}
