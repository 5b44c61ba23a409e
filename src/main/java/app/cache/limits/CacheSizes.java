/*
 * Byte limits for a cache of 5, 10 and 30 MiB; all three are reassignable.
 */
package app.cache.limits;

public class CacheSizes {
    public static long defaultCacheBytes = 5 * 1024 * 1024;

    public static long minCacheBytes = 10 * 1024 * 1024;

    public static long maxCacheBytes = 30 * 1024 * 1024;
}
