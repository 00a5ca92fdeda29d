/*
 * Represents a font size as display text plus a rule that turns a lazily supplied default size
 * into a number. The factories cover a fixed value, a multiple of the default, a table lookup and
 * the default itself.
 */
package accessibility;

public abstract class FontSize
{
  private final String text;

  public abstract double resolve(LazyValue<Double> defaultSize);

  protected FontSize(String text)
  {
    this.text = text;
  }

  public final String toString()
  {
    return text;
  }

  /**
   * Equality and the hash use only the text, so two sizes with the same text are equal even if
   * they resolve differently.
   */
  public boolean equals(Object obj)
  {
    if(obj instanceof FontSize) {
      FontSize actualObj = (FontSize)obj;
      return text.equals(actualObj.text);
    }
    return false;
  }

  public int hashCode()
  {
    return text.hashCode();
  }

  /**
   * A constant never reads the default; scaled, identity and table sizes read it on each resolve.
   */
  public static FontSize constant(final double size, String name) {
    return new FontSize(name) {
      public final double resolve(LazyValue<Double> defaultSize) {
        return size;
      }
    };
  }

  public static FontSize scaled(final double factor, String name) {
    return new FontSize(name) {
      public final double resolve(LazyValue<Double> defaultSize) {
        return factor * defaultSize.get().doubleValue();
      }
    };
  }

  public static FontSize tabulated(double[][] table, String name) {
    return new TableFontSize(name, table);
  }

  public static FontSize identity(String name) {
    return new FontSize(name) {
      public final double resolve(LazyValue<Double> defaultSize) {
        return defaultSize.get().doubleValue();
      }
    };
  }


}
