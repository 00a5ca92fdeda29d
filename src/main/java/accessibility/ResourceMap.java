package accessibility;

import java.util.HashMap;

/** A map of shared resources by key. */
public class ResourceMap<K, V> extends HashMap<K, V> {
}
