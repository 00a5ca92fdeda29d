package accessibility;

/**
 * A Binding whose callers name its method onValue.
 */
public abstract class Sink<T> implements Binding<T> {
	public abstract void onValue(T value);

	@Override
	public final void accept(final T value) {
		// Final, so subclasses override onValue and accept always reaches it.
		onValue(value);
	}
}
