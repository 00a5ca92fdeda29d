/*
 * Keeps a registry of named editor actions and the enable conditions they depend on, and links
 * both to an event bus. Actions send events through the outgoing listener, which only rebroadcasts
 * them on the bus. The incoming listener, subscribed by create, passes each bus event to the added
 * listeners and then refreshes every filter, so enablement follows the editor's state. A name is
 * looked up in the registry first, then in the menu providers in order. A provider's hit is
 * registered, so later lookups find it directly. The registry is locked on itself; providers and
 * listeners are in copy-on-write lists.
 */
package com.lorvoria.editlive.java2.editor.actionhandler;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.EditorPane;

import accessibility.ActionHolder;
import accessibility.AlignIndentMenuFactory;
import accessibility.CheckerMenuFactory;
import accessibility.ConfigMenus;
import accessibility.EditingDialogs;
import accessibility.FormatMenuFactory;
import accessibility.HelpActions;
import accessibility.HelpMenuFactory;
import accessibility.ListMenuFactory;
import accessibility.MenuContext;
import accessibility.PageWidthTracker;
import accessibility.ParagraphActions;
import accessibility.StyleActions;
import accessibility.EventBus;
import accessibility.FieldMapper;
import accessibility.LazyValue;
import accessibility.MenuProvider;
import accessibility.ModeSettings;
import accessibility.Optional;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.JMenuBar;

/**
 * Holds the editor's named actions and the filters that enable them. Actions raise their events on
 * the bus through getListener(); bus events reach the listeners added here and re-check every
 * filter.
 */
public class ActionHandler {
    /**
     * Static, so ids are unique across every handler in the JVM; the counter starts at zero, so
     * the first id handed out is 1.
     */
    private static final AtomicInteger menuIds = new AtomicInteger();
    private final EditorController controller;
    private final ConfigDocument config;
    private final EventBus bus;
    /**
     * Keeps insertion order, so getCommands lists actions in the order they were first registered.
     * A name registered again keeps its position but takes the new holder. Every access
     * synchronizes on this map.
     */
    private final Map<String, ActionHolder> actions = new LinkedHashMap<String, ActionHolder>();
    /**
     * Copy-on-write lets findAction and event dispatch iterate without locking while providers or
     * listeners are being added.
     */
    private final List<MenuProvider> providers = new CopyOnWriteArrayList<MenuProvider>();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    /**
     * A plain list, filled only by filter() while the constructor runs and then only read by
     * refreshFilters.
     */
    private final List<EnabledFilter> filters = new ArrayList<EnabledFilter>();
    /**
     * menuFilter, filterG and filterH only need an editor pane to exist; filterA to filterF also
     * need the pane enabled with an editable view.
     */
    private final EnabledFilter filterA, filterB, filterC, filterD, filterE, filterF;
    public final EnabledFilter filterG, filterH, menuFilter;
    public boolean ignoreFilterForTable;
    /** Finds a defined action by name; undefined names give none. */
    public final FieldMapper<String, Optional<ActionHolder>> itemResolver = new FieldMapper<String, Optional<ActionHolder>>() {
        @Override
        public Optional<ActionHolder> apply(final String name) {
            // Same lookup as findAction, so resolving a name a provider supplies also registers
            // it.
            return findAction(name);
        }
    };
    private final EventListener listener = new EventListener() {
        @Override
        public void raiseEvent(final TextEvent event) {
            // This does not reach this handler's own listeners directly; they hear the event only
            // through eventListener's bus subscription, which create sets up.
            bus.broadcastEvent(event);
        }
    };
    private final EventListener eventListener = new EventListener() {
        @Override
        public void raiseEvent(final TextEvent event) {
            // The filters are refreshed only after every listener has handled the event, so
            // enablement reflects any change the listeners made.
            for (final EventListener l : listeners) {
                l.raiseEvent(event);
            }
            refreshFilters();
        }
    };

    /**
     * Builds the filters but does not subscribe to the bus. A handler made with this constructor
     * alone never relays bus events to its listeners and never refreshes filters on them.
     */
    protected ActionHandler(final EditorController controller, final EventBus bus, final ConfigDocument config) {
        this.controller = controller;
        this.bus = bus;
        this.config = config;
        // get() checks the controller on each call, so the filters follow whatever pane the
        // controller has now, not the pane present at construction.
        final LazyValue<Boolean> paneShown = new LazyValue<Boolean>() {
            @Override
            public Boolean get() {
                return controller.getEditorPane() != null;
            }
        };
        final LazyValue<Boolean> paneEnabled = new LazyValue<Boolean>() {
            @Override
            public Boolean get() {
                final EditorPane pane = controller.getEditorPane();
                // The null checks short-circuit, so a missing pane or view reads as disabled
                // instead of throwing.
                return pane != null && pane.isEnabled() && pane.getView() != null && pane.getView().isEditable();
            }
        };
        // Each filter() call also appends to filters, so refreshFilters reaches all nine.
        menuFilter = filter(paneShown);
        filterA = filter(paneEnabled);
        filterB = filter(paneEnabled);
        filterC = filter(paneEnabled);
        filterD = filter(paneEnabled);
        filterE = filter(paneEnabled);
        filterF = filter(paneEnabled);
        filterG = filter(paneShown);
        filterH = filter(paneShown);
    }

    /** A handler for the controller's editor, raising and hearing events on the bus. */
    public static ActionHandler create(final EditorController controller, final EventBus bus, final ModeSettings modeSettings, final ConfigDocument config) {
        final ActionHandler handler = new ActionHandler(controller, bus, config);
        // Without this subscription, the added listeners and the filter refreshes never run.
        bus.addListener(handler.eventListener);
        // The tracker hears the same bus, and its current value is handed to the format menu
        // factory below.
        final PageWidthTracker pageWidth = new PageWidthTracker(controller);
        bus.addListener(pageWidth);
        // Actions defined by these register calls take precedence in findAction over any provider
        // that offers the same name.
        ParagraphActions.register(handler);
        StyleActions.register(handler);
        EditingDialogs.register(handler);
        HelpActions.register(handler);
        // Providers are asked in the order they are added, so for a name several of them know, the
        // list factory answers first.
        handler.addProvider(new ListMenuFactory(handler, MenuContext.MENU, false));
        handler.addProvider(new FormatMenuFactory(handler, MenuContext.MENU, bus, pageWidth.current));
        handler.addProvider(new AlignIndentMenuFactory(handler, MenuContext.MENU));
        handler.addProvider(new CheckerMenuFactory(handler, MenuContext.MENU));
        handler.addProvider(new HelpMenuFactory(handler, MenuContext.MENU));
        return handler;
    }

    private EnabledFilter filter(final LazyValue<Boolean> condition) {
        final EnabledFilter f = new EnabledFilter(condition);
        filters.add(f);
        return f;
    }

    /** Re-reads every filter, so actions enable and disable with the editor's state. */
    public final void refreshFilters() {
        for (final EnabledFilter f : filters) {
            f.refresh();
        }
    }

    public final EnabledFilter getFilterA() { return filterA; }
    public final EnabledFilter getFilterB() { return filterB; }
    public final EnabledFilter getFilterC() { return filterC; }
    public final EnabledFilter getFilterD() { return filterD; }
    public final EnabledFilter getFilterE() { return filterE; }
    public final EnabledFilter getFilterF() { return filterF; }

    /** Raises events on the controller's bus. */
    public final EventListener getListener() {
        return listener;
    }

    /** Receives the bus's events and hands them to the added listeners. */
    public final EventListener getEventListener() {
        return eventListener;
    }

    public final void addListener(final EventListener l) {
        listeners.add(l);
    }

    /** A fresh id for each menu factory. */
    public static int getMenuId() {
        // incrementAndGet keeps ids distinct across threads; the first call returns 1.
        return menuIds.incrementAndGet();
    }

    public final EditorController getController() {
        return controller;
    }

    public final ConfigDocument getConfig() {
        return config;
    }

    /** Defines a named action. */
    public final void register(final String name, final ActionHolder holder) {
        // The name is stored as the action's command key, so buttons built from the action use it
        // as their action command.
        holder.getAction().putValue(Action.ACTION_COMMAND_KEY, name);
        synchronized (actions) {
            actions.put(name, holder);
        }
    }

    public final void addProvider(final MenuProvider provider) {
        providers.add(provider);
    }

    /** The named action, from those defined or else from the first menu provider that knows the name. */
    public final Optional<ActionHolder> findAction(final String name) {
        // The lock is held only for the map lookup and is released before the providers are asked.
        synchronized (actions) {
            if (actions.containsKey(name)) {
                return Optional.of(actions.get(name));
            }
        }
        for (final MenuProvider provider : providers) {
            final Optional<ActionHolder> found = provider.getMenu(name);
            if (found.isPresent()) {
                // Caches the hit, so later lookups return the same holder without asking the
                // providers again.
                register(name, found.get());
                return found;
            }
        }
        // Unknown names give an empty Optional rather than null or an exception.
        return Optional.none();
    }

    /** The defined actions among the names, in order. */
    public final List<ActionHolder> getItems(final String... names) {
        // Names that resolve to nothing are skipped, so the result can be shorter than names. For
        // example, if only "indent" is known, getIndentItems returns a single item.
        final List<ActionHolder> items = new ArrayList<ActionHolder>();
        for (final String name : names) {
            final Optional<ActionHolder> found = findAction(name);
            if (found.isPresent()) {
                items.add(found.get());
            }
        }
        return items;
    }

    public final List<ActionHolder> getAlignmentItems() {
        return getItems("alignleft", "aligncenter", "alignright", "alignjustify");
    }

    public final List<ActionHolder> getIndentItems() {
        return getItems("indent", "outdent");
    }

    /** The menu bar the configuration names. */
    public final JMenuBar createMenuBar() {
        return ConfigMenus.createMenuBar(this, config);
    }

    /** The defined actions by name. */
    public final Map<String, Action> getCommands() {
        // A copy taken under the lock: later registrations do not show up in it, and callers can
        // iterate it without locking.
        final Map<String, Action> commands = new LinkedHashMap<String, Action>();
        synchronized (actions) {
            for (final Map.Entry<String, ActionHolder> e : actions.entrySet()) {
                commands.put(e.getKey(), e.getValue().getAction());
            }
        }
        return commands;
    }
}
