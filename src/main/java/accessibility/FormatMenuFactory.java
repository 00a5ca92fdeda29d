/*
 * Supplies the format menu entries for text color, highlight color, the insert-table grid and page
 * width. The color entries share createColorAction, which differs only in label, event id,
 * mnemonic and icon. The table and page-width entries are lazy menus, so their panels are built
 * only when asked for. Page-width choices go out through the broadcaster, not through the action
 * listener.
 */
package accessibility;

import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.EnabledFilter;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;
import com.lorvoria.editlive.plugins.EventBroadcaster;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.Icon;

public final class FormatMenuFactory extends ActionMenuFactory {
    final LazyValue<PageWidth> changeSupplier;
    final EventBroadcaster broadcaster;

    public FormatMenuFactory(final ActionHandler actionHandler, final MenuContext context, final EventBroadcaster broadcaster, final LazyValue<PageWidth> changeSupplier) {
        super(actionHandler, context);
        this.broadcaster = broadcaster;
        this.changeSupplier = changeSupplier;
    }

    @Override
    public final Optional<ActionHolder> getMenu(String id) {
        if ("color".equals(id)) {
            // Selecting text color fires event 70 on the listener.
            return createColorAction(1621, 70, KeyEvent.VK_C, Icons.textColorIcon());
        } else if ("highlightcolor".equals(id)) {
            // Selecting highlight color fires event 110 on the listener.
            return createColorAction(345, 110, KeyEvent.VK_H, Icons.highlightColorIcon());
        } else if ("instablewizard".equals(id)) {
            final MenuItemBuilder builder = MenuItemBuilder.create(Messages.getString(94), Icons.insertTableIcon());
            // filterG and filterC always apply; filterA is added only when ignoreFilterForTable is
            // false, because presentValues drops the absent optional.
            return ActionHolders.lazyMenu(builder.withFilters(Optionals.presentValues(Arrays.asList(Optional.of(filterG), Optional.of(filterC), Optional.ofIf(filterA, !actionHandler.ignoreFilterForTable)))), new DimensionEventValue(this));
        } else if ("pagewidth".equals(id)) {
            // Only filterA governs whether the page-width entry is enabled.
            return ActionHolders.lazyMenu(MenuItemBuilder.create(Messages.getString(1622), Icons.pageWidthIcon()).withFilterArray(new EnabledFilter[]{filterA}), new LazyValue() {
                @Override
                public final Object get() {
                    // The panel gets three callbacks: reset to the default width, send event 351,
                    // and set a fixed width.
                    return new PageWidthPanel(changeSupplier, new Task() {
                        @Override
                        public final void run() {
                            broadcaster.broadcastEvent(EventFactory.valueEvent(PageWidth.toEventValue(PageWidth.defaultWidth())));
                        }
                    }, new Task() {
                        @Override
                        public final void run() {
                            broadcaster.broadcastSimpleEvent(351);
                        }
                    }, new Binding<Integer>() {
                        @Override
                        public final void accept(final Integer i) {
                            // A chosen value of 800 is sent as the event value of fixedWidth(800).
                            broadcaster.broadcastEvent(EventFactory.valueEvent(PageWidth.toEventValue(PageWidth.fixedWidth(i.intValue()))));
                        }
                    });
                }
            });
        }
        return Optional.none();
    }

    /**
     * The color action is tied to the current config and the shared listener, and filters A, C and
     * G must all allow it; its popup is built from the same action.
     */
    private Optional<ActionHolder> createColorAction(final int bundleId, final int eventId, final int mnemonic, final Icon icon) {
        final ConfigDocument configDocument = actionHandler.getController().getConfig();
        final LorvoriaAction action = new ColorAction(configDocument, listener, Messages.getString(bundleId), icon, eventId);
        action.putValue(Action.MNEMONIC_KEY, mnemonic);
        action.addEnabledFilter(filterA);
        action.addEnabledFilter(filterC);
        action.addEnabledFilter(filterG);
        return Optional.of(ActionHolders.withPopup(action, ColorPopups.create(action)));
    }
}
