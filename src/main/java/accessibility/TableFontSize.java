/*
 * Scales the default size by the factor of the first table row whose limit is above it.
 */
package accessibility;

final class TableFontSize extends FontSize
{
  private double[][] scaleTable;

  TableFontSize(String text, double[][] scaleTable) {
    super(text);
    this.scaleTable = scaleTable;
  }

  public final double resolve(LazyValue<Double> defaultSize) {
    double size = defaultSize.get().doubleValue();

    for (int i = 0; i < scaleTable.length; i++) {
      // The test is strict: a default of 20 in scaleTable skips the 20 row and uses 1.35, giving
      // 27.
      if (size < scaleTable[i][0])
        return size * scaleTable[i][1];
    }

    // Reached only when no row's limit exceeds the size.
    return size * this.scaleTable[this.scaleTable.length - 1][1];
  }

}
