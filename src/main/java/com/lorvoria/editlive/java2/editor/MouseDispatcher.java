/*
 * Routes mouse events from a text component to MouseTarget objects found by hit-testing the
 * pointer position. Each event goes to the last matching target at that point. hoveredTarget keeps
 * the target under the pointer between events, and on moves and drags the dispatcher sends its own
 * exit and enter calls when that target changes. Press, click, enter and release events are
 * forwarded without touching that state.
 */
package com.lorvoria.editlive.java2.editor;

import accessibility.BoundsFactory;
import accessibility.EditableTextComponent;
import accessibility.MouseTarget;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

/**
 * Dispatches mouse events to appropriate mouse targets.
 */
public final class MouseDispatcher implements MouseListener, MouseMotionListener {
  private MouseTarget hoveredTarget;
  private final EditableTextComponent hitTester;

  public MouseDispatcher(EditableTextComponent hitTester) {
    this.hitTester = hitTester;
  }

  private MouseTarget findTarget(MouseEvent mouseEvent) {
    // The hit-test result is filtered to MouseTarget instances; with several matches the last one
    // in the returned list wins, and with none the result is null.
    List targets = BoundsFactory.findAll(hitTester.hitTest(mouseEvent.getPoint()), MouseTarget.class);
    if (targets.isEmpty()) {
      return null;
    }
    return (MouseTarget) targets.get(targets.size() - 1);
  }

  @Override
  public final void mousePressed(MouseEvent mouseEvent) {
    MouseTarget target = findTarget(mouseEvent);
    if (target != null) {
      target.mousePressed(mouseEvent);
    }
  }

  @Override
  public final void mouseClicked(MouseEvent mouseEvent) {
    MouseTarget target = findTarget(mouseEvent);
    if (target != null) {
      target.mouseClicked(mouseEvent);
    }
  }

  @Override
  public final void mouseEntered(MouseEvent mouseEvent) {
    MouseTarget target = findTarget(mouseEvent);
    if (target != null) {
      target.mouseEntered(mouseEvent);
    }
  }

  @Override
  public final void mouseExited(MouseEvent mouseEvent) {
    // hoveredTarget is preferred over hit-testing, and it is cleared before its target is told
    // about the exit.
    MouseTarget target = hoveredTarget != null ? hoveredTarget : findTarget(mouseEvent);
    // The hovered target exits even when the pointer leaves where no target lies.
    if (target != null) {
      hoveredTarget = null;
      target.mouseExited(mouseEvent);
    }
  }

  @Override
  public final void mouseReleased(MouseEvent mouseEvent) {
    MouseTarget target = findTarget(mouseEvent);
    if (target != null) {
      target.mouseReleased(mouseEvent);
    }
  }

  @Override
  public final void mouseDragged(MouseEvent mouseEvent) {
    MouseTarget target = findTarget(mouseEvent);
    // A drag onto a different target, or onto no target, first sends the previous target an exit
    // event built from the drag's source, time, modifiers, position and click count.
    if (hoveredTarget != null && target != hoveredTarget) {
      hoveredTarget.mouseExited(new MouseEvent((Component) mouseEvent.getSource(), MouseEvent.MOUSE_EXITED,
          mouseEvent.getWhen(), mouseEvent.getModifiers(), mouseEvent.getX(), mouseEvent.getY(), mouseEvent
          .getClickCount(), mouseEvent.isPopupTrigger()));
    }
    hoveredTarget = target;
    // Unlike mouseMoved, the current target gets mouseEntered on every drag event, not only when
    // the target changes.
    if (hoveredTarget != null) {
      hoveredTarget.mouseEntered(new MouseEvent((Component) mouseEvent.getSource(), MouseEvent.MOUSE_DRAGGED, mouseEvent
          .getWhen(), mouseEvent.getModifiers(), mouseEvent.getX(), mouseEvent.getY(), mouseEvent.getClickCount(),
          mouseEvent.isPopupTrigger()));
    }
  }

  @Override
  public final void mouseMoved(MouseEvent mouseEvent) {
    MouseTarget newTarget = findTarget(mouseEvent);
    // Nothing is sent while the pointer stays over the same target, and that includes staying over
    // no target at all.
    if (newTarget != hoveredTarget) {
      if (hoveredTarget != null) {
        hoveredTarget.mouseExited(new MouseEvent((Component) mouseEvent.getSource(), MouseEvent.MOUSE_EXITED, mouseEvent
            .getWhen(), mouseEvent.getModifiers(), mouseEvent.getX(), mouseEvent.getY(), mouseEvent.getClickCount(),
            mouseEvent.isPopupTrigger()));
      }
      hoveredTarget = newTarget;
      if (newTarget != null) {
        newTarget.mouseEntered(new MouseEvent((Component) mouseEvent.getSource(), MouseEvent.MOUSE_ENTERED, mouseEvent
            .getWhen(), mouseEvent.getModifiers(), mouseEvent.getX(), mouseEvent.getY(), mouseEvent.getClickCount(),
            mouseEvent.isPopupTrigger()));
      }
    }
  }
}
