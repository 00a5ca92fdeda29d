// Stand-in for the outside equation library's help kinds (only what MathFlowBridge binds).
package webeq3.util;

public class HelpInfo {
  /** Help given as an HTML page address. */
  public static final int HTML_HELP = 1;
}
