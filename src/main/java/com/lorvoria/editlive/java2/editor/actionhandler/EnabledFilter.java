package com.lorvoria.editlive.java2.editor.actionhandler;

import accessibility.LazyValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A condition an action needs to be enabled; refresh() re-reads it and tells the actions that use it. */
public class EnabledFilter {
    private final LazyValue<Boolean> condition;
    /**
     * Copy-on-write, so listeners may be added while a refresh is running.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

    public EnabledFilter(final LazyValue<Boolean> condition) {
        this.condition = condition;
    }

    public boolean allows() {
        // A null or FALSE condition counts as not allowed.
        return Boolean.TRUE.equals(condition.get());
    }

    public void addChangeListener(final Runnable listener) {
        listeners.add(listener);
    }

    /**
     * Only runs the listeners; the condition is read whenever allows() is called.
     */
    public void refresh() {
        for (final Runnable listener : listeners) {
            listener.run();
        }
    }
}
