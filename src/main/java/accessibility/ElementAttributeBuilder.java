package accessibility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import com.lorvoria.editlive.common.ElementUtil;
import com.lorvoria.editlive.java2.editor.EditorConstants;

/**
 * Encapsulates the process by which a {@code ViewAttributeSet} retrieves its
 * attributes from {@code Element} attributes.
 */
public final class ElementAttributeBuilder {

    /**
     * Given an {@code Element} and an {@code EditorConstants}, compute a list
     * of {@code AttributeSet} that represents the attributes of the given
     * element.
     */
    static AttributeSet[] buildAttributes(final Element element, final EditorConstants constants) {
        // With no element, the set has no layers and every lookup misses.
        if (element == null) {
            return new AttributeSet[0];
        }

        // The list order is the lookup order: sets added earlier take precedence over sets added
        // later.
        final TagEntry[] stack = ElementTags.entriesOf(element.getAttributes());
        final List<AttributeSet> attributeSets = new ArrayList<AttributeSet>();

        // compute the first attribute set. These correspond to the element's own
        // attributes, and are handled a little bit differently.
        final int size = findLastTagIndex(stack);
        // The tag entry itself goes first, ahead of everything else.
        addTagAttributes(attributeSets, stack[size]);

        // add attributes from the <a> tag separately;
        // it doesn't behave like other tags.
        addLinkRules(attributeSets, stack, constants, element);

        // Covers the last tag entry and every non-tag entry after it.
        final MutableAttributeSet ownAttributes = attributesFrom(stack, size);
        // A border shorthand also sets the matching side width, so that width sits with the
        // element's own attributes.
        moveBorderWidth(ownAttributes, CSS.Attribute.BORDER_TOP, CSS.Attribute.BORDER_TOP_WIDTH);
        moveBorderWidth(ownAttributes, CSS.Attribute.BORDER_BOTTOM, CSS.Attribute.BORDER_BOTTOM_WIDTH);
        moveBorderWidth(ownAttributes, CSS.Attribute.BORDER_RIGHT, CSS.Attribute.BORDER_RIGHT_WIDTH);
        moveBorderWidth(ownAttributes, CSS.Attribute.BORDER_LEFT, CSS.Attribute.BORDER_LEFT_WIDTH);

        // Tables drop their HTML align attribute.
        if (ownAttributes.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TABLE) {
            if (ownAttributes.isDefined(HTML.Attribute.ALIGN)) {
                ownAttributes.removeAttribute(HTML.Attribute.ALIGN);
            }
        }

        // The result is used as a mutable set because the cellpadding and border steps below edit
        // it in place.
        final MutableAttributeSet tagSet = translateToCss(element, ownAttributes, constants);

        final MutableStyleSet noBorders = new MutableStyleSet();
        final Binding binding = Bindings.bind(noBorders);
        // If a cellpadding attribute exists, the padding values from the element's attributes
        // overwrite those in tagSet, and the replaced values are bound into noBorders.
        final Optional<AttributeSet> cellpaddingOrEmpty = cellPaddingAttributes(tagSet, element);
        cellpaddingOrEmpty.ifPresent(binding);

        // Edits tagSet in place and always returns empty, so it adds nothing to noBorders.
        final Optional<AttributeSet> nonBorderedTable = stripBorderWidths(tagSet, element);
        nonBorderedTable.ifPresent(binding);

        // add the first stylesheet rule, if necessary
        addIfNotEmpty(tagSet, attributeSets, constants);

        // leaf elements also get the rule for their own tag; an anchor's comes only with its href, from addLinkRules
        final Object tagName = stack[size].getKey();
        if (element.isLeaf() && tagName instanceof HTML.Tag && tagName != HTML.Tag.A) {
            addRule((HTML.Tag)tagName, element, attributeSets, constants);
        }

        // After the element's own rules, the CSS of enclosing tag entries follows, nearest first.
        addAncestorRules(attributeSets, stack, size);

        // leaf elements also get the rules of the enclosing tags
        addLeafTagRules(attributeSets, stack, size, element, constants);

        // add a css representation of the attributes preceding the last tag
        addIfNotEmpty(translateToCss(element, attributesBefore(stack, size), constants), attributeSets, constants);

        // the bordered cell padding set goes before the class rule, so the table's cellpadding wins over
        // the kit's cell default that the rule carries, with a class as without one
        final AttributeSet attrs = element.getAttributes();
        addIfApplicable(element, attributeSets, noBorders);
        addRule(ElementUtil.getClassTag(attrs), element, attributeSets, constants);

        return attributeSets.toArray(new AttributeSet[attributeSets.size()]);
    }

    /**
     * Returns the index of the last HTML.Tag entry, or 0 when there is none; entry 0 is then
     * handled as a tag entry whether or not it is one.
     */
    private static int findLastTagIndex(final TagEntry[] tags) {
        // Index 0 is assumed to exist, so an empty stack would fail at stack[size].
        int size = 0;
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].getKey() instanceof HTML.Tag) {
                size = i;
            }
        }
        return size;
    }

    /**
     * Adds the CSS attributes of a tag entry's attribute set, if it has any.
     */
    private static void addTagAttributes(final List<AttributeSet> attrs, final TagEntry entry) {
        if (entry.getKey() instanceof HTML.Tag) {
            final Object style = entry.getValue();
            if (style instanceof AttributeSet) {
                final AttributeSet from = (AttributeSet) style;
                final MutableAttributeSet dest = new MutableStyleSet();
                final Enumeration<?> keys = from.getAttributeNames();
                while (keys.hasMoreElements()) {
                    final Object key = keys.nextElement();
                    if (key instanceof CSS.Attribute) {
                        dest.addAttribute(key, from.getAttribute(key));
                    }
                }
                // An entry with no CSS keys adds no layer.
                if (dest.getAttributeCount() > 0) {
                    attrs.add(dest);
                }
            }
        }
    }

    /**
     * Adds the values of the shorthand properties found in the given
     * {@link AttributeSet} to the list.
     */
    private static void addShorthandRules(final List<AttributeSet> attributeSets, final AttributeSet defaultValue, final EditorConstants constants) {
        // Attributes with 5 values(4 sides + 1 shorthand property)
        addShorthand(marginAttributes, defaultValue, attributeSets, constants);
        addShorthand(paddingAttributes, defaultValue, attributeSets, constants);
        // Other shorthand properties with 1 value(the shorthand property itself)
        addAllShorthand(shorthandAttributes, defaultValue, attributeSets, constants);
    }

    private static void addAllShorthand(final CSS.Attribute[] attrs, final AttributeSet defaultValue, final List<AttributeSet> attributeSets, final EditorConstants constants) {
        for (final CSS.Attribute attr : attrs) {
            addCssValue(defaultValue, attr, attributeSets, constants);
        }
    }

    private static void addShorthand(final CSS.Attribute[] attrs, final AttributeSet defaultValue, final List<AttributeSet> attributeSets, final EditorConstants constants) {
        // The shorthand key is always last in these arrays.
        final CSS.Attribute shorthand = attrs[attrs.length - 1];
        final Object content = defaultValue.getAttribute(shorthand);
        // A value with more than one part such as "1px 2px" puts the shorthand first, ahead of the
        // single-side values; a single value keeps side-first order.
        if (content != null && content.toString().trim().contains(" ")) {
            addCssValue(defaultValue, shorthand, attributeSets, constants);
            for (int i = 0; i < attrs.length - 1; i++) {
                addCssValue(defaultValue, attrs[i], attributeSets, constants);
            }
        } else {
            addAllShorthand(attrs, defaultValue, attributeSets, constants);
        }
    }

    private static void addCssValue(final AttributeSet defaultValue, final CSS.Attribute attr, final List<AttributeSet> attributeSets, final EditorConstants constants) {
        final Object val = defaultValue.getAttribute(attr);
        if (val != null) {
            final AttributeSet valueSet;
            // A value that is already a set, as parsed shorthands may be, is added as it is.
            if (val instanceof AttributeSet){
                valueSet = (AttributeSet)val;
            } else {
                final MutableAttributeSet cssSet = new MutableStyleSet();
                constants.addCSSAttribute(cssSet, attr, val.toString());
                valueSet = cssSet;
            }
            attributeSets.add(valueSet);
        }
    }

    private static final CSS.Attribute[] marginAttributes = new CSS.Attribute[] {
        CSS.Attribute.MARGIN_LEFT, CSS.Attribute.MARGIN_RIGHT,
        CSS.Attribute.MARGIN_BOTTOM, CSS.Attribute.MARGIN_TOP, CSS.Attribute.MARGIN };

    private static final CSS.Attribute[] paddingAttributes = new CSS.Attribute[] {
        CSS.Attribute.PADDING_LEFT, CSS.Attribute.PADDING_RIGHT,
        CSS.Attribute.PADDING_BOTTOM, CSS.Attribute.PADDING_TOP, CSS.Attribute.PADDING };

    private static final CSS.Attribute[] shorthandAttributes = new CSS.Attribute[] {
        CSS.Attribute.FONT, CSS.Attribute.BACKGROUND,
        CSS.Attribute.BORDER_WIDTH, CSS.Attribute.LIST_STYLE };

    /**
     * Adds the CSS attributes of the entries before the given index, nearest first.
     */
    private static void addAncestorRules(final List<AttributeSet> attributeSets, final TagEntry[] parentStack, final int size) {
        // Walking down from size - 1 gives the nearest enclosing entry the higher precedence.
        for (int i = size - 1; i >= 0; i--) {
            addTagAttributes(attributeSets, parentStack[i]);
        }
    }

    private static void addLeafTagRules(final List<AttributeSet> attributeSets, final TagEntry[] parents, final int size, final Element element, final EditorConstants constants) {
        // Only leaf elements get these rules, and no anchor its own (addLinkRules gives it, with an href).
        if (!element.isLeaf()) {
            return;
        }
        for (int i = size - 1; i >= 0; i--) {
            final Object key = parents[i].getKey();
            if (key instanceof HTML.Tag && key != HTML.Tag.A) {
                addRule((HTML.Tag)key, element, attributeSets, constants);
            }
        }
    }

    private static MutableAttributeSet attributesBefore(final TagEntry[] stack, final int size) {
        final MutableAttributeSet attributes = new MutableStyleSet();
        // Excludes the entry at size, which attributesFrom covers.
        for (int i = 0; i < size; i++) {
            attributes.addAttribute(stack[i].getKey(), stack[i].getValue());
        }
        return attributes;
    }

    private static MutableAttributeSet attributesFrom(final TagEntry[] stack, int size) {
        final MutableAttributeSet attributes = new MutableStyleSet();
        for (int i = size; i < stack.length; i++) {
            attributes.addAttribute(stack[i].getKey(), stack[i].getValue());
        }
        return attributes;
    }

    private static MutableAttributeSet translateToCss(final Element element, final MutableAttributeSet src, final EditorConstants constants) {
        return (MutableAttributeSet)constants.translateHTMLToCSS(new ElementStyleSource(element, src));
    }

    private static void addIfNotEmpty(final AttributeSet attributes, final List<AttributeSet> stack, final EditorConstants constants) {
        // The shorthands of a non-empty set go ahead of the set itself.
        if (attributes.getAttributeCount() != 0) {
            addShorthandRules(stack, attributes, constants);
            stack.add(attributes);
        }
    }

    private static void addIfApplicable(final Element element, final List<AttributeSet> stack, final AttributeSet valueSet) {
        // Only bordered elements get this set.
        if (valueSet != null && ElementUtil.isBordered(element)) {
            stack.add(valueSet);
        }
    }

    private static void addRule(final HTML.Tag key, final Element element, final List<AttributeSet> stack, final EditorConstants constants) {
        final Style rule = constants.getRule(key, element);
        // No stylesheet rule for the tag means no layer.
        if (rule == null) {
            return;
        }
        addShorthandRules(stack, rule, constants);
        stack.add(rule);
    }

    /**
     * Return {@code Optional.of(attrs)}, where attrs holds the padding attributes
     * taken from {@code target}, if the element defines a 'cellpadding' attribute,
     * otherwise return {@code Optional.empty()}.
     */
    private static Optional<AttributeSet> cellPaddingAttributes(final MutableAttributeSet target, final Element element) {
        final AttributeSet tableAttributes = element.getAttributes();
        final Object cellpadding = tableAttributes.getAttribute(HTML.Attribute.CELLPADDING);
        return cellpadding == null?
                Optional.<AttributeSet>empty() :
                Optional.<AttributeSet>of(extractAttributes(target, tableAttributes, CSS.Attribute.PADDING,
                        new CSS.Attribute[] {CSS.Attribute.PADDING_RIGHT,
                            CSS.Attribute.PADDING_LEFT, CSS.Attribute.PADDING_TOP,
                            CSS.Attribute.PADDING_BOTTOM }));
    }

    /**
     * For bordered elements whose table defines a 'border' attribute, remove
     * the border widths that the element itself defines neither as a width
     * nor as a border attribute.
     */
    private static Optional<AttributeSet> stripBorderWidths(final MutableAttributeSet target, final Element element) {
        // These two checks return early with no change to the set.
        if (!ElementUtil.isBordered(element)) { return Optional.empty(); }
        final AttributeSet tableAttributes = ElementUtil.getTable(element).getAttributes();
        if (tableAttributes.getAttribute(HTML.Attribute.BORDER) == null) { return Optional.empty(); }
        final CSS.Attribute[][] widthStylePairs = {
            {CSS.Attribute.BORDER_RIGHT_WIDTH,  CSS.Attribute.BORDER_RIGHT },
            {CSS.Attribute.BORDER_LEFT_WIDTH,   CSS.Attribute.BORDER_LEFT  },
            {CSS.Attribute.BORDER_TOP_WIDTH,    CSS.Attribute.BORDER_TOP   },
            {CSS.Attribute.BORDER_BOTTOM_WIDTH, CSS.Attribute.BORDER_BOTTOM }};
        final AttributeSet elementAttributeWidths = element.getAttributes();
        for (CSS.Attribute[] pair : widthStylePairs) {
            final boolean hasWidthAttr = elementAttributeWidths.isDefined(pair[0]);
            final boolean hasStyleAttr = elementAttributeWidths.isDefined(pair[1]);
            // A width is kept if the element defines either the width or the border shorthand for
            // that side.
            if (!hasWidthAttr && !hasStyleAttr) {
                target.removeAttribute(pair[0]);
            }
        }
        return Optional.empty();
    }

    /**
     * Copies the given CSS attributes from {@code orig} into {@code target}
     * and returns the values they replaced.
     */
    private static AttributeSet extractAttributes(final MutableAttributeSet target, final AttributeSet orig, final CSS.Attribute shorthand, final CSS.Attribute[] attributes) {
        // Padding itself is overwritten too, but its old value is not returned.
        moveAttribute(orig, target, shorthand); // the shorthand key is copied too
        final MutableAttributeSet rc = new MutableStyleSet();
        for (CSS.Attribute attribute : attributes) {
            final Object value = moveAttribute(orig, target, attribute);
            if (value != null) {
                rc.addAttribute(attribute, value);
            }
        }
        return rc;
    }

    private static void moveBorderWidth(final MutableAttributeSet attr,
            final CSS.Attribute attrKey, final CSS.Attribute newWidthKey) {
        final Object borderAttr = attr.getAttribute(attrKey);
        if (borderAttr != null) {
            // Only the numeric part of the border string is stored, and the cast assumes the
            // border value is a String.
            attr.addAttribute(newWidthKey,
                    LengthParser.parse((String)borderAttr).value());
        }
    }

    private static Object moveAttribute(final AttributeSet orig, final MutableAttributeSet target, final CSS.Attribute attr) {
        // The old value is removed even when orig lacks the key, so a missing key clears it.
        final Object rc = target.getAttribute(attr);
        target.removeAttribute(attr);
        if (orig.isDefined(attr)) {
            target.addAttribute(attr, orig.getAttribute(attr));
        }
        return rc;
    }

    private static void addLinkRules(final List<AttributeSet> stack, final TagEntry[] tagSet, final EditorConstants constants, final Element element) {
        // Only the innermost A tag that has an href counts; the method returns after the first
        // match.
        for (int i = tagSet.length - 1; i >= 0; i--) {
            if (tagSet[i].getKey() != HTML.Tag.A ||
                    !((AttributeSet)tagSet[i].getValue()).isDefined(HTML.Attribute.HREF)) {
                continue;
            }

            final AttributeSet linkAttributes = (AttributeSet)tagSet[i].getValue();
            final StringBuilder ruleBuilder = new StringBuilder();
            ruleBuilder.append('a');
            if (linkAttributes.isDefined(HTML.Attribute.CLASS)) {
                ruleBuilder.append('.');
                ruleBuilder.append((String)linkAttributes.getAttribute(HTML.Attribute.CLASS));
            }

            ruleBuilder.append(":link");
            final Style specialLink = constants.getRule(ruleBuilder.toString());
            if (specialLink != null) {
                final Object name = specialLink.getAttribute(StyleConstants.NameAttribute);
                // The rule is used only if its name matches the selector exactly, so a looser
                // match from getRule is ignored.
                if (name != null && ruleBuilder.toString().equals(name.toString())) {
                    stack.add(specialLink);
                }
            }

            //Add rule for A tag
            addRule(HTML.Tag.A, element, stack, constants);

            // Blue and underline are added last, so every stylesheet rule added before them
            // overrides them.
            final MutableStyleSet ruleSet = new MutableStyleSet();
            constants.addCSSAttribute(ruleSet, CSS.Attribute.COLOR, "blue");
            constants.addCSSAttribute(ruleSet, CSS.Attribute.TEXT_DECORATION, "underline");
            stack.add(ruleSet);

            return;
        }
    }
}
