/*
 * A plain text document whose every insert passes through BookmarkNames.sanitize first, so text
 * that is set, typed or pasted is cleaned the same way.
 */
package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class SanitizedDocument extends PlainDocument
{
    public SanitizedDocument()
    {
    }

    public final void insertString(final int offset, final String str, final AttributeSet attributes) throws BadLocationException
    {
        super.insertString(offset, BookmarkNames.sanitize(str), attributes);
    }
}
