/*
 * Holds no members; the private constructor blocks instantiation.
 */
package accessibility;

public final class Utils {
	private Utils() {}
}
