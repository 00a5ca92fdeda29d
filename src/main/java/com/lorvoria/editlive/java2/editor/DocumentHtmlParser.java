/*
 * Adapts a DTD-driven HTML parser to a Swing HTMLEditorKit.ParserCallback, passing each tag,
 * comment, text run and error to the callback along with its position. Depth counters for body,
 * head, title and style are raised on start tags and lowered on end tags. They decide which simple
 * tags and text reach the callback, so content outside the body is mostly dropped. The parse
 * overload must be used, because it stores the callback and charset flag that every handler reads.
 */
package com.lorvoria.editlive.java2.editor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import accessibility.BaseHtmlParser;
import accessibility.FieldMapper;
import accessibility.MutableStyleSet;
import accessibility.Functions;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;

import javax.swing.text.ChangedCharSetException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.TagElement;

class DocumentHtmlParser extends BaseHtmlParser
{
    private static final Log log = LogFactory.getLog(DocumentHtmlParser.class);

    private int bodyDepth;
    private int titleDepth;
    private int headDepth;
    private int styleDepth;
    private boolean titleClosed;
    private HTMLEditorKit.ParserCallback callback;
    private boolean charsetIgnored;

    /**
     * The static lookup below is initialised when the class loads, so it already exists when this
     * instance field is set, even though it is declared later.
     */
    private final Element styleElement = styleTagLookup.apply(dtd);
    private static final FieldMapper<DTD, Element> styleTagLookup = dtdElementLookup("style");

    private final Element linkElement = linkTagLookup.apply(dtd);
    private static final FieldMapper<DTD, Element> linkTagLookup = dtdElementLookup("link");

    // Reads a non-public element field of the DTD by reflection.
    private static FieldMapper<DTD, Element> dtdElementLookup(final String name)
    {
        try
        {
            final Field field = DTD.class.getDeclaredField(name);
            field.setAccessible(true);

            return new FieldMapper<DTD, Element>()
            {
                private Element map(final DTD dtd)
                {
                    try
                    {
                        return (Element)field.get(dtd);
                    }
                    catch (Exception fieldError)
                    {
                        log.error("Failed to retrieve HTML DTD field value.", fieldError);
                        return null;
                    }
                }

                @Override
                public final Element apply(DTD dtd)
                {
                    return map(dtd);
                }
            };
        }
        catch (Exception error)
        {
            log.error("Failed to retrieve HTML DTD field.", error);
            return Functions.constant(null);
        }
    }

    public DocumentHtmlParser(DTD dtd)
    {
        super(dtd);
    }

    @Override
    protected final TagElement createTagElement(Element element, boolean fictional)
    {
        return new CallbackParser.TagElementImpl(element, fictional);
    }

    public final void parse(Reader reader, HTMLEditorKit.ParserCallback callback, boolean charsetIgnored) throws IOException
    {
        // Both values are stored before parsing starts because the handlers read them while
        // parsing runs; the end-of-line string is reported only if parse returns normally.
        this.charsetIgnored = charsetIgnored;
        this.callback = callback;
        parse(reader);
        callback.handleEndOfLineString(endOfLineString());
    }

    @Override
    protected final void handleStartTag(TagElement element)
    {
        Element htmlElement = element.getElement();
        if (htmlElement == dtd.body)
            bodyDepth++;
        else if (htmlElement == dtd.head)
            headDepth++;
        else if (htmlElement == dtd.title)
            titleDepth++;
        else if (htmlElement == styleElement)
            styleDepth++;

        // Fictional tags, which the parser infers rather than reads from the input, carry only the
        // IMPLIED marker. Real tags pass the parsed attributes, which are then reset so they don't
        // carry over to the next tag.
        if (element.fictional())
        {
            MutableStyleSet as = new MutableStyleSet();
            as.addAttribute(HTMLEditorKit.ParserCallback.IMPLIED, Boolean.TRUE);
            callback.handleStartTag(element.getHTMLTag(), as, position());
        }
        else
        {
            callback.handleStartTag(element.getHTMLTag(), attributes(), position());
            resetAttributes();
        }
    }

    @Override
    protected final void handleComment(char[] chars)
    {
        callback.handleComment(chars, position());
    }

    @Override
    protected final void handleSimpleTag(TagElement element) throws ChangedCharSetException
    {
        Element htmlElement = element.getElement();
        // This runs before the body filter, so a charset meta anywhere aborts parsing with the
        // exception unless charsetIgnored is set. The flag is false when the value is a full
        // content-type string and true when it is a bare charset.
        if (htmlElement == dtd.meta && !charsetIgnored)
        {
            MutableAttributeSet atts = attributes();
            if (atts != null)
            {
                String content = (String)atts.getAttribute(HTML.Attribute.CONTENT);
                if (content != null)
                {
                    Object httpEquiv = atts.getAttribute(HTML.Attribute.HTTPEQUIV);
                    if ("content-type".equalsIgnoreCase((String)httpEquiv))
                        throw new ChangedCharSetException(content, false);
                    if ("charset".equalsIgnoreCase((String)httpEquiv))
                        throw new ChangedCharSetException(content, true);
                }
            }
        }

        // Outside the body only meta, base, isindex, style and link are forwarded; for example, an
        // img in the head is dropped.
        if (bodyDepth == 0 && htmlElement != dtd.meta && htmlElement != dtd.base &&
            htmlElement != dtd.isindex && htmlElement != styleElement && htmlElement != linkElement)
            return;

        if (element.fictional())
        {
            MutableStyleSet as = new MutableStyleSet();
            as.addAttribute(HTMLEditorKit.ParserCallback.IMPLIED, Boolean.TRUE);
            callback.handleSimpleTag(element.getHTMLTag(), as, position());
        }
        else
        {
            callback.handleSimpleTag(element.getHTMLTag(), attributes(), position());
            resetAttributes();
        }
    }

    @Override
    protected final void handleEndTag(TagElement element)
    {
        Element htmlElement = element.getElement();
        if (htmlElement == dtd.body)
            bodyDepth--;
        else if (htmlElement == dtd.title)
        {
            titleDepth--;
            titleClosed = true;
        }
        else if (htmlElement == dtd.head)
            headDepth--;
        else if (htmlElement == styleElement)
            styleDepth--;

        callback.handleEndTag(element.getHTMLTag(), position());
    }

    @Override
    protected final void handleText(char[] chars)
    {
        if (chars == null)
            return;

        // With Java operator precedence, the last test is titleDepth != 0 && !titleClosed. Text is
        // forwarded inside the body or a style element, or inside a title that hasn't ended yet.
        // Once any title ends, titleClosed stays true, so text in a later title is dropped.
        if (bodyDepth != 0 || styleDepth != 0 || titleDepth != 0 && !titleClosed)
            callback.handleText(chars, position());
    }

    @Override
    protected final void handleError(String s)
    {
        callback.handleError(s, errorPosition());
    }    
}
