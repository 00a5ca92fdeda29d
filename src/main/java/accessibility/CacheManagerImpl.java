package accessibility;

import com.lorvoria.cache.CacheManager;
import com.lorvoria.cache.DiskCache;

/** The download cache for a host program: the shared one. */
public final class CacheManagerImpl implements CacheManager {
    /**
     * Every instance uses the one shared DiskCache rather than its own.
     */
    private final DiskCache cache = DiskCache.getInstance();
}
