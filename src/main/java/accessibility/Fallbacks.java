package accessibility;

import com.lorvoria.apache.commons.logging.WarningLog;

/** What to do when a value is missing. */
public final class Fallbacks {
    private Fallbacks() {
    }

    /** A task that reports to the log, with the throwable (which may be null). */
    public static Task reportTo(final WarningLog log, final Throwable t) {
        return new Task() {
            @Override
            public void run() {
                // Reports only when the task runs; a null throwable is passed on as it is.
                log.report(t);
            }
        };
    }
}
