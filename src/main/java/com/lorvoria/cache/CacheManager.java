package com.lorvoria.cache;

/** The download cache as the bean hands it to a host program. */
public interface CacheManager {
}
