/*
 * Opens the section properties dialog for the HTML section around the current paragraph and wires
 * its apply button back to the document. The first SectionTag that encloses the chosen paragraph
 * selects the dialog model. The section's width, float and id seed a SectionAttributes, and an
 * AttributesListener writes edits back through the DocumentModifier. When no tag encloses the
 * paragraph, only a warning is logged.
 */
package accessibility;

import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.ElementUtil;
import com.lorvoria.editlive.java2.editor.DocumentModifier;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.model.html.SectionTag;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

public class SectionPropertiesHelper {

    /**
     * Runs in place of the dialog when no section is found and logs the warning through this
     * class's logger.
     */
    private static final Task failureLogger = Partial.bind(com.lorvoria.apache.commons.logging.WarningLog.binding(LogFactory.getLog(SectionPropertiesHelper.class), "Unable to find HTML section for properties dialog"), null);

    private SectionPropertiesHelper() {
    }

    public static void showSectionProperties(final EditableTextComponent editor, final DocumentModifier modifier, final ActionHandler actionHandler) {
        // use the last selected paragraph, or the paragraph at the caret
        Element sectionElement;
        ParagraphModel paragraphs = editor.getParagraphModel();

        if (paragraphs.hasParagraphs()) {
            List selected = paragraphs.paragraphs();
            // With several paragraphs selected, only the last one decides which section is edited.
            sectionElement = (Element) selected.get(selected.size() - 1);
        } else {
            sectionElement = editor.getHtmlDocument().getParagraphElement(editor.getCaretPosition());
        }
        final Element target = sectionElement;

        List<SectionTag> allTags = Arrays.asList(SectionTag.values());

        FieldMapper<SectionTag, Optional<Element>> findSection = new FieldMapper<SectionTag, Optional<Element>>() {
            @Override
            public Optional<Element> apply(SectionTag item) {
                return Optional.ofNullable(ElementUtil.findSection(item.tag, target));
            }
        };

        // the first section tag that encloses the element, paired with its section element
        Optional<Pair<SectionTag, Element>> sectionTag = Optional.empty();
        // Tags are tried in SectionTag declaration order and the first match wins, so between
        // enclosing sections of different tags, enum order decides rather than nearness.
        for (SectionTag tag : allTags) {
            Optional<Element> found = findSection.apply(tag);
            if (found.isSome()) {
                sectionTag = Optional.of(tag).zip(found);
                break;
            }
        }

        sectionTag.ifPresentOrElse(new Binding<Pair <SectionTag, Element>>() {
            @Override
            public void accept(Pair <SectionTag, Element> input) {
                Element pageSectionElement = input.second;

                Map<Object, Object> attributeMap = new HashMap<>();
                if (pageSectionElement != null) {
                    // determine properties to show for the detected section
                    AttributeSet attrs = pageSectionElement.getAttributes();
                    // Only attributes defined on the element are copied; AttributesListener later
                    // lists a missing one as unused unless the SectionAttributes map holds a value
                    // for it when apply fires.
                    copyDefinedAttribute(attributeMap, attrs, CSS.Attribute.WIDTH);
                    copyDefinedAttribute(attributeMap, attrs, CSS.Attribute.FLOAT);
                    copyDefinedAttribute(attributeMap, attrs, HTML.Attribute.ID);
                }

                SectionAttributes attributes = new SectionAttributes(attributeMap);

                Window parentWindow = ComponentUnwrapper.windowOf(editor);
                SectionModel model = SectionModel.of(input.first);
                SectionHelper helper = new SectionHelper(actionHandler, editor.getHtmlDocument());
                HTML.Tag sectionType = ElementUtil.getTag(pageSectionElement);
                String className = SectionHelper.classFor(sectionType, (String) pageSectionElement.getAttributes().getAttribute(HTML.Attribute.CLASS));

                SectionDialog dialog;
                // SectionDialog takes a Dialog or a Frame owner, so any window that is not a
                // Dialog is cast to Frame.
                if (parentWindow instanceof Dialog) {
                    dialog = new SectionDialog((Dialog) parentWindow, attributes, model, helper, className, sectionType);
                } else {
                    dialog = new SectionDialog((Frame) parentWindow, attributes, model, helper, className, sectionType);
                }

                // The listener receives this same attributes object and dialog, so it reads the
                // values and class choice present when apply fires.
                dialog.addApplyListener(new AttributesListener(modifier, attributes, pageSectionElement, dialog));
                dialog.setVisible(true);
            }
        }, failureLogger);
    }

    private static void copyDefinedAttribute(Map<Object, Object> map, AttributeSet attrs, Object key) {
        if (attrs.isDefined(key)) {
            map.put(key, attrs.getAttribute(key));
        }
    }

}
