/*
 * Shows one of several Swing components at a time: each is added to a CardLayout panel under an
 * enum constant's name, and showCard switches to the card for a given constant.
 */
package com.lorvoria.editlive.java2.editor;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

public final class CardPanel<T extends Enum<T>> {
  private final CardLayout cardLayout = new CardLayout();
  private final JPanel panel = new JPanel(cardLayout);

  public final Component getComponent() {
    return panel;
  }

  public final void addCard(Component component, T position) {
    panel.add(component, position.name());
  }

  public final void showCard(T position) {
    cardLayout.show(panel, position.name());
  }
}
