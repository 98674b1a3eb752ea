package com.vmware.vcops.casa.security.repositories;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class CasaSessionStore {

    LoadingCache<String, String> refreshTokenCache;

    public CasaSessionStore(int sessionAliveMinutes) {
        // An entry expires after the given minutes without access, so each storeSession call
        // restarts its timer.
        refreshTokenCache = CacheBuilder.newBuilder()
                .expireAfterAccess(sessionAliveMinutes, TimeUnit.MINUTES)
                .build(new CasaSessionCacheLoader());
    }

    public void storeSession(String casaSessionID) throws ExecutionException {

        // creates new session
        refreshTokenCache.get(casaSessionID);
    }

    public boolean isSessionActive(String casaRefreshToken){

        // get session with ID passed
        return (refreshTokenCache.asMap().get(casaRefreshToken) != null);
        // if the cache expires the session will not exist. Session is found here only if is active
    }

    public void invalidateSession(String casaSessionID){

        refreshTokenCache.invalidate(casaSessionID);
    }

}
