/*
 * Holds two step tables of {size limit, factor} rows with rising limits. TableFontSize applies the
 * factor of the first row whose limit exceeds the default size, and each table ends with a
 * Double.MAX_VALUE row.
 */
package accessibility;

public final class FontScaleTables
{
  public static final double[][] scaleTable = {
      {10.,  1.100},
      {12.,  1.200},
      {15.,  1.160},
      {17.,  1.100},
      {18.,  1.230},
      {20.,  1.300},
      {21.,  1.350},
      {26.,  1.300},
      {28.,  1.380},
      {31.,  1.410},
      {32.,  1.480},
      {Double.MAX_VALUE, 1.500}
  };

  /**
   * Every factor here is below 1, and every scaleTable factor is above 1. A 16 default gives 16 ×
   * 0.81 = 12.96.
   */
  static final double[][] altScaleTable = {
      {11.,  0.860},
      {13.,  0.810},
      {15.,  0.760},
      {17.,  0.810},
      {21.,  0.840},
      {24.,  0.770},
      {25.,  0.780},
      {40.,  0.740},
      {50.,  0.700},
      {Double.MAX_VALUE, 0.660}
  };
}
