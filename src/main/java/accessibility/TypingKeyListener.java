package accessibility;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.BitSet;

/**
 * A {@link java.awt.event.KeyListener} that notifies the target {@link TypingTarget} when a typing key is detected
 */
public final class TypingKeyListener extends KeyAdapter
{
    /**
     * Key codes that delete, move the caret or act as modifiers, indexed by key code.
     */
    private static final BitSet nonTypingKeys = new BitSet();

    static
    {
        nonTypingKeys.set(KeyEvent.VK_BACK_SPACE);
        nonTypingKeys.set(KeyEvent.VK_DELETE);

        nonTypingKeys.set(KeyEvent.VK_LEFT);
        nonTypingKeys.set(KeyEvent.VK_RIGHT);
        nonTypingKeys.set(KeyEvent.VK_UP);
        nonTypingKeys.set(KeyEvent.VK_DOWN);

        nonTypingKeys.set(KeyEvent.VK_SHIFT);
        nonTypingKeys.set(KeyEvent.VK_CONTROL);
        nonTypingKeys.set(KeyEvent.VK_META);
        nonTypingKeys.set(KeyEvent.VK_ALT);
    }

    private final TypingTarget target;

    public TypingKeyListener(final TypingTarget target)
    {
        this.target = target;
    }

    /**
     * Every other key, including Enter, Tab and Escape, counts as typing.
     */
    public final void keyPressed(KeyEvent e)
    {
        //only typing keys pressed without Ctrl notify the target
        if (!e.isControlDown() && !nonTypingKeys.get(e.getKeyCode()))
        {
            target.startTyping();
        }
    }
}
