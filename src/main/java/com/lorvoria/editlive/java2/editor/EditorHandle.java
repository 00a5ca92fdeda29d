/*
 * Wraps an EditorPane in a BorderLayout panel, with a vertical box of toolbars in the north, the
 * pane in the centre and a vertical box of host panels in the south. Instances come only from
 * create. It builds the toolbars from the action handler's config, then applies CSS and content to
 * the pane, and it records any runtime failure as a load error instead of throwing. The action
 * handler also supplies the menu bar. Toolbar visibility and the south panels can change later,
 * and each such change is followed by revalidation.
 */
package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

import accessibility.ConfigMenus;
import accessibility.MenuBarComponent;
import accessibility.ModeSettings;
import accessibility.PlatformContext;
import accessibility.ToolbarStyle;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/** A built editor as a component: the configured toolbars above the pane, and panels the host adds below it. */
public final class EditorHandle extends JPanel {
    private final EditorPane pane;
    private final ActionHandler handler;
    private final JPanel toolbars = new JPanel();
    private final JPanel panels = new JPanel();
    /**
     * Null unless create caught a RuntimeException; a null exception message is stored as the
     * string "null" by String.valueOf.
     */
    private String loadError;

    private EditorHandle(final EditorPane pane, final ActionHandler handler) {
        super(new BorderLayout());
        this.pane = pane;
        this.handler = handler;
        toolbars.setLayout(new BoxLayout(toolbars, BoxLayout.Y_AXIS));
        panels.setLayout(new BoxLayout(panels, BoxLayout.Y_AXIS));
        add(toolbars, BorderLayout.NORTH);
        add(pane, BorderLayout.CENTER);
        add(panels, BorderLayout.SOUTH);
    }

    /** Shows the pane with the HTML content and CSS given (either may be empty); a failure is kept as the load error. */
    public static EditorHandle create(final String content, final String css, final EditorController controller, final boolean trackOperations,
            final boolean toolbarsVisible, final ModeSettings modeSettings, final ActionHandler handler, final EditorPane pane) {
        final EditorHandle h = new EditorHandle(pane, handler);
        try {
            // Left alignment keeps each toolbar flush in the Y-axis box rather than centred.
            for (final JToolBar bar : ConfigMenus.createToolbars(handler, handler.getConfig(), PlatformContext.current(), ToolbarStyle.DEFAULT, handler.getConfig().isAdvancedMode())) {
                bar.setAlignmentX(LEFT_ALIGNMENT);
                h.toolbars.add(bar);
            }
            h.toolbars.setVisible(toolbarsVisible);
            if (css != null && !css.isEmpty()) {
                pane.applyStylesheet(css);
            }
            if (content != null && !content.isEmpty()) {
                pane.setText(content);
            }
        } catch (final RuntimeException e) {
            h.loadError = String.valueOf(e.getMessage());
        }
        return h;
    }

    /** Why the editor could not be built, or null. */
    public String getLoadError() {
        return loadError;
    }

    public JMenuBar createMenuBar() {
        return handler.createMenuBar();
    }

    /** The configured menu bar as a component, when it has menus. */
    public MenuBarComponent.Bars getMenuBars() {
        final MenuBarComponent.Bars bars = new MenuBarComponent.Bars();
        final JMenuBar bar = createMenuBar();
        // An empty menu bar yields an empty Bars, with no MenuBarComponent added.
        if (bar.getMenuCount() > 0) {
            bars.add(new MenuBarComponent(bar));
        }
        return bars;
    }

    public void setToolbarVisible(final boolean visible) {
        toolbars.setVisible(visible);
        revalidate();
    }

    /** The toolbars' panel. */
    public JComponent getComponent() {
        return toolbars;
    }

    public void addPanel(final JPanel panel) {
        // Panels stack top to bottom in the south box, in the order they are added.
        panels.add(panel);
        revalidate();
    }

    public void removePanel(final JPanel panel) {
        panels.remove(panel);
        revalidate();
    }

    public void refresh() {
        pane.refresh();
    }
}
