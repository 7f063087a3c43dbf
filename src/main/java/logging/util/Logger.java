/*
 * Static wrappers over Timber, so callers need no Timber import; Timber discards the messages
 * unless a Tree is planted.
 */
package logging.util;

import timber.log.Timber;

/**
 * Static log calls that go to Timber.
 */
public class Logger {

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void warn(Throwable throwable) {
        Timber.w(throwable);
    }

    public static void error(Throwable throwable) {
        Timber.e(throwable);
    }
}
