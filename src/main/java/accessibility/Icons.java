/*
 * Supplies each editor icon as a fully transparent image: all but one are 16 by 16 through small,
 * and the loading icon is 32 by 32. Each call builds a new image, so no two callers get the same
 * icon object.
 */
package accessibility;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The editor's icons. No art ships, so each is a blank placeholder of its size.
 */
public final class Icons {
	private Icons() {
	}

	/** A transparent icon of the given size. */
	public static Icon blank(final int width, final int height) {
		// A new TYPE_INT_ARGB image starts with every pixel zero, alpha included, which is what
		// makes it transparent; a zero or negative size makes BufferedImage throw
		// IllegalArgumentException.
		return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}

	private static Icon small() {
		return blank(16, 16);
	}

	public static Icon loading() {
		return blank(32, 32);
	}

	public static Icon aboutIcon() {
		return small();
	}

	public static Icon webPageIcon() {
		return small();
	}

	public static Icon pluginIcon() {
		return small();
	}

	public static Icon helpIcon() {
		return small();
	}

	public static Icon checkerIcon() {
		return small();
	}

	public static Icon audioIcon() {
		return small();
	}

	public static Icon videoIcon() {
		return small();
	}

	public static Icon snippetIcon() {
		return small();
	}

	public static Icon oEmbedIcon() {
		return small();
	}

	public static Icon alignLeftToRightIcon() {
		return small();
	}

	public static Icon alignRightToLeftIcon() {
		return small();
	}

	public static Icon highlightColorIcon() {
		return small();
	}

	public static Icon textColorIcon() {
		return small();
	}

	public static Icon insertTableIcon() {
		return small();
	}

	public static Icon orderedListIcon() {
		return small();
	}

	public static Icon unorderedListIcon() {
		return small();
	}

	public static Icon pageWidthIcon() {
		return small();
	}
}
