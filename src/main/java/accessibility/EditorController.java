package accessibility;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;
import java.util.Map;

/** Applies the configured document settings to the pane: "lang" sets its locale and "dir" its orientation. */
public class EditorController {
  public EditorController(Component pane, Listener listener, EditorContext context, Map<String, String> settings) {
    String lang = settings.get("lang");
    if (lang != null) {
      // The value is used as a language code.
      pane.setLocale(new Locale(lang));
    }
    String dir = settings.get("dir");
    if (dir != null) {
      // Any dir other than "rtl", in any case, gives left-to-right. Orientation is applied to
      // every child too.
      pane.applyComponentOrientation("rtl".equalsIgnoreCase(dir) ? ComponentOrientation.RIGHT_TO_LEFT
          : ComponentOrientation.LEFT_TO_RIGHT);
    }
    // Called once, even when neither setting is present.
    listener.refresh();
  }
}
