package accessibility;

import java.util.List;

/** Text helpers. */
public final class Texts {
	private Texts() {
	}

	public static String join(final String separator, final List<?> parts) {
		final StringBuilder sb = new StringBuilder();
		String sep = "";
		for (final Object part : parts) {
			sb.append(sep).append(part);
			sep = separator;
		}
		return sb.toString();
	}
}
