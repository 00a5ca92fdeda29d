package com.lorvoria.apache.commons.logging;

import accessibility.Binding;
import org.apache.commons.logging.Log;

/**
 * A log with a fixed message: each report writes that message, with the throwable when there is
 * one, as a warning.
 */
public final class WarningLog implements Binding<Throwable> {
	private final Log log;
	private final String message;

	/**
	 * Private: instances come only from of and binding.
	 */
	private WarningLog(final Log log, final String message) {
		this.log = log;
		this.message = message;
	}

	/** A wrapped log that reports the message. */
	public static WarningLog of(final Log log, final String message) {
		return new WarningLog(log, message);
	}

	/** A binding that reports the message, with the throwable it is given. */
	public static Binding<Throwable> binding(final Log log, final String message) {
		// The same object as of, typed as a Binding so callers see only accept.
		return new WarningLog(log, message);
	}

	/** Reports the message with the throwable. */
	public void report(final Throwable t) {
		// Without a throwable only the message is written, so the log is never handed a null
		// throwable.
		if (t == null) {
			log.warn(message);
		} else {
			log.warn(message, t);
		}
	}

	@Override
	public void accept(final Throwable t) {
		report(t);
	}
}
