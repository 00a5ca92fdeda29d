/*
 * Stores and looks up actions by name in the ActionMap given at construction, so every entry lands
 * in that same map.
 */
package com.lorvoria.editlive.java2.editor;

import javax.swing.Action;
import javax.swing.ActionMap;

/** Named actions kept in a component's action map. */
public final class ActionRegistry {
  private final ActionMap actions;

  public ActionRegistry(ActionMap actions) {
    this.actions = actions;
  }

  public void register(String name, Action action) {
    actions.put(name, action);
  }

  public Action get(String name) {
    return actions.get(name);
  }
}
