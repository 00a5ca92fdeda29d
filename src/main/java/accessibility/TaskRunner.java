package accessibility;

import java.security.AccessController;
import java.security.PrivilegedAction;

/** Runs work with the editor's own permissions, whoever (page script included) called in. */
public final class TaskRunner {
  private TaskRunner() {
  }

  @SuppressWarnings({"unchecked", "removal"})
  public static <T> T run(final LazyValue<?> work) {
    // Inside doPrivileged, permission checks stop at this frame, so callers' permissions do not
    // limit the work.
    return (T) AccessController.doPrivileged(new PrivilegedAction<Object>() {
      public Object run() {
        return work.get();
      }
    });
  }
}
