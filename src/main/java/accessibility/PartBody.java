/*
 * Represents a multipart part's content as something that writes itself to a stream. Text is
 * encoded with the given charset on every write, and a file is read from disk only when written,
 * so it must still exist then.
 */
package accessibility;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** The content of one multipart form part. */
public abstract class PartBody {
	public abstract void writeTo(OutputStream out) throws IOException;

	public static PartBody fromText(final String text, final Charset charset) {
		return new PartBody() {
			@Override
			public void writeTo(final OutputStream out) throws IOException {
				out.write(text.getBytes(charset));
			}
		};
	}

	public static PartBody fromFile(final File file) {
		return new PartBody() {
			@Override
			public void writeTo(final OutputStream out) throws IOException {
				Files.copy(file.toPath(), out);
			}
		};
	}
}
