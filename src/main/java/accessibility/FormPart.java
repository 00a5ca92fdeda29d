/*
 * Builds the header block of one multipart/form-data part once, at creation, then writes it as
 * UTF-8 bytes followed by the body.
 */
package accessibility;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** One part of a multipart/form-data body: its headers and content. */
public final class FormPart {
	private final String head;
	private final PartBody body;

	private FormPart(final String head, final PartBody body) {
		this.head = head;
		this.body = body;
	}

	public static FormPart create(final String name, final MimeType type, final Optional<String> fileName, final Optional<Charset> charset, final PartBody body) {
		// The name and file name go inside quotes just as given.
		final String file = fileName.isSome() ? "; filename=\"" + fileName.get() + "\"" : "";
		final String cs = charset.isSome() ? "; charset=" + charset.get().name() : "";
		// Example: name file, file name a.txt, charset UTF-8 gives a Content-Disposition line with
		// filename="a.txt", then Content-Type with "; charset=UTF-8", each ended by CRLF, and an
		// empty line before the content.
		return new FormPart("Content-Disposition: form-data; name=\"" + name + "\"" + file + "\r\nContent-Type: " + type + cs + "\r\n\r\n", body);
	}

	void writeTo(final OutputStream out) throws IOException {
		out.write(head.getBytes(StandardCharsets.UTF_8));
		body.writeTo(out);
	}
}
