package accessibility;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;

import com.lorvoria.editlive.common.ElementUtil;
import com.lorvoria.editlive.java2.editor.EditorConstants;
import com.lorvoria.editlive.java2.editor.EditorDocument;

/**
 * A <code>ChangeListener</code> that sets the caret to the opposite color of the background color of where the Caret is.
 */
public final class CaretColorListener implements ChangeListener
{


    private final Color defaultCaretColor;
    private final EditableTextComponent editor;

    public CaretColorListener(Color defaultCaretColor, EditableTextComponent editor)
    {
        this.defaultCaretColor = defaultCaretColor;
        this.editor = editor;
    }

    public final void stateChanged(ChangeEvent e)
    {
        // The event source must be a Caret and the document's style sheet an EditorConstants, or
        // the casts throw.
        Caret caret = (Caret) e.getSource();
        EditorDocument doc = this.editor.getEditorDocument();
        EditorConstants sheet = (EditorConstants) doc.getStyleSheet();

        Color oppositeColor;
        Object backgroundColor;

        //try to get the background of the character that preceeds the caret position
        //this is the most likely piece of HTML that actually controls the colour of the caret.
        int minPos = Math.min(caret.getDot(), caret.getMark());
        // Using the smaller of dot and mark looks at the start of any selection.
        backgroundColor = getBackgroundAttr(sheet, doc.getCharacterElement(minPos));

        //if no background color is defined, then try the paragraph
        if (backgroundColor == null)
        {
            backgroundColor = getBackgroundAttr(sheet, doc.getParagraphElement(minPos));
        }

        //finally try the body
        if (backgroundColor == null)
        {
            backgroundColor = getBackgroundAttr(sheet, ElementUtil.getContentElement(doc));
        }

        //if no colours found, then use the default caret
        if (backgroundColor == null)
        {
            editor.setCaretColor(defaultCaretColor);
            return;
        }

        Color color = Paints.fromAttribute(backgroundColor);
        // XOR inverts the RGB bits. For example, 0x336699 becomes 0xCC9966.
        oppositeColor = new Color(color.getRGB() ^ 0xffffff);

        //now just use our luminance algorithm to make sure they're both readable
        double bgLum = ColorMetrics.luminance(color);
        double oppColorLum = ColorMetrics.luminance(oppositeColor);
        double lighter = Math.max(bgLum, oppColorLum);
        double darker = Math.min(bgLum, oppColorLum);
        // This is a contrast ratio of lighter to darker luminance. Mid-grey 0x808080 inverts to
        // 0x7F7F7F, giving a ratio near 1, so the default caret colour is used.
        Color result = (lighter + 0.05) / (darker + 0.05) < 2.0 ? defaultCaretColor : oppositeColor;
        editor.setCaretColor(result);
    }

    private static Object getBackgroundAttr(EditorConstants sheet, Element element)
    {
        return sheet.getElementStyle(element).getAttribute(CSS.Attribute.BACKGROUND_COLOR);
    }
}
