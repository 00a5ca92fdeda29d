/*
 * Presents an ordered array of attribute sets as one read-only set. Lookups walk the layers front
 * to back, and names are merged across layers with duplicates counted once. Subclasses supply the
 * layers and the resolve parent.
 */
package accessibility;

import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Collections;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/** Attribute layers read as one set: the first layer that has a value for a key wins. */
public abstract class ResolvableAttributeSet implements AttributeSet
{
    private final AttributeSet[] layers;

    protected ResolvableAttributeSet(AttributeSet[] layers)
    {
        // The array is kept as passed, so its order sets the lookup priority.
        this.layers = layers;
    }

    /**
     * Returns the first non-null value in layer order. For example, with size 12 in the first
     * layer and 14 in the second, the result is 12.
     */
    public Object getAttribute(Object key)
    {
        for (AttributeSet layer : layers) {
            final Object value = layer.getAttribute(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public abstract AttributeSet getResolveParent();

    /**
     * Counts distinct names. Layers {bold, size} and {size, color} give 3, not 4.
     */
    public int getAttributeCount()
    {
        return names().size();
    }

    public boolean isDefined(Object key)
    {
        for (AttributeSet layer : layers) {
            if (layer.isDefined(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEqual(AttributeSet attr)
    {
        // True when the counts match and every attribute of attr resolves to an equal value here.
        return getAttributeCount() == attr.getAttributeCount() && containsAttributes(attr);
    }

    public AttributeSet copyAttributes()
    {
        // Flattens the layers into one set, each name holding its winning value.
        final MutableAttributeSet copy = new MutableStyleSet();
        for (Object name : names()) {
            copy.addAttribute(name, getAttribute(name));
        }
        return copy;
    }

    public Enumeration<?> getAttributeNames()
    {
        return Collections.enumeration(names());
    }

    public boolean containsAttribute(Object name, Object value)
    {
        // A null value throws a NullPointerException.
        return value.equals(getAttribute(name));
    }

    public boolean containsAttributes(AttributeSet attrs)
    {
        final Enumeration<?> names = attrs.getAttributeNames();
        while (names.hasMoreElements()) {
            final Object name = names.nextElement();
            if (!containsAttribute(name, attrs.getAttribute(name))) {
                return false;
            }
        }
        return true;
    }

    private Set<Object> names()
    {
        // LinkedHashSet keeps first-seen order, so earlier layers' names come first and each name
        // appears once.
        final Set<Object> names = new LinkedHashSet<Object>();
        for (AttributeSet layer : layers) {
            names.addAll(Collections.list(layer.getAttributeNames()));
        }
        return names;
    }
}
