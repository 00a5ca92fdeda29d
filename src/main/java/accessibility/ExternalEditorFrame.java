package accessibility;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** The window the editor panel moves into when it leaves the applet; closing it is left to its listeners. */
public class ExternalEditorFrame extends JFrame {
    public ExternalEditorFrame(final Component panel, final String title) {
        super(title);
        // Closing does nothing by itself; window listeners decide what a close request does.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().add(panel, BorderLayout.CENTER);
        // 800 by 600 pixels, at a position the platform picks.
        setSize(800, 600);
        setLocationByPlatform(true);
    }
}
