package com.lorvoria.editlive.common;

import com.lorvoria.editlive.java2.editor.EditorDocument;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.java2.editor.operation.OperationManager;

import accessibility.OffsetUtil;
import accessibility.UrlResolver;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.text.JTextComponent;

/** The editor's document as text: HTML, the body's content, plain, XML and raw text. */
public final class TextUtil {
    private TextUtil() {
    }

    /** The whole document as HTML, its characters as they are but the writer's non-breaking spaces; encoded, those the output charset lacks become numeric references. */
    public static String getHtml(final EditorController controller, final boolean encode) {
        // At most seven digits covers every code point and always fits in an int, so parseInt
        // cannot overflow.
        final Matcher m = Pattern.compile("&#(\\d{1,7});").matcher(controller.getEditorPane().getView().getText());
        final StringBuffer html = new StringBuffer();
        while (m.find()) {
            final int c = Integer.parseInt(m.group(1));
            // Only references above 127 become characters. 160 stays as &#160;, and ASCII
            // references such as &#60; keep markup characters escaped. Numbers past
            // Character.MAX_CODE_POINT stay as written. Example: &#233; becomes é.
            // quoteReplacement makes any $ or \ in the replacement literal.
            m.appendReplacement(html, Matcher.quoteReplacement(c > 127 && c != 160 && c <= Character.MAX_CODE_POINT ? new String(Character.toChars(c)) : m.group()));
        }
        final String text = m.appendTail(html).toString();
        // Encoding runs after decoding, so characters the charset lacks are written back as
        // references.
        return encode ? UrlResolver.escapeForCharset(text, controller.getOutputEncoding()) : text;
    }

    /** What the body holds, as HTML. */
    public static String getContent(final EditorController controller, final boolean encode) {
        return bodyOf(getHtml(controller, encode));
    }

    /** The selection as HTML: what the body of the selection written as HTML holds. */
    public static String getSelectedHtml(final EditorController controller) {
        final JTextComponent view = controller.getEditorPane().getView();
        final StringWriter out = new StringWriter();
        try {
            // The kit writes a whole HTML page for the range, so the body's content is cut out
            // afterwards.
            view.getUI().getEditorKit(view).write(out, view.getDocument(), view.getSelectionStart(), view.getSelectionEnd() - view.getSelectionStart());
        } catch (final Exception e) {
            throw new IllegalStateException("Cannot write the selection", e);
        }
        return bodyOf(out.toString());
    }

    private static String bodyOf(final String html) {
        // Example: "<html><body class=x> <p>a</p> </body></html>" gives "<p>a</p>". Without a
        // closing body tag, the whole text comes back trimmed.
        final int start = html.indexOf('>', html.toLowerCase().indexOf("<body")) + 1;
        final int end = html.toLowerCase().lastIndexOf("</body>");
        return start > 0 && end >= start ? html.substring(start, end).trim() : html.trim();
    }

    /** The body element with its tag and attributes, as HTML. */
    public static String getBodyText(final EditorController controller) {
        final String html = getHtml(controller, true);
        final int start = html.toLowerCase().indexOf("<body");
        final int end = html.toLowerCase().lastIndexOf("</body>");
        // 7 is the length of "</body>", so the closing tag is kept. Either tag missing gives "".
        return start >= 0 && end > start ? html.substring(start, end + 7) : "";
    }

    /** The text as a reader sees it: no markup, and no words removed under change tracking. */
    public static String getPlainText(final EditorController controller) {
        final EditorPane pane = controller.getEditorPane();
        // The raw model text carries no markup. Removed words are taken out before trimming.
        return pane.getOperationManager().excludeRemovedWords(0, getRaw(controller)).trim();
    }

    /** The document as XML: its HTML with every element closed and text and attribute values escaped. */
    public static String getXml(final EditorController controller) {
        final StringBuilder b = new StringBuilder();
        try {
            // The last argument makes the parser ignore charset meta tags, so a charset change
            // cannot cut the parse short.
            new ParserDelegator().parse(new StringReader(getHtml(controller, false)), new HTMLEditorKit.ParserCallback() {
                @Override
                public void handleText(final char[] data, final int pos) {
                    b.append(escape(new String(data)));
                }

                @Override
                public void handleStartTag(final HTML.Tag tag, final MutableAttributeSet attributes, final int pos) {
                    open(b, tag, attributes).append('>');
                }

                @Override
                public void handleEndTag(final HTML.Tag tag, final int pos) {
                    b.append("</").append(tag).append('>');
                }

                @Override
                public void handleSimpleTag(final HTML.Tag tag, final MutableAttributeSet attributes, final int pos) {
                    // The parser reports stray end tags as simple tags marked ENDTAG. Those are
                    // dropped, and only true empty tags such as br are written self-closed.
                    if (attributes.getAttribute(HTML.Attribute.ENDTAG) == null) {
                        open(b, tag, attributes).append("/>");
                    }
                }
            }, true);
        } catch (final IOException e) {
            throw new IllegalStateException("Cannot read the document's HTML", e);
        }
        return b.toString();
    }

    private static StringBuilder open(final StringBuilder b, final HTML.Tag tag, final AttributeSet attributes) {
        b.append('<').append(tag);
        for (final Enumeration<?> names = attributes.getAttributeNames(); names.hasMoreElements();) {
            final Object name = names.nextElement();
            // IMPLIED marks a tag the parser inferred, not an attribute of the source, so it is
            // not written.
            if (name != HTMLEditorKit.ParserCallback.IMPLIED) {
                b.append(' ').append(name).append("=\"").append(escape(String.valueOf(attributes.getAttribute(name)))).append('"');
            }
        }
        return b;
    }

    private static String escape(final String text) {
        // & goes first, or the ampersands of the other entities would be escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Every character the document model holds, as it holds them. */
    public static String getRaw(final EditorController controller) {
        final EditorDocument document = controller.getEditorPane().getDocument();
        try {
            // This includes text the view hides, such as words removed under change tracking.
            return document.getText(0, document.getLength());
        } catch (final BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caret's offset in the document; visible, without words removed under change tracking. */
    public static int caretOffset(final EditorDocument document, final OperationManager operations, final boolean visible) {
        final int caret = document.getEditorPane().getView().getCaretPosition();
        return visible ? OffsetUtil.length(document, operations, caret) : caret;
    }
}
