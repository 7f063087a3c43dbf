/*
 * Decides whether an error goes to reporting by walking its cause chain for expected network and
 * sign-in errors.
 */
package com.fenreno.timetable.app.core.error;

import java.io.IOException;

import de.fenreno.cloudapi.helper.account.NoCredentialsError;
import de.fenreno.cloudapi.helper.error.OfflineError;

/**
 * Tells apart the errors that are worth reporting from those the app expects and handles itself.
 */
public class ErrorUtils {

    /**
     * An error is reported unless it or one of its causes is expected: no network or a network
     * failure (offline, timeout, unknown host, refused connection and the other I/O errors) or a
     * missing sign-in. Server errors and everything else are reported.
     */
    public static boolean shouldReport(Throwable throwable) {
        // Follows getCause to the end; a throwable that is its own cause stops the walk instead of
        // looping on itself.
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof OfflineError || t instanceof IOException || t instanceof NoCredentialsError) {
                return false;
            }
        }
        // A null throwable is never reported.
        return throwable != null;
    }
}
