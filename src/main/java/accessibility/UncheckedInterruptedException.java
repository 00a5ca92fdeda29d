package accessibility;

/** An interrupt passed up through code that cannot throw InterruptedException; the thread stays interrupted. */
public class UncheckedInterruptedException extends RuntimeException {
	public UncheckedInterruptedException(final InterruptedException cause) {
		super(cause);
		Thread.currentThread().interrupt();
	}
}
