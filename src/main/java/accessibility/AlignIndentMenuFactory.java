/*
 * Supplies the combined alignment and indent menu for the id "alignindentmenu", with its icon
 * chosen by text direction.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

import java.awt.ComponentOrientation;
import java.util.List;

public final class AlignIndentMenuFactory extends ActionMenuFactory {

    public AlignIndentMenuFactory(final ActionHandler actionHandler, final MenuContext context) {
        super(actionHandler, context);
    }

    @Override
    public final Optional<ActionHolder> getMenu(String id) {
        if ("alignindentmenu".equals(id)) {
            // Under an Arabic locale the orientation is right-to-left, so the right-to-left icon
            // is used; any left-to-right locale gets the other icon.
            final MenuItemBuilder builder = MenuItemBuilder.create(Messages.getString(1703), ComponentOrientation.getOrientation(Messages.getLocale()) == ComponentOrientation.LEFT_TO_RIGHT ? Icons.alignLeftToRightIcon() : Icons.alignRightToLeftIcon()).withFilter(actionHandler.menuFilter).withFilter(filterG);
            // Alignment items form the first group and indent items the second; both go through
            // the visibility filter in buildMenuItem.
            final List<List<ActionHolder>> items = ListFactory.of(actionHandler.getAlignmentItems(), actionHandler.getIndentItems());
            return buildMenuItem(builder, items);
        }
        return Optional.none();
    }
}
