/*
 * Registers two named actions on the action handler; each is a labelled action whose activation
 * runs a task that broadcasts a numbered event on the controller's event bus.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The help menu's actions: eljAboutELJ shows the licence box (event 84); enableDebug turns on debug logging and logs the diagnostics (event 323). */
public final class HelpActions {
    private HelpActions() {
    }

    public static void register(final ActionHandler handler) {
        define(handler, "eljAboutELJ", MessageBundle.get(1617), new Task() {
            @Override
            public void run() {
                handler.getController().eventBus.broadcastSimpleEvent(84);
            }
        });
        // The label here is the action name itself, not text from the message bundle.
        define(handler, "enableDebug", "enableDebug", new Task() {
            @Override
            public void run() {
                // Lowers both the root logger and each of its handlers to FINE; a handler left at
                // a higher level would still drop the finer records.
                final Logger root = Logger.getLogger("");
                root.setLevel(Level.FINE);
                for (final Handler h : root.getHandlers()) {
                    h.setLevel(Level.FINE);
                }
                // Sent after the levels change, so records logged while the event is handled are
                // not filtered out.
                handler.getController().eventBus.broadcastSimpleEvent(323);
            }
        });
    }

    /**
     * Builds an action with the label, runs the task on each action event and registers it with
     * the handler under the name.
     */
    private static void define(final ActionHandler handler, final String name, final String label, final Task task) {
        final LorvoriaAction action = MenuItemBuilder.createLabel(label).build();
        action.addActionListener(e -> task.run());
        handler.register(name, ActionHolders.forAction(action));
    }
}
