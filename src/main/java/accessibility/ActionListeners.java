/*
 * Wraps a Binding as a Swing ActionListener that passes each ActionEvent straight to accept, so a
 * binding can go wherever Swing expects a listener.
 */
package accessibility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adapts bindings to Swing listeners. */
public final class ActionListeners {
    private ActionListeners() {
    }

    public static ActionListener adapt(final Binding<ActionEvent> binding) {
        return new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                binding.accept(e);
            }
        };
    }
}
