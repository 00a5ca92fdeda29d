/*
 * A thesaurus action whose submenu lists synonyms for the editor's text and adds an entry that
 * opens the full thesaurus action. The submenu is rebuilt on every getSubItems call by walking
 * from the handler to its controller, editor pane and text component. Synonyms are capped at ten.
 * Each synonym entry sends event 294 with its word to the listener.
 */
package accessibility;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;
import com.lorvoria.editlive.java2.editor.actionhandler.EventBindings;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public final class ThesaurusMenu extends LorvoriaAction {
    private final EventListener listener;
    private final ActionHandler actionHandler;

    public ThesaurusMenu(ActionHandler actionHandler, EventListener eventListener) {
        super(Messages.getString(1449));
        this.listener = eventListener;
        this.actionHandler = actionHandler;

        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Y);
    }

    @Override
    public final boolean hasSubItems() {
        return true;
    }

    @Override
    public final List<LorvoriaAction> getSubItems() {
        // Stays empty when the handler, controller or pane is null, or when the lookup returns
        // null.
        final List<LorvoriaAction> items = new ArrayList<>();
        if (actionHandler != null) {
            EditorController controller;
            // The controller is read while holding the handler's lock; the rest of the walk runs
            // outside it.
            synchronized (this.actionHandler) {
                controller = actionHandler.getController();
            }

            if (controller != null) {
                EditorPane pane = controller.getEditorPane();
                if (pane != null) {
                    EditableTextComponent text = pane.getTextComponent();
                    Thesaurus thes = Thesaurus.getInstance();
                    if (thes == null) {
                        // With no thesaurus instance, the submenu holds only the lookup entry,
                        // labeled with message 1451.
                        addLookupCallback(items, Messages.getString(1451));
                    } else {
                        Iterator<String> synonyms = thes.lookup(text);

                        if (synonyms != null) {
                            //main iteration, get menu items
                            while (synonyms.hasNext() && items.size() < 10) {
                                String synString = synonyms.next();

                                LorvoriaAction synAction = new LorvoriaAction(synString);
                                // Choosing a synonym sends event 294 with that word as its value.
                                synAction.addActionListener(ActionListeners.adapt(EventBindings.bindWithValue(listener, 294, synString)));
                                items.add(synAction);
                            }

                            // Checked after the loop, so the label shows whether synonyms were cut
                            // off by the limit.
                            if (synonyms.hasNext()) {
                                addLookupCallback(items, "More synonyms...");
                            } else {
                                addLookupCallback(items, Messages.getString(1450));
                            }
                        }
                    }
                }
            }
        }

        return items;
    }

    private void addLookupCallback(final List<LorvoriaAction> items, final String label) {
        // Adds nothing when the handler has no "thesaurus" action. Otherwise a wrapper of that
        // action is added under the given label.
        actionHandler.findAction("thesaurus").ifPresent(new Binding<ActionHolder>() {
            @Override
            public final void accept(final ActionHolder holder) {
                final ActionWrapper item = new ActionWrapper(holder.getAction());
                item.putValue(Action.NAME, label);
                items.add(item);
            }
        });
    }
}
