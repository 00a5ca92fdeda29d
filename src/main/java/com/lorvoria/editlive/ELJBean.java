package com.lorvoria.editlive;

import accessibility.EditorBean;
import accessibility.EditorBeanImpl;
import accessibility.EditorHost;
import accessibility.EventBus;
import accessibility.Task;
import accessibility.VersionInfo;

import com.lorvoria.editlive.java2.editor.DocumentModifier;
import com.lorvoria.editlive.model.table.TableManager;
import com.lorvoria.editlive.view.selection.SelectionManager;

import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;

/**
 * The editor bean: the panel a host program embeds, showing the editor that {@link #getEditor()}
 * configures and starts. Plugins are constructed with it; the editor's focus events reach the
 * bean's own focus listeners.
 */
public class ELJBean extends JPanel implements EditorHost {
    /**
     * Field initialisers run after JPanel's constructor, so the editor gets a built panel; the
     * task revalidates and repaints it.
     */
    private final EditorBean editor = new EditorBeanImpl(this, this, this, new Task() {
        @Override
        public void run() {
            revalidate();
            repaint();
        }
    }, new VersionInfo());

    public EditorBean getEditor() {
        return editor;
    }

    public EventBus getEventBroadcaster() {
        // The editor's settings object serves as its event bus.
        return editor.getSettings();
    }

    public SelectionManager getSelectionManager() {
        return editor.getSelectionManager();
    }

    public TableManager getTableManager() {
        return editor.getTableManager();
    }

    public DocumentModifier getDocumentModifier() {
        return editor.getDocumentModifier();
    }

    @Override
    public void dispatchFocus(final FocusEvent event) {
        // Passed as it is to the bean's FocusListeners, so the event's source stays the component
        // that raised it.
        processFocusEvent(event);
    }

    @Override
    public Component getSourceComponent() {
        return this;
    }
}
