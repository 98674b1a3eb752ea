/*
 * Cache loader that uses each session ID as its own value, so loading a key just marks it present.
 */
package com.vmware.vcops.casa.security.repositories;

import com.google.common.cache.CacheLoader;

class CasaSessionCacheLoader extends CacheLoader<String, String> {

    @Override
    public String load(String sessionID) throws Exception {

        return new String(sessionID);
    }

}
