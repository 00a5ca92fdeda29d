/*
 * Collects the style names from a document's style sheet, filtered by each style's visibility
 * setting and by the shape of the name. It can also broadcast that list on an event bus as a
 * TextEvent.
 */
package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.common.TextEvent;

import accessibility.Bindings;
import accessibility.Chooser;
import accessibility.EventBus;
import accessibility.FieldMapper;
import accessibility.Pair;
import accessibility.StyleKeys;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.Style;

public class StyleNames {
  /**
   * Turns a style's visibility value into a Boolean by asking the chooser with two flags: whether
   * the value is not "false", and whether it is "true", both ignoring case.
   */
  private static final FieldMapper<Pair<String, Chooser>, Boolean> visibilityFilter = new FieldMapper<Pair<String, Chooser>, Boolean>() {
    @Override
    public final Boolean apply(Pair<String, Chooser> pair) {
      Chooser visibilityChooser = pair.second;
      String visibilityType = pair.first;
      return (Boolean) visibilityChooser.choose(!"false".equalsIgnoreCase(visibilityType), "true".equalsIgnoreCase(
          visibilityType));
    }
  };

  private StyleNames() {
  }

  public static void broadcastStyleNames(EditorDocument document, EventBus eventDispatcher,
      Chooser visibilityChooser) {
    List styleNames = getStyleNames(document, visibilityChooser);

    TextEvent styleSheetEvent = new TextEvent(StyleNames.class, 8, styleNames, 1);
    eventDispatcher.broadcastEvent(styleSheetEvent);
  }

  public static List<String> getStyleNames(EditorDocument document, Chooser visibilityChooser) {
    Enumeration namesEnum = document.getStyleSheet().getStyleNames();
    List<String> names = new ArrayList<String>();
    while (namesEnum.hasMoreElements()) {
      String name = (String) namesEnum.nextElement();
      Style style = document.getStyle(name);
      // The chooser's own pick between true and false is the starting value, which the style's
      // visibility lookup may replace through visibilityFilter.
      Boolean styleVisibility = (Boolean) visibilityChooser.choose(true, false);
      styleVisibility = (Boolean) Bindings.lookup(style, StyleKeys.visibility).withFallback(visibilityChooser).apply(
          visibilityFilter, styleVisibility);
      if (styleVisibility) {
        // A ":link" suffix is cut off, so "a:link" becomes "a".
        if (name.endsWith(":link")) {
          name = name.substring(0, name.length() - 5);
        }
        // Names such as "body", "h1 em" or "a:hover" are skipped, and a name already in the list
        // is not added again, so "a:link" and "a" together yield a single "a".
        if (!"body".equalsIgnoreCase(name) && !"default".equalsIgnoreCase(name) && (name.trim().indexOf(' ') < 0)
            && (name.indexOf(':') < 0) && !names.contains(name)) {
          names.add(name);
        }
      }
    }
    return names;
  }
}
