package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/** A mutable attribute set that keeps its names in the order they were added. */
public class MutableStyleSet extends SimpleAttributeSet
{
    public MutableStyleSet()
    {
    }

    public MutableStyleSet(AttributeSet source)
    {
        // Starts with a copy of the source's attributes.
        super(source);
    }
}
