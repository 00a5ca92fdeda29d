package accessibility;

import java.util.concurrent.ConcurrentHashMap;

/** Values kept for the editor's session, by name. */
public class SessionStore extends ConcurrentHashMap<String, Object> {
}
