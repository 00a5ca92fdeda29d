package accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ConversionsTest {
	private static final LazyValue<Double> DEFAULT = ConstantValue.of(16d);

	private static double size(final String text, final boolean round) {
		return Conversions.parse(text, ConstantValue.of(round)).resolve(DEFAULT);
	}

	@Test
	public void unitsResolveAgainstTheDefaultSize() {
		assertEquals(15.6, size(" 12PT ", false), 1e-9);
		assertEquals(12, size("-12px", false), 1e-9);
		assertEquals(24, size("150%", false), 1e-9);
		assertEquals(32, size("2em", false), 1e-9);
		assertEquals(8, size("0.5ex", false), 1e-9);
	}

	@Test
	public void keywordsAndRelativeSizes() {
		assertEquals(9, size("xx-small", false), 1e-9);
		assertEquals(32, size("XX-Large", false), 1e-9);
		assertEquals(16, size("inherit", false), 1e-9);
		assertEquals(16 * 1.1, size("larger", false), 1e-9);
		assertEquals(16 * 0.81, size("smaller", false), 1e-9);
	}

	@Test
	public void bareNumbersAreHtmlSizesOnlyWhenRounding() {
		assertEquals(16, size("3.7", true), 1e-9);
		assertEquals(10, size("0", true), 1e-9);
		assertEquals(47, size("9", true), 1e-9);
		assertEquals(3.7, size("3.7", false), 1e-9);
	}

	@Test
	public void missingOrBadValuesGiveTheEmptySize() {
		assertSame(FontSizes.EMPTY, Conversions.parse(null, ConstantValue.of(false)));
		assertSame(FontSizes.EMPTY, Conversions.parse("abcpx", ConstantValue.of(false)));
		assertSame(FontSizes.EMPTY, Conversions.parse("huge", ConstantValue.of(true)));
	}
}
