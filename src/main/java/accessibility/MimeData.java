package accessibility;

import java.util.Collection;

/** MIME data grouped in sections. */
public final class MimeData {
	private MimeData() {
	}

	/** A section and its items. */
	public interface Section {
		/**
		 * The items of one section. MimeItem declares no members of its own.
		 */
		Collection<MimeItem> getItems();
	}
}
