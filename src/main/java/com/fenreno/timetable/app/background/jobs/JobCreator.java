/*
 * Returns a fresh job instance for each tag when the job library needs to run a planned job.
 */
package com.fenreno.timetable.app.background.jobs;

import com.evernote.android.job.Job;
import com.fenreno.timetable.app.background.scheduler.BackgroundScheduler;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

/**
 * Creates the program's background jobs for the job library by their tag.
 */
public class JobCreator implements com.evernote.android.job.JobCreator {

    /**
     * @return the job for the tag, or null for a tag that is not one of the program's jobs
     */
    @Override
    public Job create(String tag) {
        // Each TAG constant is a case label, so two equal tags would stop this switch from
        // compiling, and every job class needs its own tag; a null tag throws a
        // NullPointerException at the switch.
        switch (tag) {
            case DailyBackgroundJob.TAG:
                return new DailyBackgroundJob();
            case WeeklyBackgroundJob.TAG:
                return new WeeklyBackgroundJob();
            case BackgroundScheduler.TAG:
                return new BackgroundScheduler();
            case WidgetUpdater.TAG:
                return new WidgetUpdater();
            default:
                return null;
        }
    }
}
