package com.lorvoria.editlive.ephoxaction.toolbar;

import java.util.List;

import javax.swing.JToolBar;

/** Builds the editor's toolbars. */
public interface ToolbarFactory {
    List<JToolBar> createToolbars();
}
