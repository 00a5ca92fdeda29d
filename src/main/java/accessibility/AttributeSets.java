package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

/** Adds to and removes from attribute sets as a style context without shared small sets does: a mutable set is changed in place, another is copied first. */
public final class AttributeSets
{
    private AttributeSets() { }

    /**
     * Callers must use the result, which is old itself when old is mutable and a new copy
     * otherwise.
     */
    public static AttributeSet add(AttributeSet old, AttributeSet attributes)
    {
        final MutableAttributeSet set = mutable(old);
        set.addAttributes(attributes);
        return set;
    }

    /** Removes the attributes of {@code attributes} whose values match. */
    public static AttributeSet remove(AttributeSet old, AttributeSet attributes)
    {
        final MutableAttributeSet set = mutable(old);
        set.removeAttributes(attributes);
        return set;
    }

    private static MutableAttributeSet mutable(AttributeSet set)
    {
        // The shared empty set is never changed in place; it and non-mutable sets are copied
        // first.
        return set instanceof MutableAttributeSet && set != SimpleAttributeSet.EMPTY
            ? (MutableAttributeSet)set : AttributeUtils.createLargeSet(set);
    }

    public static AttributeSet empty()
    {
        return SimpleAttributeSet.EMPTY;
    }
}
