package com.lorvoria.editlive.java2.editor.actionhandler;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** A named editor action: runs its listeners, carries a selected state and is enabled only while all its filters allow. */
public class LorvoriaAction extends AbstractAction {
    /**
     * With a copy-on-write list, a listener may add listeners while actionPerformed iterates. Any
     * listener added this way does not run for that event.
     */
    private final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();
    private final List<EnabledFilter> filters = new ArrayList<EnabledFilter>();
    private boolean selected;
    private boolean toggle;
    // Every refresh tells the listeners the state, even an unchanged one: a button made between
    // refreshes took the state of its making, which the refresh before it may not have seen.
    private final Runnable filterListener = new Runnable() {
        @Override
        public void run() {
            final boolean now = isEnabled();
            // Passing !now as the old value makes old and new differ, so the property change
            // always fires, even when enabled has not changed.
            firePropertyChange("enabled", !now, now);
        }
    };

    public LorvoriaAction(final String name) {
        super(name);
    }

    public LorvoriaAction(final String name, final Icon icon) {
        super(name, icon);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        final boolean old = this.selected;
        this.selected = selected;
        firePropertyChange("selected", old, selected);
    }

    public boolean isToggle() {
        return toggle;
    }

    public void setToggle(final boolean toggle) {
        this.toggle = toggle;
    }

    public boolean allowsText() {
        return Boolean.TRUE.equals(getValue("allowtext"));
    }

    public boolean hasSubItems() {
        return false;
    }

    public List<LorvoriaAction> getSubItems() {
        return Collections.emptyList();
    }

    public String getText() {
        return (String) getValue(NAME);
    }

    /** The name, as combo boxes show it. */
    @Override
    public String toString() {
        return getText();
    }

    public Font getFont() {
        return (Font) getValue("font");
    }

    public Icon getIcon() {
        return (Icon) getValue(SMALL_ICON);
    }

    public void addEnabledFilter(final EnabledFilter filter) {
        filters.add(filter);
        filter.addChangeListener(filterListener);
        // Runs the refresh at once, so listeners learn the state the new filter gives without
        // waiting for its first change.
        filterListener.run();
    }

    public void addActionListener(final ActionListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isEnabled() {
        // Stops at the first filter that refuses. Filter order affects only how many are asked.
        for (final EnabledFilter filter : filters) {
            if (!filter.allows()) {
                return false;
            }
        }
        // Even when all filters allow, the action's own enabled flag still has the last word.
        return super.isEnabled();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Checked again here because the action can be invoked directly, not only through a button
        // that shows it disabled.
        if (!isEnabled()) {
            return;
        }
        if (toggle) {
            // A toggle flips its selected state before the listeners run, so they see the new
            // state.
            setSelected(!selected);
        }
        for (final ActionListener listener : listeners) {
            listener.actionPerformed(e);
        }
    }
}
