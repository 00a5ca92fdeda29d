package accessibility;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Load state of the editor's document: locked while content is parsed into it, ready once loading has finished. */
public class DocumentState {
  private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
  /**
   * A count, so nested parses nest: the document stays locked until every lock has had its unlock.
   */
  private int locks;
  private boolean ready;

  public synchronized boolean isLocked() {
    return locks > 0;
  }

  public synchronized void lock() {
    locks++;
  }

  public void unlock() {
    synchronized (this) {
      locks--;
    }
    // Listeners run outside the monitor, on every unlock, even one that leaves the count above
    // zero.
    refreshListeners();
  }

  public synchronized boolean isReady() {
    return ready;
  }

  public void setReady() {
    synchronized (this) {
      ready = true;
    }
    // Listeners are refreshed even when the state was already ready.
    refreshListeners();
  }

  /** The listener is refreshed whenever a parse ends or the document becomes ready. */
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  private void refreshListeners() {
    for (Listener listener : listeners) {
      listener.refresh();
    }
  }
}
