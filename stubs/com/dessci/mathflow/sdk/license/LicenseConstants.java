// Stand-in for the outside equation library's licence constants (only what MathFlowBridge binds).
// The stand-in checks no licence.
package com.dessci.mathflow.sdk.license;

public class LicenseConstants {
  /** The licence kind the editor passes to the equation editor dialog. */
  public static final int DESSCI_KEY = 2;
}
