package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleContext;
import javax.swing.text.html.StyleSheet;

public abstract class BaseStyleSheet extends StyleSheet
{

    public final AttributeSet addAttributes(AttributeSet p0, AttributeSet p1)
    {
        return AttributeSets.add(p0, p1);
    }

    public final AttributeSet removeAttributes(AttributeSet p0, AttributeSet p1)
    {
        return AttributeSets.remove(p0, p1);
    }

    public final AttributeSet getEmptySet()
    {
        return AttributeSets.empty();
    }

    protected MutableAttributeSet createLargeAttributeSet(AttributeSet p0)
    {
        return AttributeUtils.createLargeSet(p0);
    }

    /**
     * This is unreachable while getCompressionThreshold returns Integer.MIN_VALUE.
     */
    protected StyleContext.SmallAttributeSet createSmallAttributeSet(AttributeSet p0)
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
