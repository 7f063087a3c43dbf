/*
 * Checks how ErrorUtils.shouldReport sorts exceptions. Offline, timeout, unknown-host and
 * missing-password errors return false, even when a network error is only the cause of another
 * exception. Server errors and program errors return true. Each test builds its exceptions
 * directly and needs no setup.
 */
package com.fenreno.timetable.app.core.error;

import org.junit.Test;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import de.fenreno.cloudapi.CloudServerError;
import de.fenreno.cloudapi.helper.account.NoPasswordException;
import de.fenreno.cloudapi.helper.error.OfflineError;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ErrorUtilsTest {

    @Test
    public void expectedNetworkAndSignInErrorsAreNotReported() {
        assertFalse(ErrorUtils.shouldReport(new OfflineError()));
        assertFalse(ErrorUtils.shouldReport(new SocketTimeoutException()));
        assertFalse(ErrorUtils.shouldReport(new UnknownHostException("example.org")));
        assertFalse(ErrorUtils.shouldReport(new NoPasswordException()));
    }

    @Test
    public void aWrappedNetworkErrorIsNotReported() {
        assertFalse(ErrorUtils.shouldReport(new RuntimeException(new SocketTimeoutException())));
    }

    @Test
    public void serverAndProgramErrorsAreReported() {
        assertTrue(ErrorUtils.shouldReport(new CloudServerError(503)));
        assertTrue(ErrorUtils.shouldReport(new IllegalStateException("bad state")));
        // A null throwable is not reported either, so a caller holding no error gets false.
        assertFalse(ErrorUtils.shouldReport(null));
    }
}
