package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/** Bindings onto attribute sets. */
public final class Bindings
{
    private Bindings() { }

    /** Adds every attribute set it receives to {@code target}. */
    public static Binding<AttributeSet> bind(final MutableAttributeSet target)
    {
        return new Binding<AttributeSet>() {
            public void accept(AttributeSet value) {
                // Each value is added over the target: a key it shares takes the newer value, and
                // other keys stay.
                target.addAttributes(value);
            }
        };
    }

    /** Replaces the component's input attributes (the typing style) with a copy of the set. */
    public static void applyInputAttributes(final javax.swing.JTextPane pane, final AttributeSet attributes)
    {
        final MutableAttributeSet input = pane.getInputAttributes();
        // Removing the set's own attributes from it clears it before the copy is added.
        input.removeAttributes(input);
        input.addAttributes(attributes);
    }

    /** A lookup of the key's value in the style. */
    public static StyleLookup lookup(final Style style, final Object key)
    {
        // FIRST is the chooser unless withFallback replaces it.
        return new StyleLookup(style, key, Chooser.FIRST);
    }

    /** A style value lookup: present values are mapped with the chooser, absent ones give the default. */
    public static final class StyleLookup
    {
        private final Style style;
        private final Object key;
        private final Chooser chooser;

        StyleLookup(final Style style, final Object key, final Chooser chooser)
        {
            this.style = style;
            this.key = key;
            this.chooser = chooser;
        }

        public StyleLookup withFallback(final Chooser fallback)
        {
            // Returns a new lookup and leaves this one unchanged.
            return new StyleLookup(style, key, fallback);
        }

        public Object apply(final FieldMapper<Pair<String, Chooser>, Boolean> mapper, final Boolean absent)
        {
            // A null style counts as absent, like a missing key; the mapper gets the value as
            // text.
            final Object value = style == null ? null : style.getAttribute(key);
            return value == null ? absent : mapper.apply(Pair.of(value.toString(), chooser));
        }
    }

    /** Keys that are not written as HTML attributes: the document's own (name, resolve parent) and the end-tag and implied markers. */
    public static boolean isHiddenAttribute(final Object key)
    {
        // ResolveAttribute is a StyleConstants key, so it is both hidden and skipped; IMPLIED is
        // compared with equals, the others by identity.
        return key instanceof StyleConstants || key == javax.swing.text.html.HTML.Attribute.ENDTAG
            || javax.swing.text.html.HTMLEditorKit.ParserCallback.IMPLIED.equals(key);
    }

    /** Keys not copied into written attributes: the resolve parent. */
    public static boolean isSkippedAttribute(final Object key)
    {
        return key == AttributeSet.ResolveAttribute;
    }
}
