package accessibility;

import com.lorvoria.apache.commons.logging.d;

/** What to do when a value is missing. */
public final class Fallbacks {
    private Fallbacks() {
    }

    /** A task that reports to the log, with the throwable (which may be null). */
    public static Task reportTo(final d log, final Throwable t) {
        return new Task() {
            @Override
            public void run() {
                log.a_3(t);
            }
        };
    }
}
