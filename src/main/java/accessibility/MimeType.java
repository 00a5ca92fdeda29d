/*
 * MIME types of upload parts; toString gives the MIME string, such as text/plain, not the constant
 * name.
 */
package accessibility;

/** MIME types of upload parts. */
public enum MimeType {
	text_plain("text/plain"), application_octet_stream("application/octet-stream");

	private final String name;

	MimeType(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
