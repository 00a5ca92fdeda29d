package com.lorvoria.editlive.java2.editor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.ElementUtils;
import com.lorvoria.editlive.java2.config.ConfigDocument;

import accessibility.AttributeFilter;
import accessibility.AttributeFilters;
import accessibility.AttributeSets;
import accessibility.AttributeUtils;
import accessibility.Binding;
import accessibility.Bindings;
import accessibility.Converter;
import accessibility.EmbeddedTagTracker;
import accessibility.Enumerations;
import accessibility.MutableStyleSet;
import accessibility.TagChecks;
import accessibility.TagEntry;
import accessibility.TagRules;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ListModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.Option;

/**
 * Override of {@link HTMLWriter}
 * Outputs a valid XHTML fragment.
 * Writes all <code>javax.swing.text.Element</code>'s as 
 * they were parsed.
 */
public class EditorHtmlWriter extends HTMLWriter {

    /** The logger. */
    private static final Log log = LogFactory.getLog(EditorHtmlWriter.class);
    
    /** Writes the closing tag of an embedded tag. */
    private Binding<HTML.Tag> closeTagWriter = new Binding<HTML.Tag>() {
        @Override
        public final void accept(HTML.Tag endTag) {
            write("</");
            write(endTag.toString());
            write(">");
        }
    };
    
    /** Utility for managing out of order, embedded tags. */
    private EmbeddedTagTracker embeddedTags = new EmbeddedTagTracker(closeTagWriter);
    
    /**
     * Flag to detect whether to write out line breaks in html source. Use pre
     * and textarea elements' to decide when to set as true, then unset at
     * appropriate ends.
     */
    private boolean preformatted;

    /** Whether the head element has already been written. */
    private boolean wroteHead;
    
    /** position of static html caret */
    private int caretPosition = -1;
    
    /** Indicates that the last character was a space. */ 
    private boolean lastCharWasSpace;
    
    /** Writes style attributes. */
    private static StyleAttributeWriter styleWriter = new StyleAttributeWriter();
    
    /** Indicates that the last text we came in contact with corresponds to a character (maybe several characters) inside a whole block. */
    private boolean lastInBlock;
    
    /** Filters unwanted attributes. */
    private final AttributeFilter attributeFilter = AttributeFilters.create();
    
    /** Indicates we're in the process of writing attributes. */
    private boolean writingAttributes;

    /** The configuration controlling the output; may be <code>null</code>. */
    private final ConfigDocument config;

    /**
     * Constructor
     * 
     * @param writer stream to write to
     * @param document source document
     * @param pos staring offset
     * @param len number of characters to write
     */
    public EditorHtmlWriter(Writer writer, HTMLDocument document, int pos, int len) {
        this(writer, document, pos, len, null);
    } 
    
    public EditorHtmlWriter(Writer writer, HTMLDocument document, int pos, int len, ConfigDocument config) {
        super(writer, document, pos, len);
        this.config = config;
    }
    
    /** @return A converter for taking DOM {@link Element}s to a HTML {@link String}. */ 
    public static Converter<Element, String, Exception> elementConverter(final EditorDocument document) {
        return new Converter() {
            @Override
            public final Object convert(Object in) throws Throwable {
                Element el = (Element) in;
                return EditorHtmlWriter.getContentHtml(document, el);
            }
        };
    }

    public final void setCaretPosition(int caretPosition) { this.caretPosition = caretPosition; }
    
    /** Line wrapping is always disabled. */
    @Override
    protected void setCanWrapLines(boolean newCanWrap) { super.setCanWrapLines(false); }
    
    /** Make the line separation optional according to the state of {@link #preformatted}. */
    @Override
    protected void writeLineSeparator() throws IOException {
        if (preformatted) super.writeLineSeparator();
    }
    
    /** Write one <code>OPTION</code> to the stream. */
    @Override
    protected void writeOption(Option option) throws IOException {
        write("<option");
        /* Set the attributes as normal, except force selection. */
        MutableAttributeSet realAttributes = new MutableStyleSet();
        realAttributes.addAttributes(option.getAttributes());
        // A selected option gets " selected" only when its attributes lack it; an unselected
        // option has any selected attribute removed.
        if (option.isSelected()) {
            if (!(option.getAttributes().isDefined(HTML.Attribute.SELECTED)))
                write(" selected");
        } else realAttributes.removeAttribute(HTML.Attribute.SELECTED);

        writeAttributes(realAttributes);
        write(">");

        if (option.getLabel() != null) write(escapeText(option.getLabel()));
        if (preformatted) writeLineSeparator();
    }
    
    /** No indentation is written. */
    @Override
    protected int getIndentLevel() { return 0; }
    
    /** No indentation is written. */
    @Override
    protected void indent() throws IOException { }

    /**
     * From super's javadoc.
     * Writes out the attributes (which are divided into two catagories --
     * i.e. known HTML attributes and unknown attributes) for the given 
     * AttributeSet as they appeared in the original text.
     */
    @Override
    protected void writeAttributes(AttributeSet attr) {
        final String toWrite = EditorHtmlWriter.toAttributeString(attr, config);
        // Marks attribute output so write(char[],int,int) leaves spaces in attribute values
        // unchanged instead of turning them into non breaking spaces.
        writingAttributes = true;
        write(toWrite);
        writingAttributes = false;
    } 
    
    /**
     * Converts an AttributeSet into an html attribute.<br><br>
     * 
     * Caveat: for ConfigDocuments:<br>
     * Do not HTML encode certain values, such as src and
     * href, if text is between angle brackets. In this case
     * the URL needs to be kept intact.
     * 
     * @param set AttributeSet
     * @param config the current form config
     * @return String representing the input AttributeSet
     */
    public static String toAttributeString(final AttributeSet set, final ConfigDocument config) {
        // Works on a copy so the font, weight and decoration mapping of copyAttributes is applied
        // without changing the caller's set.
        MutableAttributeSet cleaned = new MutableStyleSet();
        EditorHtmlWriter.copyAttributes(set, cleaned);
        
        StringBuffer buffer = new StringBuffer();
        char quote;
        final Enumeration names = cleaned.getAttributeNames();
        while (names.hasMoreElements()) {
            final Object key = names.nextElement();

            // don't output Tag as an element
            if (!(key instanceof HTML.Tag)) {
                if (!Bindings.isHiddenAttribute(key)) {
                    buffer.append(' ');
                    buffer.append(key);
                    buffer.append('=');
                    // do not HTML encode certain values, such as src and
                    // href, if text is between angle brackets. In this case
                    // the URL needs to be kept intact. 
                    if ((isHref(key) || key == HTML.Attribute.DATA || key == HTML.Attribute.SRC) && config != null && !config.isStrictOutput() && !config.isOutputEncoded()) {
                        final String href = "href";
                        if (href.equals(key.toString())) {
                            appendAttributeValue(cleaned, buffer, key);
                        
                        } else if (!href.equals(key.toString())) {
                            buffer.append('"');
                            buffer.append(cleaned.getAttribute(key).toString());
                            buffer.append('"');
                        }
                        // Skips the general encoding loop below, which would otherwise append the
                        // value a second time.
                        continue;
                    }
                    String value = cleaned.getAttribute(key).toString();
                    /* Determine if the attribute is to be enclosed in single or double quotes. */
                    boolean useSingleQuote = value.indexOf('\"') >= 0 && value.indexOf('\'') < 0;
                    if (useSingleQuote) {
                        quote = '\'';
                    } else {
                        quote = '\"';
                    }
                    buffer.append(quote);
                    boolean inMacroPercent = false;
                    boolean inMacroQuestion = false;
                    boolean containsQ = false;
                    for (int i = 0; i < value.length(); i++) {
                        char chr = value.charAt(i);
                        // Once a '?' has been seen in an href, later ampersands are treated as
                        // query separators and written as entities rather than "%26".
                        if (chr == '?' && isHref(key)) {
                            containsQ = true;
                        }                        
                        // An ampersand that already starts "&amp;", "&#38;" or "&quot;" is left as
                        // is, so encoded values are not double encoded; e.g. "a&amp;b" stays
                        // "a&amp;b" while "a&b" becomes "a&#38;b".
                        if (chr == '&' && !value.substring(i).startsWith("&amp;") && !value.substring(i).startsWith("&#38;") 
                             && !value.substring(i).startsWith("&quot;") && !inMacroPercent && !inMacroQuestion) {
                            appendAmpersand(buffer, key, containsQ, "&#38;"); 
                            
                        } else if (chr == '<' && !inMacroPercent && !inMacroQuestion) {
                            buffer.append("&#60;");
                            
                        } else if (chr == '>' && !inMacroPercent) {
                            buffer.append("&#62;");
                        
                        } else if (i - 1 >= 0 && chr == '%' && !inMacroPercent && value.charAt(i - 1) == '<') {
                            inMacroPercent = true;
                            appendOpenMarker(buffer, chr);
                            
                        } else if (i + 1 < value.length() && chr == '%' && inMacroPercent && value.charAt(i + 1) == '>') {
                            inMacroPercent = false;
                            appendCloseMarker(buffer, chr);
                            // Skips the '>' already written by appendCloseMarker, so it is not
                            // escaped as "&#62;".
                            i++;
                            
                        } else if (i - 1 >= 0 && i + 3 < value.length() && chr == '?' && !inMacroQuestion && value.charAt(i - 1) == '<'
                                    && value.charAt(i + 1) == 'p' && value.charAt(i + 2) == 'h' && value.charAt(i + 3) == 'p') {
                            inMacroQuestion = true;
                            appendOpenMarker(buffer, chr);
                            buffer.append('p');
                            buffer.append('h');
                            buffer.append('p');
                            // Skips the "php" just copied so the loop resumes after the opening
                            // marker; inside the macro '<' and '&' pass through unescaped until
                            // "?>" is seen.
                            i += 3; // change count since you just inserted new chars
                            
                        } else if (i + 1 < value.length() && chr == '?' && inMacroQuestion && value.charAt(i + 1) == '>') {
                            inMacroQuestion = false;
                            appendCloseMarker(buffer, chr);
                            // Skips the '>' already written by appendCloseMarker.
                            i++;
                            
                        } else if (!useSingleQuote && chr == '\"' && !inMacroPercent && !inMacroQuestion) {
                            buffer.append("&#34;");
                        } else {
                            buffer.append(chr);
                        }
                    }
                    buffer.append(quote);
                }
            }
        }/*while*/
        return buffer.toString();
    }

    /* Append a char of href attribute value to allow for creative use of '&' (ampersand). */
    private static void appendAttributeValue(MutableAttributeSet set, StringBuffer buffer, Object key) {
        String value = set.getAttribute(key).toString();
        final char quote;
        // Unlike the general path, single quotes are chosen whenever a double quote is present,
        // even if a single quote is also present.
        final boolean useSingleQuote = value.indexOf('\"') != -1;
        if (useSingleQuote) {
            quote = '\'';
        } else {
            quote = '\"';
        }
        
        boolean containsQ = false;
        buffer.append(quote);
        for (int i = 0; i < value.length(); i++) {
            final char chr = value.charAt(i);
            if (chr == '&') {
                appendAmpersand(buffer, key, containsQ, "&"); 
                
            } else {
                buffer.append(chr);

                if (chr == '?') {
                    containsQ = true;
                }
            }
        }
        buffer.append(quote);
    }
    
    
    /* Append an ampersand, or its encoded equivalent. */
    private static void appendAmpersand(StringBuffer buffer, Object key, boolean containsQ, String append) {
        // In an href, an ampersand before any '?' is part of the path and is written percent
        // encoded as "%26"; after the query has begun it is written with the given replacement,
        // e.g. "a&b?c&d" gives "a%26b?c&#38;d" in encoded mode.
        if (isHref(key) && !containsQ) {
            buffer.append("%26");
        } else {
            buffer.append(append);
        }
    }

    /* Code for dealing with macros. */
    private static void appendOpenMarker(StringBuffer buffer, char chr) {
        // The five characters removed are the "&#60;" just appended for the preceding '<', so the
        // open marker is written as a raw "<%" or "<?"; this relies on that '<' having been
        // escaped, which holds because the '<' branch runs only when no macro is open.
        buffer.delete(buffer.length() - 5, buffer.length());
        buffer.append('<');
        buffer.append(chr);
    }

    private static void appendCloseMarker(StringBuffer buffer, char chr) {
        buffer.append(chr);
        buffer.append('>');
    }

    private static boolean isHref(Object key) {
        return key == HTML.Attribute.HREF;
    }
    
    /**
     * A port of {@link HTMLWriter#writeEmbeddedTags(AttributeSet)}.
     * Finds tags stored in attr as embedded AttributeSets and writes them out. 
     */
    @Override
    protected void writeEmbeddedTags(AttributeSet attr) {
        // First, handle the elements inside 'attr'.
        attr = this.attributeFilter.filter(attr);
        
        TagEntry[] tmpTags = this.embeddedTags.tagsToOpen(attr);

        for (int i = 0; i < tmpTags.length; i++) {
            TagEntry ent = tmpTags[i];
            Object endTag = ent.getKey();
            Object startTag = ent.getValue();
            
            if (endTag instanceof HTML.Tag) {
                HTML.Tag realEndTag = (HTML.Tag)endTag;
                AttributeSet start = (AttributeSet)startTag;
                this.embeddedTags.open(realEndTag, start);
                this.write("<");
                TagChecks.check(realEndTag);
                write(String.valueOf(realEndTag));
                writeAttributes(start);
                write(">");
            }
        }
    }
    
    /* Ensure spaces either side of a BR element are \u00A0. */
    @Override
    protected void emptyTag(Element elem) throws BadLocationException, IOException {
        super.emptyTag(elem);
        if (ElementUtils.getTag(elem) == HTML.Tag.BR) {
            // Makes a space directly after a BR be written as a non breaking space.
            this.lastCharWasSpace = true;
        }
    }
    
    /**
     * Sets <code>preformatted</code> to <code>true</code> if the parameter is
     * either <code>PREFORMATTED</code> or <code>TEXTAREA</code>.
     * 
     * @param elem the <code>Element</code>
     * @exception IOException on any I/O error.
     */
    @Override
    protected void startTag(final Element elem) throws IOException, BadLocationException {
        final Tag t = ElementUtils.getTag(elem);
        if (t == Tag.PRE
                || t == Tag.TEXTAREA) {
            preformatted = true;
        }
        
        // Select and textarea contents are written by selectContent and textAreaContent rather
        // than by element walking, so their enclosing inline tags are opened here first.
        if (isFormControl(ElementUtils.getTag(elem))) {
            final AttributeSet attributeSet = elem.getAttributes();
            closeOutUnwantedEmbeddedTags(attributeSet);
            writeEmbeddedTags(attributeSet);
        }

        final Tag elementName = ElementUtils.getTag(elem);
        // A head is synthesized before the body only when writing from document offset 0 and no
        // head was written yet; an explicit HEAD element is always handled here.
        if ((!wroteHead && 
                elementName == HTML.Tag.BODY && 
                getStartOffset() == 0) || 
                //Head element required
                elementName == Tag.HEAD) {                
            boolean writeHead = ElementUtils.getTag(elem) == Tag.HEAD;
            if (writeHead) {
                closeOutUnwantedEmbeddedTags(elem.getAttributes());
            }
            write("<head");
            if (writeHead) {
                writeAttributes(elem.getAttributes());
            }
            write(">");
            // For a synthesized head the style sheet and closing tag are written at once; a real
            // HEAD gets its style sheet and base in endTag.
            if (!writeHead) {
                writeStyleSheet();
                write("</head>");
            }
            
            // Reflection to set HTMLWriter's private field wroteHead to true.
            wroteHead = true;
            try {
                // The superclass keeps its own private wroteHead; it is set by reflection so the
                // superclass does not write a second head. If this fails it is only logged and a
                // duplicate head may be written.
                final Field field = HTMLWriter.class.getDeclaredField("wroteHead");
                field.setAccessible(true);
                field.setBoolean(this, true);
                
            } catch (final Exception e) {
                log.error("Failed to set wroteHead", e);
            }
            
        } 

        // HEAD's opening tag was already written above, so the superclass must not write it again.
        if (ElementUtils.getTag(elem) != Tag.HEAD) super.startTag(elem);
        
        //Setting this to true ensures a leading space after the tag
        //is written as a non-breaking space
        if (!isFormControl(ElementUtils.getTag(elem))) {
            lastCharWasSpace = true;
        }
    }
    
    /**
     * Indicates if this <code>Tag</code> is an component for a form, (i.e. select or textarea).
     * @param tag a {@link Tag} to test
     * @return true if it is, false otherwise
     */
    private static boolean isFormControl(Tag tag) {
        return (tag == Tag.SELECT) || (tag == Tag.TEXTAREA);
    }    
    
    /**
     *  Override HTMLWriter#text.
     */
    @Override
    protected void text(Element elem) throws BadLocationException, IOException {
        // The caret marker is written before the text element whose range [start, end) contains
        // the caret, so it appears at most once per element.
        if (caretPosition != -1 && 
                elem.getStartOffset() <= caretPosition && 
                elem.getEndOffset() > caretPosition) {
            write("<!--@@ELJ_CARET_POSITION@@-->");
        }
        Element parent = elem.getParentElement();
        if (!ElementUtils.isIgnoredBlock(parent)) {
            // The run is last in its block either when it is the final child or when only a one
            // character element follows it, such as the closing newline; then a trailing space
            // must be kept visible.
            Element lastInParent = parent.getElement(parent.getElementCount() - 1);
            lastInBlock = lastInParent == elem;
            int parentCount = parent.getElementCount();
            if (parentCount > 1) {
                Element sLastInParent = parent.getElement(parentCount - 2);
                if (sLastInParent == elem && lastInParent.getStartOffset() + 1 == lastInParent.getEndOffset()) {
                    lastInBlock = true;
                }
                
                // check for a following BR
                int index = ElementUtils.indexInParent(elem);
                // Only siblings up to the second last are checked, since the last child was
                // handled above; a following BR also ends the visible line.
                if (index < parentCount - 2) {
                    Element sibling = parent.getElement(index + 1);
                    if (ElementUtils.getTag(sibling) == HTML.Tag.BR) {
                        lastInBlock = true;
                    }
                }
            }
        }
        super.text(elem);
        // Reset so the flag applies only to characters written for this element.
        lastInBlock = false;
    }
    
    /**
     * Sets <code>preformatted</code> to <code>false</code> if the parameter
     * is either <code>PREFORMATTED</code> or <code>TEXTAREA</code>.
     * 
     * @param elem the <code>Element</code>
     * @exception IOException on any I/O error.
     */
    @Override
    protected void endTag(Element elem) throws IOException {
        // Synthesized elements had no end tag in the source, so none is written.
        if (synthesizedElement(elem)) {
            return;
        }

        if (matchNameAttribute(elem.getAttributes(), HTML.Tag.PRE)) {
            preformatted = false;
        }
        if (matchNameAttribute(elem.getAttributes(), HTML.Tag.TEXTAREA)) {
            preformatted = false;
        }
        if (matchNameAttribute(elem.getAttributes(), HTML.Tag.HEAD)) {
            writeStyleSheet();
            final EditorDocument doc = (EditorDocument)getDocument();
            // The base element is written only when the document has a base and asks for it to be
            // written.
            if (doc.getBase() != null && doc.shouldWriteBase()) {
                write("<base href=\"");
                write(doc.getBase().toString());
                write("\" >");
            }
        }
        super.endTag(elem);
    }

    /** Writes the style sheet of the HTMLDocument that is being edited. */
    private void writeStyleSheet() throws IOException {
        final HTMLDocument doc = (HTMLDocument)getDocument();
        final StringBuffer buffer = new StringBuffer();
        
        // Without a config CSS is written, untrimmed, in the normal output mode.
        final boolean writeCSS = !hasConfig() || config.writeCss();
        final boolean trimCss = hasConfig() && config.trimCss();
        final boolean isOutput = hasConfig() && (config.isOutputEncoded() || config.isStrictOutput());

        final EditorConstants editorConstants = ((EditorConstants) doc.getStyleSheet());
        if (editorConstants != null) {
            editorConstants.writeStyles(
                    buffer,
                    getLineSeparator(),
                    writeCSS,
                    trimCss,
                    isOutput,
                    "  ",
                    false);
        }

        // Uses output() rather than write() so the style sheet bypasses the non breaking space
        // replacement.
        char[] resources = new char[buffer.length()];
        buffer.getChars(0, buffer.length(), resources, 0);
        output(resources, 0, resources.length);
    }

    /**
     * @return true if {@link #config} is not <code>null</code>.
     */
    private boolean hasConfig() {
        return config != null;
    }

    /**
     * Puts all valid html attributes in the specified attribute set in the specified
     * destination attribute set. If the destination set already contains the same 
     * attribute both will be present (i.e. no attempt is made to 'consolidate' attributes
     * here).    
     * 
     * Code copied from {@link javax.swing.text.html.HTMLWriter}, added mapping for 
     * <code>font-family</code>, <code>font-size</code>, <code>font-style</code>, 
     * <code>color</code>, <code>font-weight</code>, <code>text-decoration</code> 
     * and <code>vertical-align</code>
     *
     * @param src   source attribute set
     * @param dest  the destination attribute set
     */
    public static void copyAttributes(AttributeSet src, MutableAttributeSet dest) {
        
        if (src != null) {
            copyAttributesAsHtml(src,dest);
        }
    }
    
    /**
     * Copies attributes into <code>dest</code>. CSS attributes that are not
     * in the important list are collected into a single style attribute.
     */
    public static void copyAttributesAsHtml(AttributeSet src, MutableAttributeSet dest) {
        StringBuilder styleCss = new StringBuilder();


        List<?> impCss = AttributeUtils.getImportantCssAttributes(src);

        for (Object key : Enumerations.iterable(src.getAttributeNames())) {
            if (Bindings.isSkippedAttribute(key)) continue;
            
            if (key instanceof CSS.Attribute) {
                // Skip the important CSS attributes
                if (!impCss.contains(key)) {
                    
                    boolean write = true;

                    if (key == CSS.Attribute.FONT_SIZE)
                        write = differsFromFont(key, src, HTML.Attribute.SIZE);

                    else if (key == CSS.Attribute.FONT_FAMILY)
                        write = differsFromFont(key, src, HTML.Attribute.FACE);

                    else if (key == CSS.Attribute.FONT_STYLE) {
                        // Font style is left out when an enclosing font already sets the same
                        // value or an i or em tag implies it.
                        write = differsFromFont(key, src, HTML.Attribute.STYLE);
                        // Don't write font-style if an i/em tag enclosed it.
                        if (write && (src.isDefined(HTML.Tag.I) || src.isDefined(HTML.Tag.EM))) {
                            write = false;
                        }
                    }

                    else if (key == CSS.Attribute.COLOR)
                        write = differsFromFont(key, src, HTML.Attribute.COLOR);

                    else if (key == CSS.Attribute.FONT_WEIGHT)
                        write = (! (src.isDefined(HTML.Tag.B) || src.isDefined(HTML.Tag.STRONG)));

                    else if (key == CSS.Attribute.TEXT_DECORATION) {
                        Object decor = src.getAttribute(key);
                        // Text decoration is left out when a u, strike or s tag already gives it or
                        // the value is empty.
                        write = !(isTagStyle(src, decor, Tag.U, "underline") || isTagStyle(src, decor, Tag.STRIKE, "line-through")
                                || isTagStyle(src, decor, Tag.S, "line-through") || !hasNonEmptyValue(key, src));
                    }

                    else if (key == CSS.Attribute.VERTICAL_ALIGN) {
                        Object valign = src.getAttribute(key);
                        write = !(isTagStyle(src, valign, Tag.SUB, "sub") || isTagStyle(src, valign, Tag.SUP, "sup") ||
                                isTagStyle(src, valign, Tag.SUP, "super") || !hasNonEmptyValue(key, src));
                    }

                    else if (key == CSS.Attribute.TEXT_ALIGN) {
                        // Text alignment is left out inside a center tag.
                        write = !(src.isDefined(HTML.Tag.CENTER));
                    }

                    styleCss.append(StyleAttributeWriter.toCss(src, key, write));
                }
            } else if ((key == HTML.Tag.FONT || "color".equals(key))  &&
                    src.isDefined(HTML.Tag.FONT) &&
                    src.isDefined("color")) {
                // Skip the font color duplicates
            } else {
                dest.addAttribute(key, src.getAttribute(key));
            }
        }

        String style = styleCss.toString();
        // One style attribute holding all converted CSS is added only when at least one attribute
        // produced text.
        if (!"".equals(style)) dest.addAttribute(HTML.Attribute.STYLE, style);
    }

    /* Helpers for deciding whether a CSS attribute is written. */
    private static boolean isTagStyle(AttributeSet src, Object rawValue, Tag tagKey, String tagValue) {
        return src.isDefined(tagKey) && (rawValue.toString().equalsIgnoreCase(tagValue));
    }

    private static boolean hasNonEmptyValue(Object key, AttributeSet src) {
        return !src.getAttribute(key).toString().isEmpty();
    }

    private static boolean differsFromFont(Object key, AttributeSet src, HTML.Attribute attrKey) {
        boolean differsFromFont;

        // If in an enclosing font
        Object textValue = src.getAttribute(key);
        AttributeSet fontSet = (AttributeSet) src.getAttribute(HTML.Tag.FONT);

        // The CSS value is written only if it differs, ignoring case, from the same setting on an
        // enclosing font tag; with no such font setting it is always written.
        if (fontSet != null && fontSet.isDefined(attrKey)) {
            String fontValue = (String)fontSet.getAttribute(attrKey);
            differsFromFont = !textValue.toString().equalsIgnoreCase(fontValue);
        } else {
            // Not in font, write style
            differsFromFont = true;
        }
        return differsFromFont;
    }
    

    /**
     * Write the content of the document (inside a text area).
     */
    @Override
    protected void textAreaContent(AttributeSet attr) throws BadLocationException, IOException {
        Document doc = (Document)attr.getAttribute(StyleConstants.ModelAttribute);
        if (doc != null && doc.getLength() > 0) {
            incrIndent();
            indent();
            write(escapeText(doc.getText(0, doc.getLength())));
            // Wrapping stays off because setCanWrapLines always passes false.
            setCanWrapLines(true);
            writeLineSeparator();
            decrIndent();
        }
    }
    
    /* The text with its ampersands and angle brackets as entities, so it cannot close its tag. */
    private static String escapeText(String text) {
        final char[] escaped = TextProcessing.replaceSpecialEntities(text.toCharArray(), 0, text.length(), false, false);
        return escaped == null ? text : new String(escaped);
    }

    @Override
    protected void closeOutUnwantedEmbeddedTags(final AttributeSet set) throws IOException {
        //given a null AttributeSet, pull all open embedded tags
        final AttributeSet as = set == null ? AttributeSets.empty() :  set;
        embeddedTags.closeUnwanted(attributeFilter.filter(as));
    }
    
    /*
     * Code mutated from {@link javax.swing.text.html.HTMLWriter#selectContent}.
     */
    @Override
    protected void selectContent(AttributeSet attr) throws IOException {
        Object model = attr.getAttribute(StyleConstants.ModelAttribute);
        incrIndent();
        if (model instanceof ListModel) {
            ListModel options = (ListModel)model;
            for (int counter = 0, maxCounter = options.getSize();
                    counter < maxCounter; counter++) {
                writeOption((Option)options.getElementAt(counter));
            }
        }
        decrIndent();
    }

    /**
     * Iterates over the Elements defined by the ElementIterator and
     * calls the appropriate output methods according to the tags
     * encountered.
     */
    @Override
    public void write() throws IOException, BadLocationException {
        // Resets the flag in case a previous write left it set.
        this.preformatted = false;
        super.write();
    }
    
    /**
     * Writes a string.
     * 
     * @param toWrite The string to write.
     * @exception RuntimeException wrapping any I/O error.
     */
    @Override
    protected void write(String toWrite) {
        try {
            super.write(toWrite);
        } catch (final IOException e) {
            // Wrapped so write(String) can be called from Binding.apply, which does not throw
            // IOException.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Write the given char[], replacing any space characters with non breaking characters on a word by word basis.
     * 
     * @param chars the characters to write.
     * @param off the offset into the given array.
     * @param len the number characters to write.
     * @throws java.io.IOException if an error occurs when writing the characters.
     */
    @Override
    protected void write(final char[] chars, final int off, final int len) throws IOException {
        char array[] = chars;
        int offset = off;
        // Preformatted text and attribute values are written unchanged.
        if (!preformatted && !writingAttributes) {
            char replace[] = nonBreakingSpaces(array, off, len, lastInBlock, lastCharWasSpace);
            if (replace != null) {
                // replacement found for spaces.
                array = replace;
                offset = 0;
            }
            // charWasSpace is used for optimization, see nonBreakingSpaces(...)
            if (len > 0) {
                // Uses the replacement array when one was made; its offset is then 0 and its
                // length is still len.
                char lastCh = array[offset + len - 1];
                lastCharWasSpace = lastCh == ' ' || lastCh == (char)160;
            }
        }
        super.write(array, offset, len);
    }
    
    /** 
     * Return a char array where each space is replaced by the non breaking character.
     * @param chars the chars where we will replace spaces.
     * @param off the offset into the array of chars.
     * @param len the number of chars to read.
     * @param lastInBlock if set to true, the first character we scan will go through the algorithm that replaces space after and inside a block by &hbsp;
     * @param charWasSpace an optimization flag set to true if the character before the current character was a space. This is used
     * to only check specific spaces and do a minimum of checks over the array of chars. It actually prevent iterating other the array twice.
     * @return <code>null</code> or a copy of the given chars where some spaces have been replaced by non breaking space.
     */
    public static char[] nonBreakingSpaces(char chars[], int offset, int length, boolean lastInBlock, boolean charWasSpace) {
        char replace[] = null;
        
        if (lastInBlock) {
            // a single trailing space at the end of a block must be replaced.
            if (chars[offset + length - 1] == ' ') {
                replace = copyChars(chars, offset, length);
                replace[length - 1] = '\u00A0';
            } else if (length > 1 && chars[offset + length - 1] == '\n' && chars[offset + length - 2] == ' ') {
                replace = copyChars(chars, offset, length);
                replace[length - 2] = '\u00A0';
            }
        }
        
        // replace every space that follows another space
        for (int i = offset; i < offset + length; i++) {
            if (chars[i] == ' ') {
                if (charWasSpace == false) {
                    charWasSpace = true;
                } else {
                    if (replace == null) {
                        replace = copyChars(chars, offset, length);
                    }
                    replace[i - offset] = '\u00A0'; // nonBreakingSpace
                }
            } else {
                charWasSpace = false;
            }
        }
        
        // Returns null when nothing changed, so callers can write the original array without
        // copying.
        return replace;
    }
    
    /** 
     * @return a copy of the given chars.
     * @param chars chars to be copied.
     * @param offset the offset into the array of chars.
     * @param length the number of chars to read.
     */
    private static char[] copyChars(char[] chars, int offset, int length) {
        char replace[] = new char[length];
        System.arraycopy(chars, offset, replace, 0, length);
        return replace;
    }
    
    /**
     * Utility method for determining the set of parents of a given element.
     * @param e the element
     * @return a list of parents.
     */
    public static LinkedList<String> getParentNames(Element e) {
        Element parent = e.getParentElement();
        LinkedList<String> parents = new LinkedList<String>();
        while (parent != null) {
            // Implied paragraphs are skipped in the parent list.
            if (!"p-implied".equals(parent.getName())) {
                parents.add(parent.getName());
            }
            parent = parent.getParentElement();
        }
        return parents;
    }
    
    /**
     * Matches parents with html and strips off extra html.
     * @param html the html to strip from.
     * @param parents the parents 
     * @return the stripped html.
     */
    public static String stripOuterTags(String html, List<?> parents) {
        // Walks from the outermost parent inward, cutting each one's opening tag through its first
        // '>' and its last closing tag; a parent name with no opening tag in the html is skipped.
        ListIterator<?> it = parents.listIterator(parents.size());
        while (it.hasPrevious()) {
            Object o = it.previous();
            if (html.contains("<" + o)) {
                int cut = html.indexOf('>', html.indexOf("<" + o)); // get first occurance after parent opens
                html = html.substring(cut + 1, html.lastIndexOf("</" + o));
            }
        }
        html = trimNewlines(html);
        return html;
    }
    
    /** Remove newlines in front and behind this html. */
    private static String trimNewlines(String html) {
        int endIndex = html.length();
        int startIndex = 0;
        
        for (int i = 0; i < endIndex; i++) {
            if (html.charAt(i) != '\n') break;
            startIndex++;
        }
        
        // Stops at startIndex, so text made only of newlines becomes empty.
        for (int i = endIndex - 1; i >= startIndex; i--) {
            if (html.charAt(i) != '\n') break;
            endIndex--;
        }
        
        return html.substring(startIndex, endIndex);
    }

    /**
     * Gets HTML for the passed in element.
     * @param e the html element we need html for.
     * @return the raw html for <tt>e</tt>.
     * @throws java.io.IOException if an error occurs while doing HTML encoding.
     * @throws javax.swing.text.BadLocationException if the caret position in the EditorDocument is no longer valid.
     * @see #toHtml(javax.swing.text.Element)
     */
    public static String getElementHtml(HTMLDocument doc, Element e) throws IOException, BadLocationException {
        StringWriter writer = new StringWriter();
        // Writes only the element's character range; the superclass still writes enclosing tags,
        // which stripOuterTags removes.
        EditorHtmlWriter htmlWriter = new EditorHtmlWriter(writer, doc, e.getStartOffset(), 
                e.getEndOffset() - e.getStartOffset());
        htmlWriter.write();
        String html = writer.toString();

        List<String> parentList = getParentNames(e);
        html = stripOuterTags(html, parentList);
        return html;
    }
    
    /**
     * Convert an Element to raw HTML.
     * @param element the element to convert.
     * @return the HTML representation of <code>element</code>.
     * @throws java.io.IOException if an error occurs while doing HTML encoding.
     * @throws javax.swing.text.BadLocationException if the caret position in the EditorDocument is no longer valid.
     */
    public static String toHtml(Element element) throws IOException, BadLocationException {
        return getElementHtml((HTMLDocument) element.getDocument(), element);
    }

    /**
     * 
     * Gets inner HTML for the passed in element.
     * 
     * If inner html cannot be determined then return the raw html for element.
     * @param elem the html element we need html for.
     * @return the raw HTML inside of <tt>e</tt>.
     * @throws java.io.IOException if an error occurs while doing HTML encoding.
     * @throws javax.swing.text.BadLocationException if the caret position in the EditorDocument is no longer valid.
     * @see #toHtml(Element).     
     */
    public static String getContentHtml(HTMLDocument doc, Element elem) throws IOException, BadLocationException {
        String html = getElementHtml(doc, elem);
        
        //trim off outer tags
        Object writeTag = elem.getAttributes().getAttribute(AttributeSet.NameAttribute);

        // Outer tags are cut only when the html starts with a tag that is not a comment, the
        // element is not implied, and TagRules does not keep them; the text between the first '>'
        // and the last "</" remains.
        if (writeTag != Tag.IMPLIED 
                && html.indexOf('<') == 0 
                && html.indexOf("<!--") != 0 
                && !TagRules.keepsOuterTags((HTML.Tag)writeTag)) {
            html = html.substring(html.indexOf('>') + 1, html.lastIndexOf("</"));
        }
        
        return html;
    }
}
