/*
 * Binds Tab with the base modifier mask to a forward focus transfer, and the same keys plus Shift
 * to a backward one. Each action is registered in the action registry under its key before being
 * added to the keymap.
 */
package com.lorvoria.editlive.java2.editor;

import accessibility.ComponentUnwrapper;
import accessibility.EventBus;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

public final class FocusKeyBindings {
  public static void installFocusKeys(ActionRegistry actionRegistry, Keymap keymap,
      EventBus eventDispatcher) {
    int baseKeyModifier = ComponentUnwrapper.getModifierMask(KeyModifiers.BASE);
    bindFocusAction(actionRegistry, keymap, eventDispatcher, baseKeyModifier, "transferFocusForwardsAction", true);
    bindFocusAction(actionRegistry, keymap, eventDispatcher, baseKeyModifier | InputEvent.SHIFT_MASK,
        "transferFocusBackwardsAction", false);
  }

  private static void bindFocusAction(ActionRegistry actionRegistry, Keymap keymap,
      EventBus eventDispatcher, int modifier, String actionKey, boolean forward) {
    actionRegistry.register(actionKey, new FocusTransferAction(eventDispatcher, actionKey,
        339, forward));
    // The keymap receives the action fetched back from the registry under the same key, not the
    // freshly built instance.
    keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, modifier), actionRegistry.get(actionKey));
  }
}
