package com.lorvoria.editlive.applets;

import com.lorvoria.editlive.EditorBean;
import com.lorvoria.editlive.applet.JSFunctionCall;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.java2.editor.EditorHandle;
import com.lorvoria.editlive.plugins.ErrorReporter;

import accessibility.AppletRegistry;
import accessibility.ExternalEditorFrame;
import accessibility.HtmlSourceLoader;
import accessibility.JsBridges;
import accessibility.LazyValue;
import accessibility.Optional;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/** What one load of the applet holds: its controller, parameters, panels and flags. */
final class AppletState {
    /**
     * Created per state, so each load gets its own controller.
     */
    final EditorController controller = EditorController.create();
    final HtmlSourceLoader parameters;
    EditorBean bean;
    EditorHandle editorPanel;
    JPanel contentPanel;
    ExternalEditorFrame externalWindow;
    JButton restoreButton;
    RestoreHandler restoreHandler;
    JsBridges jsBridge;
    /** The configuration XML; a restart carries over the saved one. */
    String configXml;
    /**
     * By default there is no stop callback to call.
     */
    LazyValue<Optional<JSFunctionCall>> stopCallbackSource = new LazyValue<Optional<JSFunctionCall>>() {
        public Optional<JSFunctionCall> get() {
            return Optional.empty();
        }
    };
    ErrorReporter errorDisplay = new ErrorReporter();
    boolean windowed;
    boolean loaded;
    boolean shown;
    boolean ready;

    /** Builds menu bars from the editor panel's menus (empty while there is no editor). */
    final class MenuBars {
        JMenuBar createMenuBar() {
            // Reads editorPanel at each call, so bars made after loading carry the editor's menus.
            return editorPanel == null ? new JMenuBar() : editorPanel.createMenuBar();
        }
    }

    final MenuBars menuBarSource = new MenuBars();

    AppletState(final HtmlSourceLoader parameters) {
        this(parameters, Optional.empty());
    }

    AppletState(final HtmlSourceLoader parameters, final Optional<?> savedState) {
        this.parameters = parameters;
        // No saved state means an empty configuration; a saved one is kept as its String.valueOf
        // text.
        this.configXml = savedState.isPresent() ? String.valueOf(savedState.get()) : "";
    }

    /** Forgets applets registered by earlier loads in this JVM. */
    static void reset() {
        // Clears the registry for the whole JVM, not just this state.
        AppletRegistry.clear();
    }

    void setErrorReporter(final ErrorReporter reporter) {
        errorDisplay = reporter;
    }
}
