/*
 * Supplies a task that runs only while the document state reports not ready. The task first
 * attaches the text component to the plugin registry. It then broadcasts one event for each custom
 * tag view whose entry state is 0, picking the event's operation code from whether that tag is
 * enabled in the component. The constructor only stores its collaborators, and getRefreshCallback
 * returns the same task instance on every call.
 */
package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.common.Entry;
import com.lorvoria.editlive.custom.CustomTagController;
import com.lorvoria.editlive.plugins.EventBroadcaster;

import accessibility.DocumentState;
import accessibility.EditableTextComponent;
import accessibility.EventFactory;
import accessibility.PluginRegistry;
import accessibility.TagVisibility;
import accessibility.Task;

import java.util.Iterator;
import java.util.Map;

import javax.swing.text.html.HTML;

final class CustomTagNotifier {
  private final PluginRegistry plugins;
  private final CustomTagController customTagController;
  private final EditableTextComponent viewLocator;
  private final EventBroadcaster eventBroadcaster;
  private final DocumentState documentState;
  private final Task refreshCallback = new Task() {
    @Override
    public final void run() {
      // Once isReady returns true, the task does nothing: there is no attach and no events.
      if (!documentState.isReady()) {
        plugins.attach(viewLocator);

        final Map customViews = customTagController.getCustomViews();
        if (!customViews.isEmpty()) {
          // report the enabled state of each custom tag view
          for (Iterator views = customViews.entrySet().iterator(); views.hasNext();) {
            Map.Entry entry = (Map.Entry) views.next();
            HTML.Tag tag = (HTML.Tag) entry.getKey();
            Entry viewEntry = (Entry) entry.getValue();
            if (viewEntry.getState() == 0) {
              final boolean tagVisible = TagVisibility.isEnabled(viewLocator, tag);
              // An enabled tag gives 114 and a disabled one gives 113; the tag's string form is
              // sent as the event's text.
              int operation = tagVisible ? 114 : 113;
              eventBroadcaster.broadcastEvent(EventFactory.create(operation, tag.toString()));
            }
          }
        }
      }
    }
  };

  public CustomTagNotifier(PluginRegistry plugins, CustomTagController customTagController,
      EditableTextComponent viewLocator, EventBroadcaster eventBroadcaster, DocumentState documentState) {
    this.plugins = plugins;
    this.customTagController = customTagController;
    this.viewLocator = viewLocator;
    this.eventBroadcaster = eventBroadcaster;
    this.documentState = documentState;
  }

  public final Task getRefreshCallback() {
    return refreshCallback;
  }
}
