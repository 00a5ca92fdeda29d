/*
 * Turns the configuration's menuBar and toolbars sections into Swing components, looking up each
 * named entry in the ActionHandler. section flattens the matching children of every matching
 * section into one list, so repeated sections are merged in document order. menu calls itself for
 * nested menus. For each toolbar entry, the action holder makes the component, given the platform
 * context and toolbar style.
 */
package accessibility;

import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.config.ConfigItem;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * The menu bar and toolbars the configuration names: menuBar holds menu elements (name, then
 * menuItem name=..., menuSeparator, nested menu); toolbars holds toolbar elements (toolbarButton or
 * toolbarComboBox name=..., toolbarSeparator; advanced="true" toolbars need advanced mode). Names
 * the handler does not define are left out.
 */
public final class ConfigMenus {
    private ConfigMenus() {
    }

    public static JMenuBar createMenuBar(final ActionHandler handler, final ConfigDocument config) {
        final JMenuBar bar = new JMenuBar();
        // Each menu element becomes a top-level menu in document order; a null config gives an
        // empty bar.
        for (final ConfigItem menu : section(config, "menuBar", "menu")) {
            bar.add(menu(handler, menu));
        }
        return bar;
    }

    private static JMenu menu(final ActionHandler handler, final ConfigItem item) {
        final JMenu menu = new JMenu(item.getSetting("name"));
        // Children are visited in order, so separators keep their positions; child elements with
        // any other name are skipped.
        for (final ConfigItem child : item.getChildItems()) {
            if ("menuSeparator".equals(child.getName())) {
                menu.addSeparator();
            } else if ("menu".equals(child.getName())) {
                // Nested menus are built by recursion, with no depth limit.
                menu.add(menu(handler, child));
            } else if ("menuItem".equals(child.getName())) {
                // An item whose name the handler does not know is dropped, with no placeholder
                // left in its place.
                final Optional<ActionHolder> holder = handler.findAction(child.getSetting("name"));
                if (holder.isPresent()) {
                    menu.add(holder.get().createMenuItem());
                }
            }
        }
        return menu;
    }

    public static List<JToolBar> createToolbars(final ActionHandler handler, final ConfigDocument config, final PlatformContext context, final ToolbarStyle style, final boolean advanced) {
        final List<JToolBar> toolbars = new ArrayList<JToolBar>();
        for (final ConfigItem toolbar : section(config, "toolbars", "toolbar")) {
            // advanced defaults to false, so a toolbar without the setting is always built;
            // advanced toolbars are skipped unless the caller passes true.
            if (toolbar.getSettingAsBoolean("advanced", false) && !advanced) {
                continue;
            }
            final JToolBar bar = new JToolBar(toolbar.getSetting("name"));
            // The toolbar's name is also its component name, so it can be found by name in the
            // component tree.
            bar.setName(toolbar.getSetting("name"));
            bar.setFloatable(false);
            bar.setRollover(true);
            for (final ConfigItem child : toolbar.getChildItems()) {
                if ("toolbarSeparator".equals(child.getName())) {
                    bar.addSeparator();
                } else {
                    final Optional<ActionHolder> holder = handler.findAction(child.getSetting("name"));
                    if (holder.isPresent()) {
                        final JComponent c = holder.get().createToolbarItem(context, style);
                        bar.add(c);
                    }
                }
            }
            // A toolbar is added even when none of its entries resolved, which leaves an empty
            // bar.
            toolbars.add(bar);
        }
        return toolbars;
    }

    private static List<ConfigItem> section(final ConfigDocument config, final String section, final String name) {
        final List<ConfigItem> items = new ArrayList<ConfigItem>();
        // A null config gives an empty list, so both builders then produce nothing.
        if (config != null) {
            for (final ConfigItem s : config.getItem().getChildItems(section)) {
                items.addAll(s.getChildItems(name));
            }
        }
        return items;
    }
}
