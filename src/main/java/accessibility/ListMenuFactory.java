/*
 * Supplies the unordered and ordered list entries as split buttons. The main half applies the list
 * type with one event. Its dropdown offers list styles either as toggle menu items or as
 * fixed-size buttons laid out in a grid. Every style action applies its element and CSS properties
 * through event 353, and two text-event listeners keep its selection state in step with the list
 * type under the caret. Item lists are rebuilt each time a popup is built, so each build adds new
 * listeners to the handler.
 */
package accessibility;

import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;
import com.lorvoria.editlive.java2.editor.actionhandler.EventBindings;
import com.lorvoria.editlive.java2.editor.lists.ListStyle;
import com.lorvoria.editlive.java2.editor.lists.ListStyleButtonUI;
import com.lorvoria.editlive.java2.editor.lists.ListStyleItem;
import com.lorvoria.editlive.java2.editor.lists.ListStyleProperty;
import com.lorvoria.editlive.java2.editor.lists.ListType;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;

public final class ListMenuFactory extends ActionMenuFactory {
    /**
     * When true, list actions skip filterA; see createListAction.
     */
    private final boolean compact;

    /**
     * Menu form of a style: a toggle item with the menu icon that starts selected; bindListType
     * then keeps its selection current.
     */
    private final FieldMapper<ListStyleItem, JMenuItem> itemFactory = new FieldMapper<ListStyleItem, JMenuItem>() {
        @Override
        public final JMenuItem apply(final ListStyleItem info) {
            final String name = info.label;
            final ListStyle style = info.style;
            final Optional<Icon> icon = info.menuIcon;
            final LorvoriaAction action = MenuItemBuilder.createBound(name, icon, createListStyleListener(style)).withSelected(TriState.TRUE).asToggle().build();
            final JMenuItem item = MenuItems.create(action);
            bindListType(action, style);
            return item;
        }
    };

    /**
     * Button form of a style, using the button icon; all four sizes are set to the same value so
     * the grid cannot stretch or shrink the button.
     */
    private final FieldMapper<ListStyleItem, JMenuItem> subItemFactory = new FieldMapper<ListStyleItem, JMenuItem>() {
        @Override
        public final JMenuItem apply(final ListStyleItem info) {
            final String name = info.label;
            final ListStyle style = info.style;
            final Optional<Icon> icon = info.buttonIcon;
            final LorvoriaAction action = MenuItemBuilder.createBound(name, icon, createListStyleListener(style)).build();
            final ListStyleButton box = new ListStyleButton(action);
            box.setUI(ListStyleButtonUI.create(ListStyleItem.buttonStyle));
            box.setOpaque(false);
            bindListType(action, style);
            final Dimension size = ListStyleItem.buttonSize.toDimension();
            box.setSize(size);
            box.setMinimumSize(size);
            box.setMaximumSize(size);
            box.setPreferredSize(size);
            return box;
        }
    };

    /**
     * Registers two listeners for this action. Event 106 selects it only when the event's extra
     * object is this exact ListType, compared by reference. Event 13 always deselects it.
     */
    private void bindListType(final LorvoriaAction action, final ListStyle style) {
        final ListType listType = style.getListType();
        onEvent(106, new Binding<TextEvent>() {
            @Override
            public final void accept(final TextEvent arg) {
                action.setSelected(listType == arg.getExtraObject());
            }
        });

        onEvent(13, new Binding<TextEvent>() {
            @Override
            public final void accept(final TextEvent arg) {
                action.setSelected(false);
            }
        });
    }

    /**
     * These initializers use itemFactory and subItemFactory as they are at this point, so those
     * fields must stay declared above; moved below, they would still be null here.
     */
    private final FieldMapper<Unit, List<JMenuItem>> unorderedMenu = menuItemsFor(ListStyleItem.unorderedItems);
    private final FieldMapper<Unit, List<JMenuItem>> orderedMenu = menuItemsFor(ListStyleItem.orderedItems);
    private final FieldMapper<Unit, List<JMenuItem>> unorderedPopup = popupItemsFor(ListStyleItem.unorderedItems);
    private final FieldMapper<Unit, List<JMenuItem>> orderedPopup = popupItemsFor(ListStyleItem.orderedItems);

    private FieldMapper<Unit, List<JMenuItem>> menuItemsFor(final FieldMapper<Unit, List<ListStyleItem>> mapper) {
        return ListMappers.mapEach(itemFactory, mapper);
    }

    private FieldMapper<Unit, List<JMenuItem>> popupItemsFor(final FieldMapper<Unit, List<ListStyleItem>> mapper) {
        return ListMappers.mapEach(subItemFactory, mapper);
    }

    /**
     * compact is assigned after the field initializers run, and nothing above reads it during
     * construction.
     */
    public ListMenuFactory(final ActionHandler actionHandler, final MenuContext context, final boolean compact) {
        super(actionHandler, context);
        this.compact = compact;
    }

    @Override
    public final Optional<ActionHolder> getMenu(final String id) {
        if ("unorderedlist".equals(id)) {
            // Unordered list: label 289, fires event 65, tracked with event 15 and events 13 and
            // 14, mnemonic T.
            return createListEntry(289, Icons.unorderedListIcon(), 65, 15, new int[]{13, 14}, KeyEvent.VK_T, unorderedMenu, unorderedPopup);
        } else if ("orderedlist".equals(id)) {
            // Ordered list: label 288, fires event 64, tracked with event 14 and events 13 and 15,
            // mnemonic O.
            return createListEntry(288, Icons.orderedListIcon(), 64, 14, new int[]{13, 15}, KeyEvent.VK_O, orderedMenu, orderedPopup);
        }
        return Optional.none();
    }

    /**
     * Builds the split button's two actions and two popup factories. Only the menu action has an
     * icon and a listener, and SelectionStateListener tracks its selection using extraId and
     * extraIds. Both popup factories call their mapper on every apply, so each popup gets fresh
     * items and fresh listeners.
     */
    private Optional<ActionHolder> createListEntry(final int actionId, final Icon icon, final int eventId, final int extraId, final int[] extraIds, final int mnemonic, final FieldMapper<Unit, List<JMenuItem>> menuMapper, final FieldMapper<Unit, List<JMenuItem>> popupMapper) {
        final Optional<Icon> maybeIcon = Optional.of(icon);
        final LorvoriaAction menuAction = createListAction(actionId, maybeIcon, mnemonic).withListener(EventBindings.bind(listener, eventId)).build();
        registerListener(new SelectionStateListener(menuAction, extraId, extraIds));

        final LorvoriaAction popupAction = createListAction(actionId, Optional.none(), mnemonic).build();
        final FieldMapper<Unit, JPopupMenu> subMenu = new FieldMapper<Unit, JPopupMenu>() {
            @Override
            public final JPopupMenu apply(final Unit obj) {
                final JPopupMenu pop = new JPopupMenu();
                // The toggle-item form of the styles goes into a plain vertical popup.
                PopupMenus.addItems(pop, menuMapper.apply(Unit.VALUE));
                return pop;
            }
        };
        final FieldMapper<Unit, JPopupMenu> popupMenu = new FieldMapper<Unit, JPopupMenu>() {
            @Override
            public final JPopupMenu apply(final Unit obj) {
                final JPopupMenu pop = new JPopupMenu();
                // GridBagLayout replaces the popup's default layout so GridMenuLayout can place
                // the buttons.
                pop.setLayout(new GridBagLayout());

                final List<JMenuItem> popup = popupMapper.apply(Unit.VALUE);
                GridMenuLayout.getInstance().layout(pop, popup, 2);

                return pop;
            }
        };
        return Optional.of(ActionHolders.splitButton(menuAction, popupAction, subMenu, popupMenu));
    }

    /**
     * Both forms of a style item share this binding, which sends event 353 with the attribute set
     * and -1.
     */
    private Binding<ActionEvent> createListStyleListener(final ListStyle style) {
        // The list element plus each property under its own CSS attribute.
        final MutableAttributeSet attrs = new MutableStyleSet();
        // The list element tag goes under NameAttribute, and each style property follows under its
        // own attribute.
        attrs.addAttribute(StyleConstants.NameAttribute, style.element.tag);
        for (final ListStyleProperty p : style.properties) {
            attrs.addAttribute(p.attribute, p.value);
        }
        return EventBindings.bindWithAttributes(listener, 353, attrs, -1);
    }

    private MenuItemBuilder createListAction(final int menuItemKey, final Optional<Icon> icon, final int mnemonic) {
        // filterC and filterG always apply, and filterA is added unless compact; for example,
        // compact false gives [filterC, filterG, filterA].
        final List filters = ListUtil.concat(ListFactory.of(filterC, filterG), compact ? Collections.emptyList() : Collections.singletonList(filterA));
        return MenuItemBuilder.createOptional(Messages.getString(menuItemKey), icon).withFilters(filters).withMnemonic(mnemonic);
    }
}
