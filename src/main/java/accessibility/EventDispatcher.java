package accessibility;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Runs work on the Swing event thread.
 */
public final class EventDispatcher {
	private EventDispatcher() {
	}

	/** Runs the task on the event thread and waits for it; on the event thread it runs at once. */
	public static void invoke(final Task task) {
		// Task is also a LazyValue, so this shares evaluate's waiting and failure handling; the
		// value is discarded.
		evaluate(task);
	}

	/** Evaluates the value on the event thread and returns it. */
	public static <T> T evaluate(final LazyValue<T> value) {
		if (SwingUtilities.isEventDispatchThread()) {
			// Running inline here matters because invokeAndWait throws when called on the event
			// thread.
			return value.get();
		}
		final AtomicReference<T> result = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					result.set(value.get());
				}
			});
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set; the method then returns whatever was stored, possibly
			// null.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			final Throwable cause = e.getCause();
			// Unchecked failures reach the caller as thrown; anything else is wrapped in
			// IllegalStateException.
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
		return result.get();
	}

	/** Queues the work on the event thread and returns at once. */
	public static void dispatch(final LazyValue<?> value) {
		// Failures in the work go to the event thread's handler, not to this caller.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				value.get();
			}
		});
	}

	public static void invokeLater(final Task task) {
		SwingUtilities.invokeLater(task);
	}

	/** Runs the task at once on the event thread, else queues it there. */
	public static void runOnEventThread(final Task task) {
		// On the event thread this finishes before returning; elsewhere the caller does not wait.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	/** A value that is evaluated on the event thread whatever thread asks for it. */
	public static <T> LazyValue<T> wrap(final LazyValue<T> value) {
		return new LazyValue<T>() {
			@Override
			public T get() {
				return evaluate(value);
			}
		};
	}

	/** A consumer whose calls run on the event thread. */
	public static <A, B> PairConsumer<A, B> wrap(final PairConsumer<A, B> consumer) {
		return new PairConsumer<A, B>() {
			@Override
			public void accept(final A a, final B b) {
				// Each accept blocks its calling thread until the consumer has run.
				invoke(new Task() {
					@Override
					public void run() {
						consumer.accept(a, b);
					}
				});
			}
		};
	}
}
