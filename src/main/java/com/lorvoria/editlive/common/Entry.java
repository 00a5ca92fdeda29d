package com.lorvoria.editlive.common;

/** A custom tag's view entry: state 0 while the tag's visibility is reported, another value once it is fixed. */
public final class Entry {
  /**
   * Fixed at construction. A different state needs a new Entry.
   */
  private final int state;

  public Entry(int state) {
    this.state = state;
  }

  public int getState() {
    return state;
  }
}
