package com.lorvoria.editlive.applets;

import accessibility.JsBridges;
import accessibility.JsCalls;
import accessibility.MenuPlugin;
import accessibility.Task;

import java.util.Collections;

/** A plugin menu entry: calls the plugin's JavaScript function on the page. */
final class EditorEntry extends Task {
    private final JsBridges bridge;
    private final MenuPlugin plugin;

    EditorEntry(final JsBridges bridge, final MenuPlugin plugin) {
        this.bridge = bridge;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Calls the plugin's named page function with no arguments; nothing from the editor is
        // passed.
        bridge.call(JsCalls.create(plugin.function, Collections.<Object>emptyList()));
    }
}
