package accessibility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.accessibility.Accessible;
import javax.swing.JComponent;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

/** A text UI that delegates to another, adding a mouse handler while installed and running a task after each install. */
public class TextUiWrapper extends TextUI {
  private final TextUI ui;
  private final MouseListener handler;
  private final Task installed;

  public TextUiWrapper(TextUI ui, MouseListener handler, Task installed) {
    this.ui = ui;
    this.handler = handler;
    this.installed = installed;
  }

  @Override
  public void installUI(JComponent c) {
    // The delegate installs first, so the handler and task act on a fully set-up component.
    ui.installUI(c);
    c.addMouseListener(handler);
    // A handler that also takes motion gets motion events. The same test on uninstall keeps both
    // listener lists matched.
    if (handler instanceof MouseMotionListener) {
      c.addMouseMotionListener((MouseMotionListener) handler);
    }
    // Runs on every install, not only the first.
    installed.run();
  }

  @Override
  public void uninstallUI(JComponent c) {
    // Listeners come off before the delegate uninstalls, the reverse of installUI.
    c.removeMouseListener(handler);
    if (handler instanceof MouseMotionListener) {
      c.removeMouseMotionListener((MouseMotionListener) handler);
    }
    ui.uninstallUI(c);
  }

  /**
   * The remaining methods forward unchanged; the wrapper adds no painting, sizing or geometry of
   * its own.
   */
  @Override
  public void paint(Graphics g, JComponent c) {
    ui.paint(g, c);
  }

  @Override
  public void update(Graphics g, JComponent c) {
    ui.update(g, c);
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    return ui.getPreferredSize(c);
  }

  @Override
  public Dimension getMinimumSize(JComponent c) {
    return ui.getMinimumSize(c);
  }

  @Override
  public Dimension getMaximumSize(JComponent c) {
    return ui.getMaximumSize(c);
  }

  @Override
  public int getAccessibleChildrenCount(JComponent c) {
    return ui.getAccessibleChildrenCount(c);
  }

  @Override
  public Accessible getAccessibleChild(JComponent c, int i) {
    return ui.getAccessibleChild(c, i);
  }

  /**
   * Deprecated forms are forwarded too, so older callers reach the delegate's own code.
   */
  @SuppressWarnings("deprecation")
  @Override
  public Rectangle modelToView(JTextComponent t, int pos) throws BadLocationException {
    return ui.modelToView(t, pos);
  }

  @SuppressWarnings("deprecation")
  @Override
  public Rectangle modelToView(JTextComponent t, int pos, Position.Bias bias) throws BadLocationException {
    return ui.modelToView(t, pos, bias);
  }

  /**
   * 2D forms are forwarded explicitly so the delegate's own versions run.
   */
  @Override
  public java.awt.geom.Rectangle2D modelToView2D(JTextComponent t, int pos, Position.Bias bias) throws BadLocationException {
    return ui.modelToView2D(t, pos, bias);
  }

  @SuppressWarnings("deprecation")
  @Override
  public int viewToModel(JTextComponent t, Point pt) {
    return ui.viewToModel(t, pt);
  }

  @SuppressWarnings("deprecation")
  @Override
  public int viewToModel(JTextComponent t, Point pt, Position.Bias[] biasReturn) {
    return ui.viewToModel(t, pt, biasReturn);
  }

  @Override
  public int viewToModel2D(JTextComponent t, java.awt.geom.Point2D pt, Position.Bias[] biasReturn) {
    return ui.viewToModel2D(t, pt, biasReturn);
  }

  @Override
  public int getNextVisualPositionFrom(JTextComponent t, int pos, Position.Bias b, int direction, Position.Bias[] biasRet)
      throws BadLocationException {
    return ui.getNextVisualPositionFrom(t, pos, b, direction, biasRet);
  }

  @Override
  public void damageRange(JTextComponent t, int p0, int p1) {
    ui.damageRange(t, p0, p1);
  }

  @Override
  public void damageRange(JTextComponent t, int p0, int p1, Position.Bias firstBias, Position.Bias secondBias) {
    ui.damageRange(t, p0, p1, firstBias, secondBias);
  }

  @Override
  public EditorKit getEditorKit(JTextComponent t) {
    return ui.getEditorKit(t);
  }

  /**
   * Views come from the delegate, so the document is laid out as it would be unwrapped.
   */
  @Override
  public View getRootView(JTextComponent t) {
    return ui.getRootView(t);
  }

  @Override
  public String getToolTipText2D(JTextComponent t, java.awt.geom.Point2D pt) {
    return ui.getToolTipText2D(t, pt);
  }
}
