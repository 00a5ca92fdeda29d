/*
 * Builds ActionHolder implementations that turn a LorvoriaAction into a menu item and a toolbar
 * component. Holder is the base: it makes a plain menu item, and on the toolbar either a combo
 * when the action has sub-items or a button from ActionButton.factory. Split buttons and popup
 * holders wrap that base toolbar item in a panel with an arrow via split. MenuHolder fills a JMenu
 * or JPopupMenu from a LazyValue when it is shown while still empty. The menu factories return
 * Optional so that a caller can leave out a menu with nothing in it.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/** The kinds of action holders: a plain action, split buttons, popups, lazily built and grouped menus. */
public final class ActionHolders {
    private ActionHolders() {
    }

    /** A plain action: a menu item, and a toolbar button (a combo when it has sub-items). */
    public static ActionHolder forAction(final LorvoriaAction action) {
        return new Holder(action);
    }

    /** Main button plus an arrow; the menu shows the main item then the menu mapper's items. */
    public static ActionHolder splitButton(final LorvoriaAction main, final LorvoriaAction popupAction, final FieldMapper<Unit, JPopupMenu> menu, final FieldMapper<Unit, JPopupMenu> popup) {
        return new Holder(main) {
            @Override
            public JMenuItem createMenuItem() {
                // The menu form does not use the popup mapper. Its items are the main action, a
                // separator, then the components of the menu mapper's popup. Adding each of those
                // components to the submenu moves it out of that popup, since a Swing component
                // has only one parent.
                return submenu(popupAction, new LazyValue<List<Component>>() {
                    @Override
                    public List<Component> get() {
                        final List<Component> items = new ArrayList<Component>();
                        items.add(MenuItems.create(main));
                        items.add(new JPopupMenu.Separator());
                        for (final Component c : menu.apply(Unit.VALUE).getComponents()) {
                            items.add(c);
                        }
                        return items;
                    }
                });
            }

            @Override
            public JComponent createToolbarItem(final PlatformContext context, final ToolbarStyle style) {
                // super gives the main action's own button or combo. The arrow beside it follows
                // popupAction's enabled state and shows the popup mapper's menu.
                return split(super.createToolbarItem(context, style), popupAction, popup);
            }
        };
    }

    /** The action's own item in menus; on the toolbar an arrow beside it opens the popup. */
    public static ActionHolder withPopup(final LorvoriaAction action, final FieldMapper<Unit, JPopupMenu> popup) {
        return new Holder(action) {
            @Override
            public JComponent createToolbarItem(final PlatformContext context, final ToolbarStyle style) {
                return split(super.createToolbarItem(context, style), action, popup);
            }
        };
    }

    /** A menu whose content (a component) is built when first shown, in the menu or under the toolbar button. */
    public static Optional<ActionHolder> lazyMenu(final MenuItemBuilder builder, final LazyValue<?> content) {
        final LazyValue<List<Component>> items = new LazyValue<List<Component>>() {
            @Override
            public List<Component> get() {
                final List<Component> list = new ArrayList<Component>();
                // The content value must be a Component; any other value throws ClassCastException
                // when the menu is first shown.
                list.add((Component) content.get());
                return list;
            }
        };
        // builder.build() supplies the action that labels the submenu and drives the toolbar
        // button.
        return Optional.<ActionHolder>of(new MenuHolder(builder.build(), items));
    }

    /** A menu of groups divided by separators; none when every group is empty. */
    public static Optional<ActionHolder> groupedMenu(final MenuItemBuilder builder, final List<List<ActionHolder>> groups) {
        // Any non-empty group is enough. For example, [[], []] gives none, while [[], [a]] gives a
        // menu holding only a's item.
        for (final List<ActionHolder> group : groups) {
            if (!group.isEmpty()) {
                return Optional.of(menu(builder, groups));
            }
        }
        return Optional.none();
    }

    /**
     * Unlike groupedMenu, this builds the holder even when every group is empty, which gives a
     * menu with no items.
     */
    public static ActionHolder menu(final MenuItemBuilder builder, final List<List<ActionHolder>> groups) {
        return new MenuHolder(builder.build(), new LazyValue<List<Component>>() {
            @Override
            public List<Component> get() {
                final List<Component> items = new ArrayList<Component>();
                for (final List<ActionHolder> group : groups) {
                    if (group.isEmpty()) {
                        continue;
                    }
                    // A separator goes only between non-empty groups. For example, [[a], [], [b,
                    // c]] yields a, separator, b, c, with no separator at the start or end.
                    if (!items.isEmpty()) {
                        items.add(new JPopupMenu.Separator());
                    }
                    for (final ActionHolder holder : group) {
                        items.add(holder.createMenuItem());
                    }
                }
                return items;
            }
        });
    }

    /** A menu of one section; none when no item is defined. */
    public static Optional<ActionHolder> flatMenu(final MenuItemBuilder builder, final List<ActionHolder> items) {
        // The single list becomes the only group, so an empty list gives none and no separator
        // ever appears.
        final List<List<ActionHolder>> groups = new ArrayList<List<ActionHolder>>();
        groups.add(items);
        return groupedMenu(builder, groups);
    }

    static JMenu submenu(final LorvoriaAction action, final LazyValue<List<Component>> items) {
        final JMenu menu = new JMenu(action);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(final MenuEvent e) {
                // Items are added only while the menu is empty, so the list is taken on the first
                // selection and kept after that. Each call to createMenuItem makes a fresh JMenu
                // with its own listener.
                if (menu.getMenuComponentCount() == 0) {
                    for (final Component c : items.get()) {
                        menu.add(c);
                    }
                }
            }

            @Override
            public void menuDeselected(final MenuEvent e) {
            }

            @Override
            public void menuCanceled(final MenuEvent e) {
            }
        });
        return menu;
    }

    static void showBelow(final Component owner, final JPopupMenu popup) {
        // The popup is anchored at the owner's left edge, just below its bottom.
        popup.show(owner, 0, owner.getHeight());
    }

    static JComponent split(final JComponent button, final LorvoriaAction arrowAction, final FieldMapper<Unit, JPopupMenu> popup) {
        // Capping the maximum size at the preferred size keeps a layout from stretching the
        // button-and-arrow pair.
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)) {
            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };
        // Not opaque, so the toolbar's background shows around the two parts.
        panel.setOpaque(false);
        final BasicArrowButton arrow = new BasicArrowButton(SwingConstants.SOUTH);
        // The arrow is named after the arrow action's text. It tracks the action's "enabled"
        // property changes, so disabling the action greys the arrow.
        arrow.setName(arrowAction.getText());
        arrow.setEnabled(arrowAction.isEnabled());
        arrowAction.addPropertyChangeListener(e -> {
            if ("enabled".equals(e.getPropertyName())) {
                arrow.setEnabled(arrowAction.isEnabled());
            }
        });
        arrow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The popup mapper is applied on every click, so the menu shown can differ from
                // one click to the next.
                showBelow(button, popup.apply(Unit.VALUE));
            }
        });
        panel.add(button);
        panel.add(arrow);
        return panel;
    }

    /** A combo of the action's sub-items: font previews when they carry a face, else style previews. */
    static JComponent combo(final LorvoriaAction action) {
        final ActionComboBox box = new ActionComboBox();
        // The custom UI swaps in ComboBoxPopup as the list popup.
        box.setUI(new BasicComboBoxUI() {
            @Override
            protected ComboPopup createPopup() {
                return new ComboBoxPopup(comboBox);
            }
        });
        box.setModel(new ActionComboBoxModel(action));
        final List<LorvoriaAction> subs = action.getSubItems();
        // Only the first sub-item decides the renderer for every entry. If it has a "fontface"
        // value, all entries render as fonts; an action with no sub-items gets the style renderer.
        final boolean fonts = !subs.isEmpty() && subs.get(0).getValue("fontface") != null;
        box.setRenderer(fonts ? new FontComboBoxRenderer() : new ActionListCellRenderer(Optional.of(box.getDefaultRenderer())));
        box.setName(action.getText());
        return box;
    }

    /**
     * Subclasses reuse its toolbar item through super and override only what they change.
     */
    static class Holder implements ActionHolder {
        final LorvoriaAction action;

        Holder(final LorvoriaAction action) {
            this.action = action;
        }

        @Override
        public LorvoriaAction getAction() {
            return action;
        }

        @Override
        public JMenuItem createMenuItem() {
            return MenuItems.create(action);
        }

        @Override
        public JComponent createToolbarItem(final PlatformContext context, final ToolbarStyle style) {
            if (action.hasSubItems()) {
                return combo(action);
            }
            return ActionButton.factory.apply(context, action, Boolean.TRUE, style);
        }
    }

    /** A menu of built items; on the toolbar a button that pops them up. */
    static final class MenuHolder extends Holder {
        /**
         * Read each time the menu or popup is shown while empty.
         */
        private final LazyValue<List<Component>> items;

        MenuHolder(final LorvoriaAction action, final LazyValue<List<Component>> items) {
            super(action);
            this.items = items;
        }

        @Override
        public JMenuItem createMenuItem() {
            return submenu(action, items);
        }

        @Override
        public JComponent createToolbarItem(final PlatformContext context, final ToolbarStyle style) {
            // The cast requires the base item to be a button, so the builder's action must have no
            // sub-items; otherwise a combo box comes back and the cast throws.
            final JComponent button = super.createToolbarItem(context, style);
            final JPopupMenu popup = new JPopupMenu();
            ((AbstractButton) button).addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Each toolbar item has one popup, filled on its first click and reshown after
                    // that. A menu made by createMenuItem takes its own components from the same
                    // LazyValue.
                    if (popup.getComponentCount() == 0) {
                        for (final Component c : items.get()) {
                            popup.add(c);
                        }
                    }
                    showBelow(button, popup);
                }
            });
            return button;
        }
    }
}
