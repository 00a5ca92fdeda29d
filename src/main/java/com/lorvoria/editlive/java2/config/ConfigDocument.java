package com.lorvoria.editlive.java2.config;

import accessibility.LazyValue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The parsed editor configuration. Paths are dotted element names below the root element, e.g.
 * "document.html.head"; a list holds the child elements of a path as maps of their attributes,
 * with the tag name under "XMLID" and any text under "TEXT".
 */
public class ConfigDocument {
    private final Document document;
    /**
     * Concurrent map: two threads may build the same list at once. Both results are equal, and the
     * last put stays.
     */
    private final Map<String, List<Map<String, String>>> lists = new ConcurrentHashMap<String, List<Map<String, String>>>();
    private final List<Object> configListeners = new ArrayList<Object>();

    /** The default content: the text of document.html.body. */
    public final LazyValue<String> textSource = new LazyValue<String>() {
        public String get() {
            return text("document.html.body");
        }
    };

    /** The tag name of the configuration's root element. */
    public final LazyValue<String> textRoot = new LazyValue<String>() {
        public String get() {
            return document.getDocumentElement().getTagName();
        }
    };

    public ConfigDocument(final Document document) {
        this.document = document;
    }

    /** The element at the dotted path, or null. */
    public Element getElement(final String path) {
        Element e = document.getDocumentElement();
        // Each part takes the first child element of that name, so later siblings with the same
        // name are never reached. Example: "document.html.head" walks root, document, html, head.
        for (final String name : path.split("\\.")) {
            Element next = null;
            for (Node n = e.getFirstChild(); n != null && next == null; n = n.getNextSibling()) {
                if (n instanceof Element && name.equals(n.getNodeName())) {
                    next = (Element) n;
                }
            }
            // Any missing part ends the walk with null.
            if ((e = next) == null) {
                return null;
            }
        }
        return e;
    }

    /** The child elements at the path as attribute maps (cached until refresh); empty when absent. */
    public List<Map<String, String>> getList(final String path) {
        List<Map<String, String>> list = lists.get(path);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            final Element parent = getElement(path);
            // An absent path yields an empty list, and that empty list is cached too.
            for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    final Map<String, String> map = new LinkedHashMap<String, String>();
                    final NamedNodeMap attributes = n.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                    }
                    // These are put after the attributes, so an attribute named XMLID or TEXT is
                    // overwritten.
                    map.put("XMLID", n.getNodeName());
                    map.put("TEXT", n.getTextContent().trim());
                    list.add(Collections.unmodifiableMap(map));
                }
            }
            // The maps and the list are unmodifiable, so one cached copy can go to every caller.
            list = Collections.unmodifiableList(list);
            lists.put(path, list);
        }
        return list;
    }

    private String text(final String path) {
        final Element e = getElement(path);
        // Text is trimmed. An element that is present but empty gives "", not null.
        return e == null ? null : e.getTextContent().trim();
    }

    /** The text of document.html.head.title, or null. */
    public String getTitle() {
        return text("document.html.head.title");
    }

    /** Whether the configuration gives default content. */
    public boolean hasContent() {
        final String body = textSource.get();
        // Both null (no body element) and "" (an empty body) mean no content.
        return body != null && !body.isEmpty();
    }

    /** Drops the cached lists, so the next reads see the document as it is now. */
    public void refresh() {
        // Only the lists are cached. Element and text lookups always read the DOM as it is now.
        lists.clear();
    }

    public List<Object> getConfigListeners() {
        // Returned live; callers add and remove listeners on it directly.
        return configListeners;
    }

    /** The "value" of the first pageSettings entry whose "url" starts the page URL (or has none). */
    public String getPageConfig(final URL pageUrl) {
        for (final Map<String, String> page : getList("pageSettings")) {
            final String url = page.get("url");
            // Entries are tried in document order. One without url matches every page, even a null
            // URL, so it acts as a fallback only when listed last.
            if (url == null || (pageUrl != null && pageUrl.toString().startsWith(url))) {
                return page.get("value");
            }
        }
        return null;
    }

    private String[][] table(final String path) {
        final List<Map<String, String>> rows = getList(path);
        final String[][] table = new String[rows.size()][];
        for (int i = 0; i < table.length; i++) {
            // Each row has exactly two slots. A row missing name or value holds null there.
            table[i] = new String[] {rows.get(i).get("name"), rows.get(i).get("value")};
        }
        return table;
    }

    /** Rows of name and value from the filters list. */
    public String[][] getFilterTable() {
        return table("filters");
    }

    /** Rows of name and value from the data list. */
    public String[][] getDataTable() {
        return table("data");
    }

    public ConfigItem getItem() {
        return new ConfigItem(document.getDocumentElement());
    }

    /** Whether the root element says mode="advanced". */
    public boolean isAdvancedMode() {
        // getAttribute gives "" for an absent attribute, so without a mode the editor is not in
        // advanced mode.
        return "advanced".equalsIgnoreCase(document.getDocumentElement().getAttribute("mode"));
    }
    /** The attributes of document.html (e.g. dir, lang), which the editor's document takes. */
    public Map<String, String> getSettings() {
        final Map<String, String> map = new LinkedHashMap<String, String>();
        final Element html = getElement("document.html");
        final NamedNodeMap attributes = html == null ? null : html.getAttributes();
        // With no document.html element the map is empty.
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        return map;
    }

    /** Whether the editor initialises itself once built: unless the root element says autoStart="false". */
    public boolean isAutoStart() {
        // An absent attribute reads as "", so autoStart is on unless it says false.
        return !"false".equalsIgnoreCase(document.getDocumentElement().getAttribute("autoStart"));
    }

    /** The CSS of document.html.head.style, or null. */
    public String getStyleSource() {
        return text("document.html.head.style");
    }

    private boolean flag(final String name) {
        // An absent attribute, or any value other than "true" in any case, reads as false.
        return "true".equalsIgnoreCase(document.getDocumentElement().getAttribute(name));
    }

    /** Output options of the root element (writeCss is on unless writeCss="false"). */
    public boolean writeCss() {
        return !"false".equalsIgnoreCase(document.getDocumentElement().getAttribute("writeCss"));
    }

    public boolean trimCss() {
        return flag("trimCss");
    }

    public boolean isOutputEncoded() {
        return flag("outputEncoded");
    }

    public boolean isStrictOutput() {
        return flag("strictOutput");
    }

    /** The form field name of uploads (mediaSettings.httpUpload contextName); "file" when absent. */
    public String getContextName() {
        // Only absence falls back to "file"; contextName="" gives "".
        final String name = getSetting("mediaSettings.httpUpload.contextName");
        return name == null ? "file" : name;
    }

    /** The attribute named by the last part of the dotted path, on the element at the rest; null when absent. */
    public String getSetting(final String path) {
        final int dot = path.lastIndexOf('.');
        // With no dot the attribute is read from the root. Example:
        // "mediaSettings.httpUpload.contextName" reads contextName on the element at root,
        // mediaSettings, httpUpload.
        final Element e = dot < 0 ? document.getDocumentElement() : getElement(path.substring(0, dot));
        // hasAttribute tells an absent attribute (null) apart from an empty one ("").
        return e == null || !e.hasAttribute(path.substring(dot + 1)) ? null : e.getAttribute(path.substring(dot + 1));
    }

    private int intSetting(final String path, final int fallback) {
        final String value = getSetting(path);
        // Surrounding blanks are trimmed. A non-numeric or empty value throws
        // NumberFormatException.
        return value == null ? fallback : Integer.parseInt(value.trim());
    }

    /** Equation image settings (mediaSettings.mathml width, height, format); 18, 96 and none when absent. */
    public int getImageWidth() {
        return intSetting("mediaSettings.mathml.width", 18);
    }

    public int getImageHeight() {
        return intSetting("mediaSettings.mathml.height", 96);
    }

    public String getImageFormat() {
        return getSetting("mediaSettings.mathml.format");
    }
}
