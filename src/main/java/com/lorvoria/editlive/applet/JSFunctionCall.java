package com.lorvoria.editlive.applet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A call of a JavaScript function of the page: its name and arguments. */
public final class JSFunctionCall {
    public final String name;
    public final List<Object> args;

    public JSFunctionCall(final String name, final List<Object> args) {
        this.name = name;
        // Copied and made read-only, so later changes to the caller's list do not alter the call;
        // a null list throws.
        this.args = Collections.unmodifiableList(new ArrayList<Object>(args));
    }

    @Override
    public String toString() {
        // E.g. "open" with ["ed1"] prints "open[ed1]".
        return name + args;
    }
}
