package accessibility;

import java.awt.Window;

/** Places windows. */
public final class WindowPlacement
{
    private WindowPlacement()
    {
    }

    /** Centres the window over its owner, or on the screen when it has none. */
    public static void center(Window window)
    {
        window.setLocationRelativeTo(window.getOwner());
    }
}
