/*
 * Provides a FieldMapper that turns a Charset into its canonical name, for code that maps over
 * charsets.
 */
package accessibility;

import java.nio.charset.Charset;

/** Functions on charsets. */
public final class CharsetFunctions {
	private CharsetFunctions() {
	}

	public static FieldMapper<Charset, String> toName() {
		return new FieldMapper<Charset, String>() {
			@Override
			public String apply(final Charset charset) {
				return charset.name();
			}
		};
	}
}
