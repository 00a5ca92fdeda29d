package com.lorvoria.editlive.common;

import com.lorvoria.editlive.custom.CustomTagController;

/** The editor settings the editor pane and its edits read. */
public interface EditorSettings {
  /** The custom tags of the configuration. */
  CustomTagController getCustomTagController();
}
