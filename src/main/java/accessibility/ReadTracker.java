package accessibility;

import java.nio.charset.StandardCharsets;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Writes the bytes that pass through a tracked stream to the debug log. */
public final class ReadTracker {
	private static final Log log = LogFactory.getLog(ReadTracker.class);

	private ReadTracker() {
	}

	/**
	 * ISO-8859-1 maps every byte to one character, so any data logs without decoding errors.
	 */
	public static void record(final byte[] b, final int off, final int len) {
		log.debug("HTTP data: " + new String(b, off, len, StandardCharsets.ISO_8859_1));
	}

	/**
	 * Only the low 8 bits are kept; for example, 0x141 logs as 0x41.
	 */
	public static void record(final int b) {
		record(new byte[] {(byte) b}, 0, 1);
	}
}
