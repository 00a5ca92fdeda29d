package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public abstract class BaseStyleSheet extends StyleSheet
{

    /**
     * A StyleConstants key (bold, italic, colour...) also goes in as its CSS attribute, in place of the
     * matching HTML tag, as StyleSheet.addAttribute turns it; the key stays for those who ask by it.
     */
    public final AttributeSet addAttributes(AttributeSet old, AttributeSet attributes)
    {
        AttributeSet set = AttributeSets.add(old, attributes);
        for (final Object key : Enumerations.iterable(attributes.getAttributeNames())) {
            if (key instanceof StyleConstants) {
                set = addAttribute(set, key, attributes.getAttribute(key));
            }
        }
        return keepValues(attributes, set);
    }

    /**
     * A CSS value equals only itself: where the turn made anew a value that reads as the one added, the added
     * one stays, so text typed with the same attributes keeps equal sets and joins its run.
     */
    private AttributeSet keepValues(AttributeSet added, AttributeSet set)
    {
        for (final Object key : Enumerations.iterable(added.getAttributeNames())) {
            final Object value = added.getAttribute(key);
            if (key instanceof CSS.Attribute && value != set.getAttribute(key) && value.toString().equals(String.valueOf(set.getAttribute(key)))) {
                set = addAttribute(set, key, value);
            }
        }
        return set;
    }

    public final AttributeSet removeAttributes(AttributeSet old, AttributeSet attributes)
    {
        return AttributeSets.remove(old, attributes);
    }

    public final AttributeSet getEmptySet()
    {
        return AttributeSets.empty();
    }

    protected MutableAttributeSet createLargeAttributeSet(AttributeSet attributes)
    {
        return AttributeUtils.createLargeSet(attributes);
    }

    /**
     * This is unreachable while getCompressionThreshold returns Integer.MIN_VALUE.
     */
    protected StyleContext.SmallAttributeSet createSmallAttributeSet(AttributeSet attributes)
    {
        throw new IllegalStateException("This should never be called.  We've modified getCompressionThreshold() to force this.");
    }

    /**
     * No attribute count plus one can be at or below Integer.MIN_VALUE, so StyleContext always
     * builds large sets and never calls createSmallAttributeSet.
     */
    protected int getCompressionThreshold()
    {
        return Integer.MIN_VALUE;
    }
}
