/*
 * Supplies the checker menu for the id "checkermenu", grouping spelling, link, accessibility and
 * word-count items into sections.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

import java.util.Collections;
import java.util.List;

public final class CheckerMenuFactory extends ActionMenuFactory {

    public CheckerMenuFactory(final ActionHandler actionHandler, final MenuContext context) {
        super(actionHandler, context);
    }

    @Override
    public final Optional<ActionHolder> getMenu(String id) {
        if ("checkermenu".equals(id)) {
            final MenuItemBuilder builder = MenuItemBuilder.createLabel(Messages.getString(1699)).withIcon(Icons.checkerIcon()).withFilter(actionHandler.menuFilter);

            // item names, grouped into menu sections
            final List groups = ListFactory.of(
                    ListFactory.of("Spelling", "BackgroundSpellChecking"),
                    Collections.singletonList("BrokenHyperlinkReport"),
                    ListFactory.of("Accessibility", "AccessibilityAsYouType"),
                    Collections.singletonList("WordCount")
            );

            // Each name is turned into an item by the handler's itemResolver, group by group, and
            // the groups are then flattened into one menu in the order listed above.
            return Optional.of(ActionHolders.menu(builder, MenuSections.flatten(ListMappers.mapList(actionHandler.itemResolver, groups))));
        }
        return Optional.none();
    }
}
