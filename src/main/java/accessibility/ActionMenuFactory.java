/*
 * Base for menu providers that build editor menu entries from one ActionHandler. The constructor
 * reads the handler's listeners, enabled filters and menu id once and keeps them in final fields
 * for subclasses. The helpers wire actions to that listener by event id, add text-event listeners
 * to the handler, look up item builders by key, and assemble grouped menus filtered by visibility.
 * Each subclass answers getMenu for its own ids and returns none for any other id.
 */
package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.EnabledFilter;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;
import com.lorvoria.editlive.java2.editor.actionhandler.EventBindings;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

public abstract class ActionMenuFactory implements MenuProvider {
    protected final ActionHandler actionHandler;
    protected final EventListener eventListener;
    protected final EventListener listener;
    protected final EnabledFilter filterA;
    protected final EnabledFilter filterB;
    protected final EnabledFilter filterC;
    protected final EnabledFilter filterD;
    protected final EnabledFilter filterE;
    protected final EnabledFilter filterF;
    protected final EnabledFilter filterG;
    protected final EnabledFilter filterH;
    protected final MenuContext context;
    protected final int menuId;

    /**
     * Builds the action from a builder and wraps it as a holder; buildItems applies this as its
     * last step.
     */
    private FieldMapper<MenuItemBuilder, ActionHolder> itemMapper = new FieldMapper<MenuItemBuilder, ActionHolder>() {
        @Override
        public final ActionHolder apply(final MenuItemBuilder builder) {
            return ActionHolders.forAction(builder.build());
        }
    };

    /**
     * Each filter and listener reference is read from the handler once, here, so a filter the
     * handler replaces later is not seen by this factory.
     */
    public ActionMenuFactory(ActionHandler actionHandler, MenuContext context) {
        this.actionHandler = actionHandler;
        this.context = context;

        filterE = actionHandler.getFilterE();
        eventListener = actionHandler.getEventListener();
        listener = actionHandler.getListener();
        filterA = actionHandler.getFilterA();
        filterB = actionHandler.getFilterB();
        filterC = actionHandler.getFilterC();
        // Read through a static getter, so it does not depend on the actionHandler passed in.
        menuId = ActionHandler.getMenuId();
        filterD = actionHandler.getFilterD();
        filterF = actionHandler.getFilterF();
        filterG = actionHandler.filterG;
        filterH = actionHandler.filterH;
    }

    protected final void registerListener(final EventListener listener) {
        actionHandler.addListener(listener);
    }

    /**
     * When the action fires, the shared listener receives an event with this id.
     */
    protected final void bindAction(final LorvoriaAction action, final int id) {
        action.addActionListener(ActionListeners.adapt(EventBindings.bind(listener, id)));
    }

    /**
     * Returns the binding without attaching it, for builders that take a listener.
     */
    protected final Binding<ActionEvent> listenerFor(final int id) {
        return EventBindings.bind(listener, id);
    }

    protected final Binding<ActionEvent> listenerFor(final int id, final Object obj) {
        return EventBindings.bindWithValue(listener, id, obj);
    }

    // looks up the builder under the key and turns the built action into an action holder
    protected final <T extends FieldMapper<Unit, MenuItemBuilder>> Optional<ActionHolder> buildItems(final Map<String, T> items, final String userKey) {
        // Gives none when the key is absent; otherwise the stored mapper is evaluated to get a
        // builder, which itemMapper then builds and wraps.
        return MapLookups.find(items, userKey).map(Mappers.compose(itemMapper, Thunks.evaluator()));
    }

    /**
     * Registers a listener that runs task each time eventId arrives.
     */
    protected final void onEvent(final int eventId, Binding<TextEvent> task) {
        // Each call adds a separate listener to the handler; nothing here removes it again.
        registerListener(TextEventListeners.forEvent(eventId, task));
    }

    protected final Optional<ActionHolder> buildMenuItem(final MenuItemBuilder builder, final List<List<ActionHolder>> items) {
        // Visibility is rebuilt from the current config settings and this factory's context on
        // every call, and the groups are filtered before the grouped menu is formed.
        return ActionHolders.groupedMenu(builder, MenuGroups.filter(MenuVisibility.create(actionHandler.getController().getConfig().getSettings(), this.context), items));
    }
}
