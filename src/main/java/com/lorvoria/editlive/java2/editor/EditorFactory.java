/*
 * Assembles a complete editor. create builds an action handler and stores it on the controller
 * before calling build. build creates the undo and operation managers, the document modifier, the
 * plugin registry, the command set, the tag search and the paragraph model, and passes them all to
 * a new EditorPane. The pane is then wrapped, registered with the controller and returned inside
 * an EditorHandle.
 */
package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.lists.ListPlugin;
import com.lorvoria.editlive.java2.editor.operation.OperationManager;
import com.lorvoria.editlive.java2.editor.operation.OperationManagerFactory;

import accessibility.AlignPlugin;
import accessibility.ClipboardPlugin;
import accessibility.ColorPlugin;
import accessibility.CommandSet;
import accessibility.DebugPlugin;
import accessibility.EditMode;
import accessibility.EditorPlugin;
import accessibility.EventBus;
import accessibility.FontPlugin;
import accessibility.HeadingPlugin;
import accessibility.ImagePlugin;
import accessibility.KeyPlugin;
import accessibility.LabelFactory;
import accessibility.LinkPlugin;
import accessibility.MacroPlugin;
import accessibility.ModeSettings;
import accessibility.OperationPlugin;
import accessibility.ParagraphModel;
import accessibility.ParagraphPlugin;
import accessibility.PluginFactory;
import accessibility.PluginRegistry;
import accessibility.SpellPlugin;
import accessibility.StylePlugin;
import accessibility.TablePlugin;
import accessibility.TagSearch;
import accessibility.Task;
import accessibility.ToolbarState;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.undo.UndoManager;

public final class EditorFactory {

  public static EditorHandle create(String content, String css, com.lorvoria.editlive.common.EditorController editorController, 
      boolean trackOperations, boolean spellCheckerEnabled, boolean toolbarsVisible, Task initialiseTask, ModeSettings modeSettings, 
      EventBus eventDispatcher, ConfigDocument config) 
  {
    // The handler must be set on the controller before build runs, because build reads it back
    // from the controller to build the command set.
    ActionHandler actionHandler = ActionHandler.create(editorController, eventDispatcher, modeSettings, config);
    editorController.setActionHandler(actionHandler);

    return build(content, css, editorController, trackOperations, actionHandler, spellCheckerEnabled,
      toolbarsVisible, initialiseTask, modeSettings, eventDispatcher, config);
  }

  private static EditorHandle build(String content, String css, com.lorvoria.editlive.common.EditorController editorController,
      boolean trackOperations, ActionHandler actionHandler, boolean spellCheckerEnabled, boolean toolbarsVisible, 
      Task initialiseTask, ModeSettings modeSettings, EventBus eventDispatcher, ConfigDocument config) 
  {
    final UndoManager undoManager = new UndoManager();
    // This single instance is given to the document modifier, the operation plugin and the pane,
    // so all three work on the same operation manager.
    final OperationManager operationManager = OperationManagerFactory.create(config);
    final ToolbarState toolbarState = editorController.getToolbarState();
    final EditMode editMode = editorController.getEditMode();
    // The controller serves as the modifier's custom tag source and the edit mode as its style
    // source; the same modifier is later given to both the paragraph model and the pane.
    EditorDocumentModifier documentModifier = new EditorDocumentModifier(operationManager, editorController, config, editMode);
    // The plugins are passed to the registry as a list in this order, including two StylePlugin
    // instances, one built with true and one with false.
    final PluginRegistry pluginRegistry = PluginRegistry.create(eventDispatcher, Arrays.asList(new EditorPlugin[] {
        new ParagraphPlugin(),
        new HeadingPlugin(),
        PluginFactory.basic(),
        PluginFactory.advanced(),
        new ImagePlugin(),
        new FontPlugin(),
        new StylePlugin(true),
        new StylePlugin(false),
        new ColorPlugin(),
        new AlignPlugin(),
        new OperationPlugin(operationManager),
        new ClipboardPlugin(),
        new ListPlugin(),
        new KeyPlugin(),
        new TablePlugin(),
        new SpellPlugin(),
        new LinkPlugin(),
        new MacroPlugin(),
        new DebugPlugin()
    }));
    // The handler is read back from the controller; if the controller returns null, commandSet is
    // null and the pane receives null for both.
    final ActionHandler controllerHandler = editorController.getActionHandler();
    final CommandSet commandSet = controllerHandler == null ? null : new CommandSet(controllerHandler.getCommands());
    final TagSearch tagSearch = new TagSearch(editorController);
    final ParagraphModel paragraphModel = ParagraphModel.create(editorController, documentModifier, eventDispatcher, modeSettings);
    // The pane takes its style source from the configuration, while the modifier above was given
    // the edit mode.
    EditorPane pane = new EditorPane(editorController, spellCheckerEnabled, undoManager, operationManager, toolbarState,
                                     documentModifier, pluginRegistry, controllerHandler, commandSet, tagSearch, 
                                     paragraphModel, initialiseTask, config.getStyleSource(),
                                     config);
    // The pane is wrapped and registered with the controller before the handle is created.
    LabelFactory.wrap((Component) pane);
    editorController.setEditorPane(pane);

    // The handle receives the handler built in create, not the one read back from the controller.
    return EditorHandle.create(content, css, editorController, trackOperations, toolbarsVisible, modeSettings, actionHandler, pane);
  }
}
