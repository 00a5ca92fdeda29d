package accessibility;

import javax.swing.text.html.HTML;

/** Whether a text component shows the elements of a custom tag; shown until set otherwise. */
public final class TagVisibility {
  private TagVisibility() {
  }

  public static boolean isEnabled(EditableTextComponent component, HTML.Tag tag) {
    // Only an explicit FALSE hides; unset or other values count as shown.
    return !Boolean.FALSE.equals(component.getClientProperty(key(tag)));
  }

  public static void setEnabled(EditableTextComponent component, HTML.Tag tag, boolean enabled) {
    component.putClientProperty(key(tag), enabled);
  }

  private static String key(HTML.Tag tag) {
    // One property per tag name, stored on the component.
    return "tagVisible." + tag;
  }
}
