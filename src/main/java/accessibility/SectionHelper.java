package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/** The style classes a section may take, from the document's style sheet. */
public final class SectionHelper
{
    private final HTMLDocument document;

    public SectionHelper(ActionHandler actionHandler, HTMLDocument document)
    {
        this.document = document;
    }

    /** The selector that names the class on the tag, or null when there is no class. */
    public static String classFor(HTML.Tag tag, String className)
    {
        // For example, tag div with class " note " gives "div.note". A null or blank class gives
        // null.
        return className == null || className.trim().isEmpty() ? null : tag + "." + className.trim();
    }

    /** The empty choice, then each style rule "tag.class" or ".class" that applies to the tag. */
    public List<ClassOption> classOptions(HTML.Tag tag)
    {
        List<ClassOption> options = new ArrayList<ClassOption>();
        // The null option stands for no class and always comes first.
        options.add(new ClassOption(null));
        for (Enumeration<?> names = document.getStyleSheet().getStyleNames(); names.hasMoreElements(); )
        {
            String name = names.nextElement().toString();
            // Keeps rules for this tag or for any tag, so "span.x" is left out when editing a div.
            // Matching is by prefix, so a rule like "div.note p" is kept too.
            if (name.startsWith(tag + ".") || name.startsWith(".")) options.add(new ClassOption(name));
        }
        return options;
    }
}
