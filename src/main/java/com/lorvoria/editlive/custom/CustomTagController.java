package com.lorvoria.editlive.custom;

import com.lorvoria.editlive.common.Entry;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.text.html.HTML;

/** The configured custom tags: their HTML by id, and their views by tag. */
public class CustomTagController {
  /**
   * Insertion-ordered and handed out live; callers change these maps directly.
   */
  private final Map<String, String> customTags = new LinkedHashMap<String, String>();
  private final Map<HTML.Tag, Entry> customViews = new LinkedHashMap<HTML.Tag, Entry>();

  public Map<String, String> getCustomTags() {
    return customTags;
  }

  public Map<HTML.Tag, Entry> getCustomViews() {
    return customViews;
  }

  /**
   * Empties both maps in place, so maps fetched earlier see the change.
   */
  public void clear() {
    customTags.clear();
    customViews.clear();
  }
}
