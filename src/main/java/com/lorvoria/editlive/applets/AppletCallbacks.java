/*
 * Sends the page's lifecycle callbacks as event 338 on the bus, each carrying a JavaScript call
 * whose first argument is the applet's NAME parameter; nothing is sent unless the jsCallback
 * parameter is set.
 */
package com.lorvoria.editlive.applets;

import accessibility.AppletParameter;
import accessibility.EventBus;
import accessibility.EventFactory;
import accessibility.HtmlSourceLoader;
import accessibility.JsCalls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page's open and failure callbacks, sent as JavaScript calls (event 338) through the jsCallback
 * function: jsCallback("open", name, stages so far) and jsCallback("failed", name).
 */
final class AppletCallbacks {
    private AppletCallbacks() {
    }

    static void onOpen(final List<LifecycleStage> stages, final HtmlSourceLoader params, final EventBus bus) {
        // The stage list travels as its toString text, for example "[INITIAL, OPENING, OPEN]".
        call(params, bus, "open", stages.toString());
    }

    static void onFailure(final HtmlSourceLoader params, final EventBus bus) {
        call(params, bus, "failed");
    }

    private static void call(final HtmlSourceLoader params, final EventBus bus, final String what, final Object... more) {
        if (params.isSet(AppletParameter.jsCallback)) {
            final List<Object> args = new ArrayList<Object>();
            args.add(params.get(AppletParameter.NAME));
            // Extra arguments follow the name in order; onFailure passes none, so its call holds
            // only the name.
            args.addAll(Arrays.asList(more));
            bus.broadcastEvent(EventFactory.create(338, JsCalls.create(what, args)));
        }
    }
}
