package accessibility;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Task helpers.
 */
public final class Tasks {
	private Tasks() {
	}

	/** A task that runs the given one the first time it is run and does nothing after. */
	public static Task once(final Task task) {
		final AtomicBoolean done = new AtomicBoolean();
		return new Task() {
			@Override
			public void run() {
				// compareAndSet admits one caller even under concurrent runs; a run that throws
				// still counts as done.
				if (done.compareAndSet(false, true)) {
					task.run();
				}
			}
		};
	}
}
