/*
 * Gathers the settings of one menu action through chained calls on a single mutable builder, then
 * build turns them into a LorvoriaAction. The factory methods differ only in how the icon is given
 * and whether a first listener is bound. build can be called more than once, each time making a
 * new action that shares the collected filter and listener objects.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.EnabledFilter;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/** Collects a label, icon, listener, filters, mnemonic and selected state, and builds the action. */
public final class MenuItemBuilder {
    private final String label;
    private Optional<Icon> icon;
    private final List<Binding<ActionEvent>> listeners = new ArrayList<Binding<ActionEvent>>();
    private final List<EnabledFilter> filters = new ArrayList<EnabledFilter>();
    /**
     * Null means build leaves the action's selected state alone; any value other than
     * TriState.TRUE makes it unselected.
     */
    private TriState selected;
    private boolean toggle;
    /**
     * -1 stands for no mnemonic; build sets MNEMONIC_KEY only for values of 0 or more.
     */
    private int mnemonic = -1;

    private MenuItemBuilder(final String label, final Optional<Icon> icon) {
        this.label = label;
        this.icon = icon;
    }

    public static MenuItemBuilder create(final String label, final Icon icon) {
        // Optional.of throws NullPointerException for a null icon; use createOptional or
        // createLabel when there is none.
        return new MenuItemBuilder(label, Optional.of(icon));
    }

    public static MenuItemBuilder createOptional(final String label, final Optional<Icon> icon) {
        return new MenuItemBuilder(label, icon);
    }

    public static MenuItemBuilder createBound(final String label, final Optional<Icon> icon, final Binding<ActionEvent> listener) {
        return new MenuItemBuilder(label, icon).withListener(listener);
    }

    public static MenuItemBuilder createLabel(final String label) {
        return new MenuItemBuilder(label, Optional.<Icon>none());
    }

    public MenuItemBuilder withIcon(final Icon icon) {
        this.icon = Optional.of(icon);
        return this;
    }

    public MenuItemBuilder withSelected(final TriState selected) {
        this.selected = selected;
        return this;
    }

    public MenuItemBuilder asToggle() {
        this.toggle = true;
        return this;
    }

    public MenuItemBuilder withListener(final Binding<ActionEvent> listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Adds to the filters already collected instead of replacing them.
     */
    public MenuItemBuilder withFilters(final List<EnabledFilter> filters) {
        this.filters.addAll(filters);
        return this;
    }

    public MenuItemBuilder withFilter(final EnabledFilter filter) {
        filters.add(filter);
        return this;
    }

    public MenuItemBuilder withFilterArray(final EnabledFilter[] filters) {
        return withFilters(Arrays.asList(filters));
    }

    public MenuItemBuilder withMnemonic(final int mnemonic) {
        this.mnemonic = mnemonic;
        return this;
    }

    public LorvoriaAction build() {
        // orNull hands the action a null icon when none was given.
        final LorvoriaAction action = new LorvoriaAction(label, icon.orNull());
        action.setToggle(toggle);
        if (selected != null) {
            action.setSelected(selected == TriState.TRUE);
        }
        if (mnemonic >= 0) {
            action.putValue(Action.MNEMONIC_KEY, mnemonic);
        }
        // Filters and listeners are attached in the order they were added.
        for (final EnabledFilter filter : filters) {
            action.addEnabledFilter(filter);
        }
        for (final Binding<ActionEvent> listener : listeners) {
            action.addActionListener(ActionListeners.adapt(listener));
        }
        return action;
    }
}
