package accessibility;

import java.awt.event.MouseListener;

/** A view of an embedded object that takes the mouse events over it (see MouseDispatcher). */
public interface MouseTarget extends MouseListener {
}
