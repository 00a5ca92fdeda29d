package com.lorvoria.editlive.custom;

import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/** A tab of the image dialog, added through the configuration or the bean. */
public interface ImageDialogComponent {
  /**
   * Called once, right after construction and before the tab is added.
   */
  void setImageDialog(ImageDialog dialog);

  /** The image attributes after this tab has had its say. */
  Map<String, ?> getAttributeMap(Map<String, ?> attributes);

  String getButtonText();

  ImageIcon getButtonImage();

  JComponent getJComponent();

  /**
   * Called after every showDialog, accepted or cancelled.
   */
  void cleanUp();
}
