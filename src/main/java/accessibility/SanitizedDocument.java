package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document whose every insertion, typed or pasted, passes through BookmarkNames.sanitize
 * first.
 */
public final class SanitizedDocument extends PlainDocument
{
    public SanitizedDocument()
    {
    }

    public final void insertString(final int p0, final String str, final AttributeSet p2) throws BadLocationException
    {
        super.insertString(p0, BookmarkNames.sanitize(str), p2);
    }
}
