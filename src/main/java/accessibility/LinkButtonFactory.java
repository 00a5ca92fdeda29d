package accessibility;

import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Factory class for generating link buttons... buttons that ultimately
 * appear like links.
 */
public final class LinkButtonFactory
{
    /**
     * Creates a link-styled button with the specified name and action
     * listener.
     *
     * @param listener the listener for this link.
     * @param name the name of this GUI component
     * @return a new link-styled button with the specified name and action listener
     *
     * @pre listener != null
     * @pre name != null
     */
    public static JButton createButton(ActionListener listener, String name)
    {
        // All link buttons show the same label text, so they are told apart by the given name.
        final JButton button = LabelFactory.createTextButton(MessageBundle.get(309));
        FontHelper.setLinkFont(button);
        button.setName(name);
        button.setBorder(new EmptyBorder(0, 0, 0, 0));
        // With no border or filled content area, the button is drawn as plain text.
        button.setContentAreaFilled(false);
        button.setForeground(UIManager.getColor("TextField.inactiveForeground"));
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        button.addActionListener(listener);
        button.addMouseListener(new MouseAdapter()
        {
            @Override
            public final void mouseEntered(MouseEvent event)
            {
                // The foreground colour switches between two UIManager colours to imitate a link
                // on hover.
                button.setForeground(UIManager.getColor("TextField.foreground"));
            }

            @Override
            public final void mouseExited(MouseEvent event)
            {
                button.setForeground(UIManager.getColor("TextField.inactiveForeground"));
            }

        });
        return button;
    }

}
