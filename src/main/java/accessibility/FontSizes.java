/*
 * Builds the FontSize values for each unit and keyword. Absolute units and keywords become fixed
 * pixel sizes, relative units become multiples of the default, and "larger" and "smaller" become
 * table lookups.
 */
package accessibility;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public final class FontSizes
{

  /**
   * EMPTY and INHERIT both resolve to the default size; they differ only in their text.
   */
  public static final FontSize EMPTY = FontSize.identity("");

  private static FontSize INHERIT = FontSize.identity("inherit");

  private static final FontSize MAX_SIZE = FontSize.constant(47d, "7");

  public static FontSize inPoints(double size, String string)
  {
    // Points are converted by a fixed 1.30 factor, so 12pt gives 15.6.
    return FontSize.constant(size * 1.30d, string);
  }

  public static FontSize inPixels(double size, String string)
  {
    // Pixel sizes are used directly, ignoring the sign.
    return FontSize.constant(Math.abs(size), string);
  }

  private static FontSize XX_SMALL = FontSize.constant(9., "xx-small");
  private static FontSize X_SMALL = FontSize.constant(10., "x-small");
  private static FontSize SMALL = FontSize.constant(13., "small");
  private static FontSize MEDIUM = FontSize.constant(16., "medium");
  private static FontSize LARGE = FontSize.constant(18., "large");
  private static FontSize X_LARGE = FontSize.constant(24., "x-large");
  private static FontSize XX_LARGE = FontSize.constant(32., "xx-large");
  private static FontSize LARGER = FontSize.tabulated(FontScaleTables.scaleTable,"larger");
  private static FontSize SMALLER = FontSize.tabulated(FontScaleTables.altScaleTable, "smaller");

  /**
   * The index is clamped to 1–7 before the switch. So 0 or -2 gives the 10-pixel size and 9 gives
   * the 47-pixel size. The default branch is not reached after clamping, and XX_SMALL is reachable
   * only by name.
   */
  public static FontSize byIndex(int i)
  {
    int value = (i <= 0 ? 1 : (i > 7 ? 7 : i));
    FontSize result;
    switch(value) {
      case 1: result = FontSizes.X_SMALL; break;
      case 2: result = FontSizes.SMALL; break;
      case 3: result = FontSizes.MEDIUM; break;
      case 4: result = FontSizes.LARGE; break;
      case 5: result = FontSizes.X_LARGE; break;
      case 6: result = FontSizes.XX_LARGE; break;
      case 7: result = FontSizes.MAX_SIZE; break;
      default: result = FontSizes.EMPTY;
    }
    return result;
  }

  public static FontSize inPercent(double size, String string)
  {
    // 150% becomes a factor of 1.5 on the default.
    return FontSize.scaled(size / 100.d, string);
  }

  public static FontSize inEms(double size, String string)
  {
    // Ems and exes both use the number itself as the factor, so 2ex and 2em resolve alike.
    return FontSize.scaled(size, string);
  }

  public static FontSize inExes(double size, String string)
  {
    return FontSize.scaled(size, string);
  }

  /**
   * Keys are lowercase, matching the lowercased text Conversions looks up; the map cannot be
   * modified.
   */
  public static final Map<String, FontSize> NAMED_SIZES = Collections.unmodifiableMap(MapUtil.toMap(Arrays.asList(
                      Pair.of("xx-small",  FontSizes.XX_SMALL),
					  Pair.of("x-small",   FontSizes.X_SMALL),
				      Pair.of("small",     FontSizes.SMALL),
				      Pair.of("medium",    FontSizes.MEDIUM),
				      Pair.of("large",     FontSizes.LARGE),
				      Pair.of("x-large",   FontSizes.X_LARGE),
			          Pair.of("xx-large",  FontSizes.XX_LARGE),
					  Pair.of("smaller",   FontSizes.SMALLER),
				      Pair.of("larger",    FontSizes.LARGER),
					  Pair.of("inherit",   FontSizes.INHERIT)
  )));

}
