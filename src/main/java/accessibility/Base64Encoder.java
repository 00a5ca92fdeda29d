package accessibility;

/**
 * Helper class for encoding bytes as Base64.
 */
public final class Base64Encoder {

  /** Maps Base64 digit code to digits. */
  private static final char[] ALPHABET = new char[64];

  static {
    int i = 0;
    for (char c = 'A'; c <= 'Z'; c++) {
      ALPHABET[i++] = c;
    }
    for (char c = 'a'; c <= 'z'; c++) {
      ALPHABET[i++] = c;
    }
    for (char c = '0'; c <= '9'; c++) {
      ALPHABET[i++] = c;
    }
    ALPHABET[i++] = '+';
    ALPHABET[i] = '/';
  }

  /** Maps digit to Base64 digit code. -1 if invalid. */
  private static final byte[] DECODE_TABLE = new byte[128];

  static {
    for (int i = 0; i < DECODE_TABLE.length; i++) {
      DECODE_TABLE[i] = -1;
    }
    for (int i = 0; i < 64; i++) {
      DECODE_TABLE[ALPHABET[i]] = (byte)i;
    }
  }

  /**
   * Output is padded to a multiple of four characters, for example 4 bytes become 8 characters,
   * the last two being '='.
   */
  public static char[] encode(byte[] b) {
    int len = b.length;

    // This is the number of significant characters before padding, for example (4*4+2)/3 = 6.
    final int chars = (len * 4 + 2) / 3;
    char[] encoded = new char[(len + 2) / 3 << 2];

    int i = 0;
    int j = 0;
    while (i < len) {
      // Copy in a group of 3 bytes
      int b0 = b[i++] & 0xff;
      int b1 = (i < len) ? b[i++] & 0xff : 0;
      int b2 = (i < len) ? b[i++] & 0xff : 0;

      // Output the encoded bytes
      int c0 = b0 >>> 2;
      int c1 = ((b0 & 0x3) << 4) | (b1 >>> 4);
      int c2 = ((b1 & 0x0f) << 2) | (b2 >>> 6);
      int c3 = b2 & 0x3f;
      encoded[j++] = ALPHABET[c0];
      encoded[j++] = ALPHABET[c1];
      encoded[j] = (j < chars) ? ALPHABET[c2] : '=';
      j++;
      encoded[j] = (j < chars) ? ALPHABET[c3] : '=';
      j++;
    }

    return encoded;
  }

}
