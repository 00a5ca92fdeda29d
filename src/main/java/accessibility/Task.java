package accessibility;

/**
 * A piece of work. As a LazyValue it runs the work and yields null, so a task can stand where a
 * value is evaluated.
 */
public abstract class Task implements Runnable, LazyValue<Object> {
	@Override
	public abstract void run();

	@Override
	public Object get() {
		run();
		// Always null, after the work has run.
		return null;
	}
}
