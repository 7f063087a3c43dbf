package com.fenreno.timetable.app.background.jobs;

import com.evernote.android.job.Job;

/**
 * Creates the program's background jobs for the job library by their tag.
 */
public class JobCreator implements com.evernote.android.job.JobCreator {

    /**
     * @return the job for the tag, or null for a tag that is not one of the program's jobs
     */
    @Override
    public Job create(String tag) {
        // No background job of the program is written yet, so every tag is left to other creators.
        return null;
    }
}
