package accessibility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks off the Swing event thread, on daemon threads.
 */
public final class BackgroundExecutor {
	/**
	 * One cached pool is shared by the whole JVM. It reuses idle threads, adds a new one when all
	 * are busy, and names each one "editor-background".
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(final Runnable r) {
			final Thread t = new Thread(r, "editor-background");
			// Daemon threads let the JVM exit without the pool being shut down, and nothing here
			// shuts it down.
			t.setDaemon(true);
			return t;
		}
	});

	private BackgroundExecutor() {
	}

	public static void execute(final Task task) {
		EXECUTOR.execute(task);
	}
}
