package com.lorvoria.apache.commons.logging;

import accessibility.LoggedOptional;
import accessibility.OptionalResult;
import org.apache.commons.logging.Log;

/** Writes a LoggedOptional's log to a Log (debug on success, warnings on failure) and ends it as a result. */
public final class ResultLogging {
	private ResultLogging() {
	}

	public static <T> OptionalResult<T> logResult(final LoggedOptional<T> value, final Log log) {
		for (final String line : value.getLog()) {
			// The level follows the whole value, not the line: every line is debug when a value is
			// present, otherwise a warning.
			if (value.hasValue()) {
				log.debug(line);
			} else {
				log.warn(line);
			}
		}
		return new OptionalResult<T>(value.getValue(), value.getLog());
	}
}
