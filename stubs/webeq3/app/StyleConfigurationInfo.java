// Stand-in for the outside equation library's editor settings (only what MathFlowBridge binds).
package webeq3.app;

public class StyleConfigurationInfo {
  public boolean closingIsOk;
  public String helpPage;

  public StyleConfigurationInfo() {
  }

  /** Whether closing the window counts as OK. */
  public void setTreatWindowClosingAsOK(final boolean ok) {
    closingIsOk = ok;
  }

  /** The help page, shown as the editor's tool tip; only HTML help is known. */
  public void setHelp(final int kind, final String page) {
    helpPage = kind == webeq3.util.HelpInfo.HTML_HELP ? page : null;
  }
}
