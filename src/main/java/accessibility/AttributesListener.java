/*
 * Turns the section dialog's apply action into one attribute update on a page section element.
 * Width, float and id come from the shared SectionAttributes map, and the class comes from the
 * dialog's combo box; every key without a value goes into a separate list, and both reach
 * DocumentModifier.setElementAttributes.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.DocumentModifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

final class AttributesListener implements ActionListener {

    private SectionAttributes attributes;
    private Element element;
    private SectionDialog dialog;
    private DocumentModifier owner;

    AttributesListener(DocumentModifier modifier, SectionAttributes attributes, Element pageSectionElement, SectionDialog dialog) {
        this.owner = modifier;
        this.attributes = attributes;
        this.element = pageSectionElement;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Map<Object, Object> map = attributes.attributes();
        MutableAttributeSet set = new MutableStyleSet();
        // Keys collected here have no new value and are passed to setElementAttributes beside the
        // set.
        List<Object> unused = new ArrayList<>();

        applyIfPresent(CSS.Attribute.WIDTH, map, set, unused);
        applyIfPresent(CSS.Attribute.FLOAT, map, set, unused);

        applyIfPresent(HTML.Attribute.ID, map, set, unused);

        // set class
        String className = ((ClassOption) dialog.classCombo.getModel().getSelectedItem()).getValue();
        // A null option value means no class, so CLASS is listed as unused instead of being set to
        // null.
        if (className != null) {
            set.addAttribute(HTML.Attribute.CLASS, className);
        } else {
            unused.add(HTML.Attribute.CLASS);
        }

        owner.setElementAttributes(element, set, unused);
    }

    /**
     * Sorts one key into the set or the unused list; a map holding only WIDTH yields a set with
     * WIDTH and an unused list of FLOAT and ID.
     */
    private static void applyIfPresent(Object attributeKey, Map<Object, Object> values, MutableAttributeSet set, List<Object> unused) {
        if (values.containsKey(attributeKey)) {
            set.addAttribute(attributeKey, values.get(attributeKey));
        } else {
            unused.add(attributeKey);
        }
    }

}
