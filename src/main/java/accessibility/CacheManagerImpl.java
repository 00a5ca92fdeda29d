package accessibility;

import com.lorvoria.cache.CacheManager;
import com.lorvoria.cache.CacheManager2;

/** The download cache for a host program: the shared one. */
public final class CacheManagerImpl implements CacheManager {
    private final CacheManager2 cache = CacheManager2.getInstance();
}
