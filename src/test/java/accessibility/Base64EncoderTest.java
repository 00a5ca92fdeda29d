package accessibility;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

public class Base64EncoderTest {
	@Test
	public void encodesWithPaddingForEveryRemainder() {
		final byte[] data = {(byte) 0xfb, (byte) 0xff, 0x00, 0x41, 0x7f};
		for (int n = 0; n <= data.length; n++) {
			final byte[] part = java.util.Arrays.copyOf(data, n);
			assertEquals(Base64.getEncoder().encodeToString(part), new String(Base64Encoder.encode(part)));
		}
	}
}
