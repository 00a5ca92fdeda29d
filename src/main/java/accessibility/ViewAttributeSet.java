/*
 * Answers attribute lookups for one document element from the layered sets that
 * ElementAttributeBuilder builds for it. A lookup that finds nothing, or finds "inherit", moves up
 * to the parent element's set, which comes from constants.getViewAttributes. getAttribute first
 * maps the StyleConstants foreground, background and alignment keys to their CSS keys. It then
 * turns the value found into a paint, an alignment constant, a point size or a normalized CSS
 * value. Font sizes come from the nearest set in the parent chain that holds its own FONT_SIZE.
 */
package accessibility;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import com.lorvoria.editlive.common.ElementUtil;
import com.lorvoria.editlive.java2.editor.EditorConstants;

/**
 * An {@code AttributeSet} for an {@code Element} that resolves
 * fallback attributes.
 */
public class ViewAttributeSet extends ResolvableAttributeSet {
    private final EditorConstants constants;
    private final Element element;

    /**
     * Read from the element's own attributes on first use and handed to Conversions.parse whenever
     * this set parses a size value.
     */
    private final LazyValue<Boolean> fontDefined = new LazyValue<Boolean>() {
        @Override
        public final Boolean get() {
            final AttributeSet attrs = element.getAttributes();
            return attrs.isDefined(HTML.Tag.FONT);
        }
    };

    /**
     * The base that parsed sizes resolve against: for FONT_SIZE, computeFontSize gives the
     * parent's size, or the default font size when there is no parent.
     */
    private final LazyValue<Double> fontSize = new LazyValue<Double>() {
        @Override
        public final Double get() {
            return computeFontSize(CSS.Attribute.FONT_SIZE);
        }
    };

    /**
     * Creates the attribute set for the given element.
     */
    public static ViewAttributeSet create(EditorConstants constants, Element element) {
        return new ViewAttributeSet(constants, element, ElementAttributeBuilder.buildAttributes(element, constants));
    }

    private ViewAttributeSet(EditorConstants constants, Element element, AttributeSet[] attributeSet) {
        super(attributeSet);
        this.constants = constants;
        this.element = element;
    }

    /**
     * A font-size value is resolved against the parent's size, so FONT_SIZE skips this set. Any
     * other attribute, such as a width in ems, uses the size in effect here, own value included.
     */
    private double computeFontSize(Object attribute) {
        if (attribute == CSS.Attribute.FONT_SIZE) {
            final ViewAttributeSet parentSet = (ViewAttributeSet)getResolveParent();
            if (parentSet == null) {
                return constants.getDefaultFontSize();
            } else {
                return parentSet.findFontSize();
            }
        } else {
            return findFontSize();
        }
    }

    /**
     * Stops at the first set, this one or an ancestor, that holds its own FONT_SIZE, and falls
     * back to 16.0 when no set in the chain has one. The owning set parses the value, so its
     * fontDefined and its parent's size are the ones that apply.
     */
    private double findFontSize() {
        Object size;
        ViewAttributeSet set = this;
        ViewAttributeSet parentSet;
        while ((size = set.getOwnAttribute(CSS.Attribute.FONT_SIZE)) == null
                && (parentSet = (ViewAttributeSet)set.getResolveParent()) != null) {
            set = parentSet;
        }

        if (size == null) {
            return 16.0;
        } else {
            return set.parseFontSize(size);
        }
    }

    /**
     * Works on raw own values, without key mapping or conversion. At the root it returns whatever
     * the root holds, which may be null or "inherit".
     */
    public final Object getInheritedAttribute(Object name) {
        ViewAttributeSet set = this;
        while (true) {
            Object value = set.getOwnAttribute(name);
            if (!set.shouldInherit(name, value)) return value;
            final ViewAttributeSet parentSet = (ViewAttributeSet)set.getResolveParent();
            if (parentSet == null) return value;
            set = parentSet;
        }
    }

    /**
     * Rounds up, so 12.2 becomes 13.
     */
    public final int getRoundedFontSize() {
        return (int)Math.ceil(findFontSize());
    }


    @Override
    public Object getAttribute(Object attrKey) {
        // Map StyleConstants keys to the CSS attributes they correspond to.
        Object name = attrKey;
        if (attrKey == StyleConstants.Foreground) {
            name = CSS.Attribute.COLOR;
        } else if (name == StyleConstants.Background) {
            name = CSS.Attribute.BACKGROUND_COLOR;
        } else if (name == StyleConstants.Alignment) {
            name = CSS.Attribute.TEXT_ALIGN;
        }

        Object value = super.getAttribute(name);
        // The parent gets the caller's original key, so it repeats the same mapping and
        // conversion.
        if (shouldInherit(name, value)) {
            final ViewAttributeSet parent = (ViewAttributeSet)getResolveParent();
            if (parent != null) {
                return parent.getAttribute(attrKey);
            }
        }

        if (value == null) {
            return null;
        }

        if (attrKey == StyleConstants.Foreground ||
            attrKey == StyleConstants.Background) {
            return Paints.fromAttribute(value);
        } else if (attrKey == StyleConstants.Alignment) {
            if ("right".equals(value.toString())) {
                return StyleConstants.ALIGN_RIGHT;
            } else if ("center".equals(value.toString())) {
                return StyleConstants.ALIGN_CENTER;
            } else if ("justify".equals(value.toString())) {
                return StyleConstants.ALIGN_JUSTIFIED;
            } else {
                return StyleConstants.ALIGN_LEFT;
            }
        } else if (name == CSS.Attribute.FONT_SIZE) {
            // A parsed size of 13.4 becomes 14 and is normalized from the string "14pt".
            final int ptSize = (int)Math.ceil(parseFontSize(value));
            return normalizeValue(name, Integer.toString(ptSize) + "pt");
        } else if (sizeAttributes.contains(name)) {
            String valueString = value.toString().trim();
            // "120px" becomes "120", and "2em" under a 16.0 font size becomes ceil(2 × 16.0) =
            // "32". A value that normalizeValue leaves as a String was not converted, and null is
            // returned for it.
            if (valueString.endsWith("px")) {
                valueString = valueString.substring(0, valueString.length() - 2);
            } else if (valueString.endsWith("em")) {
                // convert ems to pixels using the font size in effect
                final double fontSize = computeFontSize(name);
                double emCount = Double.parseDouble(valueString.substring(0, valueString.length() - 2));
                valueString = Integer.toString((int)Math.ceil(emCount * fontSize));
            }

            Object result = normalizeValue(name, valueString);
            return (result instanceof String) ? null : result;
        }
        return normalizeValue(name, value);
    }

    private double parseFontSize(final Object size) {
        return Conversions.parse(size, fontDefined).resolve(fontSize);
    }

    /**
     * A missing value is inherited only for CSS properties marked as inherited. Color on an HR
     * element and text-align on an alignment block are not inherited. A present value is inherited
     * only when it reads "inherit", in any case.
     */
    private boolean shouldInherit(Object name, Object value) {
        if (value == null) {
            return name instanceof CSS.Attribute &&
                ((CSS.Attribute)name).isInherited() &&
                (name != CSS.Attribute.COLOR || ElementUtil.getTag(element) != HTML.Tag.HR) &&
                !(name == CSS.Attribute.TEXT_ALIGN && ElementUtil.isAlignmentBlock(element));

        } else {
            return "inherit".equalsIgnoreCase(value.toString());
        }
    }

    private static final List<Object> sizeAttributes = Arrays.asList(new Object[] {CSS.Attribute.WIDTH, CSS.Attribute.HEIGHT});

    /**
     * String values for these keys that CssConverter cannot convert become null instead of being
     * returned raw.
     */
    private static final Set<Object> convertedOnlyAttributes;
    static {
        final Object[] convertedOnly = {
            CSS.Attribute.MARGIN_LEFT, CSS.Attribute.MARGIN_RIGHT, CSS.Attribute.MARGIN_TOP,
            CSS.Attribute.MARGIN_BOTTOM, CSS.Attribute.PADDING_LEFT, CSS.Attribute.PADDING_RIGHT,
            CSS.Attribute.PADDING_TOP, CSS.Attribute.PADDING_BOTTOM, CSS.Attribute.VERTICAL_ALIGN,
            CSS.Attribute.FONT_WEIGHT, CSS.Attribute.FONT_FAMILY, CSS.Attribute.FONT_SIZE,
            CSS.Attribute.LIST_STYLE_TYPE, CSS.Attribute.BACKGROUND_POSITION, CSS.Attribute.BACKGROUND_IMAGE,
            CSS.Attribute.BACKGROUND_REPEAT, CSS.Attribute.COLOR, CSS.Attribute.BACKGROUND_COLOR};
        convertedOnlyAttributes = Collections.unmodifiableSet(new HashSet<Object>(Arrays.asList(convertedOnly)));
    }

    private Object normalizeValue(final Object name, Object value) {
        Object result;
        // An empty string is null for every key. StyleConstants keys skip conversion and return
        // their value unchanged.
        if (value instanceof String && ((String)value).length() == 0) {
            result = null;
        } else if ((name instanceof StyleConstants)
                || (result = CssConverter.convert(constants, (CSS.Attribute) name, value.toString())) == null) {
            if (convertedOnlyAttributes.contains(name) && value instanceof String) {
                result = null;
            } else {
                result = value;
            }
        }
        return result;
    }

    @Override
    public AttributeSet getResolveParent() {
        if (element == null) {
            return null;
        } else {
            final Element parent = element.getParentElement();
            // Each parent element gets its set from constants, which forms the chain that the
            // inheritance and font-size walks follow. Those walks cast the result to
            // ViewAttributeSet.
            return (parent == null) ? null : constants.getViewAttributes(parent);
        }
    }

    @Override
    public String toString() {
        return "ViewAttributeSet for " + element;
    }

    /**
     * Bypasses the key mapping, inheritance and value conversion that getAttribute adds.
     */
    private Object getOwnAttribute(Object name) {
        return super.getAttribute(name);
    }
}
