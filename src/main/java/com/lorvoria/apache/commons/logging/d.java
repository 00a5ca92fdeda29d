package com.lorvoria.apache.commons.logging;

import accessibility.Binding;
import org.apache.commons.logging.Log;

/**
 * A log with a fixed message: each report writes that message, with the throwable when there is
 * one, as a warning.
 */
public final class d implements Binding<Throwable> {
	private final Log log;
	private final String message;

	private d(final Log log, final String message) {
		this.log = log;
		this.message = message;
	}

	/** A wrapped log that reports the message. */
	public static d c(final Log log, final String message) {
		return new d(log, message);
	}

	/** A binding that reports the message, with the throwable it is given. */
	public static Binding<Throwable> b(final Log log, final String message) {
		return new d(log, message);
	}

	/** Reports the message with the throwable. */
	public void a_3(final Throwable t) {
		if (t == null) {
			log.warn(message);
		} else {
			log.warn(message, t);
		}
	}

	@Override
	public void accept(final Throwable t) {
		a_3(t);
	}
}
