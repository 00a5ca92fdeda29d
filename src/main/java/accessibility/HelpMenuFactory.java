/*
 * Supplies the help menu for the id "helpmenu".
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

public final class HelpMenuFactory extends ActionMenuFactory {

    public HelpMenuFactory(final ActionHandler actionHandler, final MenuContext context) {
        super(actionHandler, context);
    }

    @Override
    public final Optional<ActionHolder> getMenu(String id) {
        if ("helpmenu".equals(id)) {
            final MenuItemBuilder builder = MenuItemBuilder.create(Messages.getString(1436), Icons.helpIcon()).withFilter(actionHandler.menuFilter);
            // The three items appear in this order in one flat menu, with no sections.
            return ActionHolders.flatMenu(builder, actionHandler.getItems("showHelp", "eljAboutELJ", "enableDebug"));
        }
        return Optional.none();
    }
}
