/*
 * Turns a style value into a FontSize by its suffix: pt, px, %, ex and em each build a size from
 * the number before the suffix. A known keyword maps to a shared named size, and any other text is
 * tried as a bare number. A malformed number gives FontSizes.EMPTY instead of an exception.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Conversions
{
  private Conversions() { }

  private static final Log LOG = LogFactory.getLog(Conversions.class);

  /**
   * Null gives EMPTY; any other object is parsed from its toString. The lazy rounding flag is read
   * only if the value turns out to be a bare number.
   */
  public static FontSize parse(Object from, LazyValue<Boolean> roundFontSizeLazy)
  {
    if (from == null) {
      return FontSizes.EMPTY;
    }
    return parseSize(from.toString(), roundFontSizeLazy);
  }

  private static FontSize parseSize(String string, LazyValue<Boolean> roundFontSizeLazy)
  {
    try {
      // After trimming and lowercasing, " 12PT " takes the pt branch. The lowercased text becomes
      // the size's name, and FontSize equality compares that name.
      String actualString = string.trim().toLowerCase();

      // points
      if (actualString.endsWith("pt"))
        return FontSizes.inPoints(Double.parseDouble(stripSuffix(actualString, 2)), actualString);

      // pixels
      if (actualString.endsWith("px")) {
        return FontSizes.inPixels(Double.parseDouble(stripSuffix(actualString, 2)), actualString);
      }

      // relative -- percent
      if (actualString.endsWith("%")) {
        return FontSizes.inPercent(Double.parseDouble(stripSuffix(actualString, 1)), actualString);
      }

      // relative -- ex
      if (actualString.endsWith("ex")) {
        return FontSizes.inExes(Double.parseDouble(stripSuffix(actualString, 2)), actualString);
      }

      // relative -- em
      if (actualString.endsWith("em")) {
        return FontSizes.inEms(Double.parseDouble(stripSuffix(actualString, 2)), actualString);
      }

      FontSize namedSize = FontSizes.NAMED_SIZES.get(actualString);
      if (namedSize == null) {
        // last chance -- it might be a bare number...
        return parseAbsolute(actualString, roundFontSizeLazy);
      }
      return namedSize;

    }
    catch (NumberFormatException e) {
      // A suffixed value such as "abcpx" has no parsable number, so the method falls through to
      // EMPTY.
      if (LOG.isDebugEnabled()) {
        LOG.debug("Invalid font size: "+string+".  This style attribute will be ignored. ");
      }
    }

    return FontSizes.EMPTY;
  }

  private static FontSize parseAbsolute(String string, LazyValue<Boolean> roundFontSizeLazy)
  {
    try {
      double actualVal = Double.parseDouble(string);
      // With rounding on, "3.7" floors to index 3, which is the 16-pixel medium size; with it off,
      // the same text becomes a 3.7-pixel size.
      if (roundFontSizeLazy.get().booleanValue()) {
        int intIndex = (int)Math.floor(actualVal);
        return FontSizes.byIndex(intIndex);
      } else {
        return FontSizes.inPixels(actualVal, string);
      }
    } catch (NumberFormatException nfex) {
      // Text that matched no suffix or keyword and is not a number, such as "huge", ends here as
      // EMPTY.
      return FontSizes.EMPTY;
    }
  }



  private static String stripSuffix(String string, int suffixLength)
  {
    return string.substring(0, string.length() - suffixLength);
  }
}
