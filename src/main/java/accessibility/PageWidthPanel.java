/*
 * Builds a three-row panel whose buttons run the caller's tasks: one resets, one clears the fixed
 * width, and a spinner row hands its number to the fixed binding. Every button first clears the
 * menu selection path before its task runs. Each time the panel gains an ancestor, the spinner is
 * reloaded from current.
 */
package accessibility;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.MenuSelectionManager;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/** Page width choices: back to the default, no fixed width, or a fixed width in pixels. */
public final class PageWidthPanel extends JPanel {
    public PageWidthPanel(final LazyValue<PageWidth> current, final Task reset, final Task plain, final Binding<Integer> fixed) {
        super(new GridLayout(3, 1, 2, 2));
        final SpinnerNumberModel pixels = new SpinnerNumberModel(PageWidth.DEFAULT_PIXELS, 100, 5000, 10);
        final JSpinner spinner = new JSpinner(pixels);
        spinner.setName("pageWidthPixels");
        add(button("Default", reset));
        add(button("None", plain));
        final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        row.add(spinner);
        row.add(button("px", new Task() {
            @Override
            public void run() {
                // The model is read at click time, so the binding gets whatever the spinner shows
                // when px is pressed.
                fixed.accept(pixels.getNumber().intValue());
            }
        }));
        add(row);
        addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(final AncestorEvent e) {
                final PageWidth width = current.get();
                // Null means no fixed width is in force, so the spinner keeps its previous number
                // rather than being reset.
                if (width != null) {
                    pixels.setValue(width.pixels);
                }
            }

            @Override
            public void ancestorRemoved(final AncestorEvent e) {
            }

            @Override
            public void ancestorMoved(final AncestorEvent e) {
            }
        });
    }

    private static JButton button(final String label, final Task task) {
        final JButton button = LabelFactory.createTextButton(label);
        button.setName(label);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Clearing the selection path dismisses any open menu holding this panel before
                // the task changes the page.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                task.run();
            }
        });
        return button;
    }
}
