package com.lorvoria.apache.commons.logging;

import accessibility.FieldMapper;
import accessibility.PairConsumer;
import org.apache.commons.logging.Log;

/** Log helpers for value chains: a pass-through mapper that logs each value, and a failure logger. */
public final class ChainLogging {
	private ChainLogging() {
	}

	/** A mapper that writes the value to the log at debug level and returns it unchanged. */
	public static <T> FieldMapper<T, T> debugValue(final Log log) {
		// Logged as an Object message; a null value goes to the log as it is and is still
		// returned.
		return new FieldMapper<T, T>() {
			@Override
			public T apply(final T value) {
				log.debug(value);
				return value;
			}
		};
	}

	/** Writes a failure's message and throwable to the log as an error. */
	public static PairConsumer<String, Throwable> errorLogger(final Log log) {
		return new PairConsumer<String, Throwable>() {
			@Override
			public void accept(final String message, final Throwable t) {
				// Both arguments go to the log unchanged, the throwable as the cause rather than
				// folded into the message.
				log.error(message, t);
			}
		};
	}
}
