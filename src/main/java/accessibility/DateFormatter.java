package accessibility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Formats and parses dates in one pattern, in English and GMT (as HTTP dates are). */
public final class DateFormatter {
	private final String pattern;
	public final FieldMapper<Date, String> formatFunction = new FieldMapper<Date, String>() {
		@Override
		public String apply(final Date date) {
			// SimpleDateFormat is not thread-safe, so each call gets its own and this mapper can
			// be shared.
			return format().format(date);
		}
	};

	private DateFormatter(final String pattern) {
		this.pattern = pattern;
	}

	public static DateFormatter forPattern(final String pattern) {
		return new DateFormatter(pattern);
	}

	/** Day and month names match whatever their case. */
	public Date parse(final String text) throws ParseException {
		// Lenient by default, so out-of-range days roll over: Feb 30 in a non-leap year parses as
		// Mar 2.
		return format().parse(text);
	}

	private SimpleDateFormat format() {
		// The US locale keeps day and month names English whatever the system locale.
		final SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		// GMT, so formatted and parsed times never shift with the local zone.
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f;
	}
}
