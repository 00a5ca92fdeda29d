package accessibility;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

/** GridBagLayout rows. */
public final class GridBagUtil
{
    private GridBagUtil()
    {
    }

    /** Adds the component as the last cell of its row, filling the width left. */
    public static void addRowEnd(GridBagConstraints c, Container parent, Component component)
    {
        // The constraints are changed and left so; a caller reusing them keeps these values.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        parent.add(component, c);
    }

    /** Adds the buttons as one row, pushed to its end; the last one ends the row. */
    public static void addButtons(Container parent, Component[] buttons, GridBagConstraints c)
    {
        for (int i = 0; i < buttons.length; i++)
        {
            // Only the first button takes spare width, so three buttons get weights 1, 0, 0.
            c.weightx = i == 0 ? 1.0 : 0.0;
            // A single button both takes the weight and ends the row.
            c.gridwidth = i == buttons.length - 1 ? GridBagConstraints.REMAINDER : 1;
            parent.add(buttons[i], c);
        }
    }
}
