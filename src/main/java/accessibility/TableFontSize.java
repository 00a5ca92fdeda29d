package accessibility;

final class TableFontSize extends FontSize
{
  private double[][] defaultForList;

  TableFontSize(String text, double[][] defaultForList) {
    super(text);
    this.defaultForList = defaultForList;
  }

  /**
   * The rows must be in ascending order of bound. For example, altScaleTable with a size of 20
   * uses the 21 row: 20 × 0.84 = 16.8.
   */
  public final double resolve(LazyValue<Double> defaultSize) {
    double size = defaultSize.get().doubleValue();
    double[][] ascii = this.defaultForList;

    for (int i = 0; i < ascii.length; i++) {
      if (size < ascii[i][0])
        return size * ascii[i][1];
    }

    // This line is reached only when no bound exceeds the size, for example NaN or
    // Double.MAX_VALUE itself; the last factor is used.
    return size * this.defaultForList[this.defaultForList.length - 1][1];
  }

}
