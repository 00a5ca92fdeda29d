package accessibility;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

/** Which items show in a menu: those whose action name the document settings do not list as hidden for the menu's context. */
public final class MenuVisibility {
    private final Set<String> hidden;

    private MenuVisibility(final Set<String> hidden) {
        this.hidden = hidden;
    }

    public static MenuVisibility create(final Map<String, String> settings, final MenuContext context) {
        // A null settings map, or no entry for the context, hides nothing.
        final String names = settings == null ? null : settings.get(context.hiddenSetting);
        // Spaces around commas are dropped: " bold , italic" gives the names bold and italic.
        return new MenuVisibility(names == null ? new HashSet<String>() : new HashSet<String>(Arrays.asList(names.trim().split("\\s*,\\s*"))));
    }

    public boolean isVisible(final ActionHolder holder) {
        // Matching is on the action command. An action without one is always visible, because the
        // set holds no null.
        return !hidden.contains(holder.getAction().getValue(Action.ACTION_COMMAND_KEY));
    }
}
