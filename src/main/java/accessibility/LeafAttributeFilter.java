/*
 * Removes class and id attributes whose value is blank, both at the top level of an attribute set
 * and one level down inside each HTML tag entry whose value is itself an attribute set. The result
 * is a new mutable set built by stripBlank.
 */
package accessibility;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

/** Drops blank class and id attributes from a leaf and its embedded tags: they would make style selectors such as "p." */
public final class LeafAttributeFilter
{
    private LeafAttributeFilter() { }

    public static AttributeSet filter(AttributeSet attributes)
    {
        final MutableAttributeSet result = stripBlank(attributes);
        // Names are read from the given set, not from result, so replacing entries in result does
        // not disturb this loop.
        final Enumeration<?> names = attributes.getAttributeNames();
        while (names.hasMoreElements()) {
            final Object name = names.nextElement();
            final Object value = attributes.getAttribute(name);
            if (name instanceof HTML.Tag && value instanceof AttributeSet) {
                result.addAttribute(name, stripBlank((AttributeSet)value));
            }
        }
        return result;
    }

    static MutableAttributeSet stripBlank(AttributeSet attributes)
    {
        final MutableAttributeSet result = new MutableStyleSet(attributes);
        for (HTML.Attribute key : new HTML.Attribute[] {HTML.Attribute.CLASS, HTML.Attribute.ID}) {
            final Object value = result.getAttribute(key);
            // A value counts as blank when its text is empty after trimming: class="  " is
            // dropped, class="x" stays.
            if (value != null && value.toString().trim().length() == 0) {
                result.removeAttribute(key);
            }
        }
        return result;
    }
}
