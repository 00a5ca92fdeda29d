/*
 * Has no state or behaviour; ComponentScreenshot creates one in its default constructor and stores
 * it.
 */
package accessibility;

public final class ScreenshotHelper {
}
