package com.lorvoria.editlive.java2.editor;

/** Key modifiers named by their role. */
public enum KeyModifiers {
  /** The platform's shortcut key (Ctrl, or Command on a Mac). */
  BASE
}
