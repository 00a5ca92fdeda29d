package com.lorvoria.editlive.java2.config;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** One element of the editor configuration: its settings are its attributes, else child texts. */
public class ConfigItem {
    /**
     * The wrapped DOM element. Every lookup reads it live, so later changes to the DOM show
     * through.
     */
    private final Element element;

    public ConfigItem(final Element element) {
        this.element = element;
    }

    /** The child elements with the given tag name. */
    public List<ConfigItem> getChildItems(final String name) {
        final List<ConfigItem> items = new ArrayList<ConfigItem>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                items.add(new ConfigItem((Element) n));
            }
        }
        return items;
    }

    /** All child elements, in order. */
    public List<ConfigItem> getChildItems() {
        final List<ConfigItem> items = new ArrayList<ConfigItem>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                items.add(new ConfigItem((Element) n));
            }
        }
        return items;
    }

    /** The element's tag name. */
    public String getName() {
        return element.getNodeName();
    }

    /** The attribute of that name, else the text of the first child element of that name, else null. */
    public String getSetting(final String name) {
        // An attribute wins even when it is empty, and its value is returned untrimmed.
        if (element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        final List<ConfigItem> children = getChildItems(name);
        // getTextContent includes the text of nested elements, so <a>x<b>y</b></a> gives "xy".
        return children.isEmpty() ? null : children.get(0).element.getTextContent().trim();
    }

    /** Whether empty elements in pasted content are kept (setting "preserveEmptyNodes"). */
    public boolean isPreserveEmptyNodes() {
        return getSettingAsBoolean("preserveEmptyNodes", false);
    }

    /**
     * A missing setting gives the default. A present one is true only for "true" in any case, so
     * "yes" or "1" give false, not the default.
     */
    public boolean getSettingAsBoolean(final String name, final boolean defaultValue) {
        final String value = getSetting(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
