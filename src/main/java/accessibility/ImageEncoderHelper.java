/*
 * Has no state or behaviour; ImageBase64Encoder creates one and keeps it in a field.
 */
package accessibility;

public final class ImageEncoderHelper {
}
