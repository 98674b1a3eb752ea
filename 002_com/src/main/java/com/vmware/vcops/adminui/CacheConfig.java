/*
 * Sets up Spring caching so that each named cache is a map whose entries drop out a fixed number
 * of seconds after they are written. The number of seconds is read from the appProperties bean.
 * Caches are made on demand by name, and each one gets the same expiry. The resolver and error
 * handler are left to Spring's defaults, while keys come from a simple key generator.
 */
package com.vmware.vcops.adminui;

import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CachingConfigurer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCache;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.cache.interceptor.CacheErrorHandler;
import org.springframework.cache.interceptor.CacheResolver;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.cache.interceptor.SimpleKeyGenerator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class CacheConfig implements CachingConfigurer {

    public static final String ONLINE_DATA_CACHE = "onlineDataCache";

    @Value("#{appProperties.onlineDataNodeCacheTTL}")
    private int onlineDataNodeTTL;

    @Bean(name = "cacheManager")
    public CacheManager cacheManager() {
        return new ConcurrentMapCacheManager() {

            @Override

            protected Cache createConcurrentMapCache(final String name) {
                // The TTL field is read when a cache is first created, so a later
                // setOnlineDataNodeTTL call only reaches caches made after it. With a TTL of 30,
                // an entry written at second 0 is gone at second 30, and the cached call runs
                // again. The false argument makes the cache refuse null values.
                return new ConcurrentMapCache(name,
                                              CacheBuilder.newBuilder().expireAfterWrite(
                                                      onlineDataNodeTTL,
                                                      TimeUnit.SECONDS).build().asMap(),
                                              false);
            }
        };
    }

    @Override
    public CacheResolver cacheResolver() {
        return null;
    }

    public CacheErrorHandler errorHandler() {
        return null;
    }

    @Bean
    public KeyGenerator keyGenerator() {
        return new SimpleKeyGenerator();
    }

    /**
     * Sets the time after which an entry in the cache will expire.
     *
     * @param onlineDataNodeTTL the time after which an entry in the cache will expire
     */
    public void setOnlineDataNodeTTL(int onlineDataNodeTTL) {
        this.onlineDataNodeTTL = onlineDataNodeTTL;
    }

}
