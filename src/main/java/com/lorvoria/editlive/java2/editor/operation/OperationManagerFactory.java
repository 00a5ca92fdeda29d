package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.config.ConfigDocument;

/** Creates the editor's operation manager. */
public final class OperationManagerFactory {
  private OperationManagerFactory() {
  }

  /** A manager for the configured editor's document. */
  public static DocumentOperationManager create(ConfigDocument config) {
    return new DocumentOperationManager();
  }
}
