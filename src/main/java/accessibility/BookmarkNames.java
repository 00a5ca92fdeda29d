package accessibility;

import java.util.Collection;
import java.util.TreeSet;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;

/** Bookmark (anchor) names: those in a document, and what a typed name may hold. */
public final class BookmarkNames
{
    private BookmarkNames()
    {
    }

    /** The names of the document's bookmarks, sorted, each once. */
    public static Collection<String> collect(EditableTextComponent editor)
    {
        // A TreeSet keeps the names sorted and drops repeats, so two anchors sharing a name give
        // one entry.
        Collection<String> names = new TreeSet<String>();
        ElementIterator it = new ElementIterator(editor.getDocument());
        for (Element e = it.first(); e != null; e = it.next())
        {
            // An anchor's name is not on the element itself but in the attribute set stored under
            // the A tag.
            Object anchor = e.getAttributes().getAttribute(HTML.Tag.A);
            Object name = anchor instanceof AttributeSet ? ((AttributeSet)anchor).getAttribute(HTML.Attribute.NAME) : null;
            if (name != null) names.add(name.toString());
        }
        return names;
    }

    /** The text with spaces as underscores and all but letters, digits, '-', '_', ':' and '.' left out. */
    public static String sanitize(String text)
    {
        if (text == null) return null;
        StringBuilder out = new StringBuilder();
        // Spaces become underscores before filtering, so they survive: "my note!" gives "my_note".
        for (char c : text.replace(' ', '_').toCharArray())
        {
            if (Character.isLetterOrDigit(c) || "-_:.".indexOf(c) >= 0) out.append(c);
        }
        return out.toString();
    }
}
