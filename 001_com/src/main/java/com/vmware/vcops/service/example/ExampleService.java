package com.vmware.vcops.service.example;

import com.vmware.vcops.service.platform.JsonUtils;
import com.vmware.vcops.service.platform.Service;
import com.vmware.vcops.service.platform.ServiceRequest;
import com.vmware.vcops.service.platform.ServiceResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.Scope;

/**
 * Example Service
 */
public class ExampleService extends Service {

    /**
     * Demo key/value service. All routes start with "key" or "store" as the first path token.
     */
    public static final String SERVICE_ID = "example";
    
    /**
     * Chosen once in a constructor: an in-memory map when there is no cache, a replicated cache
     * region when there is one.
     */
    private Store store;
        
    public ExampleService() {
        super(SERVICE_ID);
        this.store = new LocalStore();
    }
    
    /**
     * A null cache falls back to the in-memory store, so nothing is shared between members.
     */
    public ExampleService(Cache cache) {
        super(SERVICE_ID);
        if (cache == null) {
            this.store = new LocalStore();
        } else {
            this.store = new DistributedStore(cache);
        }
    }
    
    @Override
    public ServiceResponse handleGet(ServiceRequest request) {
        
        // GET is used for getting text values for keys
        // 1) /example/key/<key>             - the key value is sent as json in the body
        //        json = "\"<value>\""
        // 2) /example/key?key=<key>&value=<value>  - result is no content / success
        
        String[] URIPath = request.getURIPathTokens();        
        // A missing or empty path is rejected before URIPath[0] is read.
        if (URIPath == null || URIPath.length == 0) {
            return ServiceResponse.createBadRequestErrorResponse("invalid URI: " + request);
        }
        
        // /key/<key> is a plain lookup. A missing key gives no content rather than an error.
        if ("key".equals(URIPath[0])) {
            
            if (URIPath.length == 2) {
                String key = URIPath[1];
                String value = store.get(key);
                if (value == null) {
                    return ServiceResponse.createNoContentResponse("key not found: " + key);
                }
                return ServiceResponse.createOkResponse(value);
            }
                        
            else if (URIPath.length == 1) {
                // Compares the stored value with the value param. A match gives success with no
                // results. A missing key gives 404 with no body, and a different value gives 404
                // with the stored value as body. PUT through this service never stores an empty
                // value, so an empty value param cannot match one stored here.
                Map<String, String> queryParams = request.getQueryParams();
                // Without query params the request falls through to the bad-request reply at the
                // end.
                if (queryParams != null) {
                    String keyParam = queryParams.get("key");
                    if (keyParam == null || keyParam.isEmpty()) {
                        return ServiceResponse.createBadRequestErrorResponse("invalid key param: " + request); 
                    }
                    
                    String valueParam = queryParams.get("value");
                    if (valueParam == null) {
                        return ServiceResponse.createBadRequestErrorResponse("invalid value param: " + request); 
                    }
                    
                    String storedValue = store.get(keyParam);
                    if (valueParam.equals(storedValue)) {
                        return ServiceResponse.SUCCESS_NO_RESULTS;
                    } else if (storedValue == null) {
                        return new ServiceResponse(404);
                    } else {
                        return new ServiceResponse(404, storedValue);
                    }
                }
            }
        } 
        
        else if ("store".equals(URIPath[0])) {
            
            // Only info=count is answered. Any other store query falls through to a bad request.
            Map<String, String> queryParams = request.getQueryParams();
            if (queryParams != null) {
                String infoParam = queryParams.get("info");
                if ("count".equals(infoParam)) {
                    return ServiceResponse.createOkResponse(new Integer(store.size()));
                }
            }
            
        }
        
        // Every path not handled above ends here, including "key" with three or more tokens.
        return ServiceResponse.createBadRequestErrorResponse("invalid request: " + request);
    }
    
    @Override
    public ServiceResponse handlePost(ServiceRequest request) {
        
        // POST is used for getting text values for multiple keys
        // 1) /example/key?useJsonBody=false        - the content is serialized KeyList object
        //        serialized = "KeyList: <serialized key list>"
        // 2) /example/key?useJsonBody=true         - the content is a json list of keys
        //        json = "["<key1>","<key2>",...]"
        // success result will be returned with the json body containing 
        //        {
        //            "<key1>" : "<value1>",
        //            "<key2>" : "<value2>",
        //        }
         
        String[] URIPath = request.getURIPathTokens();        
        // POST accepts exactly one token, "key".
        if (URIPath == null || URIPath.length != 1 || !"key".equals(URIPath[0])) {
            return ServiceResponse.createBadRequestErrorResponse("invalid request: " + request);
        }

        Map<String, String> queryParams = request.getQueryParams();
        boolean useJsonBody = false;
        if (queryParams != null) {
            String useJsonBodyString = queryParams.get("useJsonBody");
            // Only the exact string "true" selects a JSON body. Absence or any other value means a
            // serialized body.
            if ("true".equals(useJsonBodyString)) {
                useJsonBody = true;
            }
        }
        
        KeyList keyList = null;
        if (useJsonBody) {
            
            // query param is true so parse as json body
            
            String jsonBody = request.getJsonBody();
            // A missing JSON body is answered as a server error. In the serialized branch a
            // missing body is a bad request.
            if (jsonBody == null) {
                return ServiceResponse.createServerErrorResponse("json body is null");
            }
            // Parsed by class name. A body that yields no object or no keys is a bad request.
            keyList = (KeyList) JsonUtils.getInstance().fromJson(jsonBody, KeyList.class.getName());
            if (keyList == null) {
                return ServiceResponse.createBadRequestErrorResponse("no keys found in request - useJsonBody = true");
            }
            if (keyList.isEmpty()) {
                return ServiceResponse.createBadRequestErrorResponse("empty key list found in request - useJsonBody = true");
            }
        } else {
            
            // query param is false so parse as serialized content
            
            keyList = request.getBody(KeyList.class);
            if (keyList == null) {
                return ServiceResponse.createBadRequestErrorResponse("no keys found in request - useJsonBody = false");
            }
            if (keyList.isEmpty()) {
                return ServiceResponse.createBadRequestErrorResponse("empty key list found in request - useJsonBody = false");
            }
        }
        
        // For each key in the key list get the associated value for the key

        Map<String, String> results = new HashMap<String, String>(keyList.size());
        // Keys not in the store are left out rather than mapped to null, so the reply lists only
        // found keys. Repeated keys collapse into one entry.
        for (String key : keyList.keys) {
            String value = store.get(key);
            if (value != null) {
                results.put(key, value);
            }
        }
        // No content only when none of the requested keys were found.
        if (results.isEmpty()) {
            return ServiceResponse.createNoContentResponse("none of the keys were found");
        }
        
        // Return the map of (key,value) pairs found

        return ServiceResponse.createOkResponse(new KeyValueList(results));
    }
    
    @Override
    public ServiceResponse handlePut(ServiceRequest request) {
        
        // PUT is used for storing key values
        // 1) /example/key                        - the map of (key,value) to add to store is in the body
        //       body = KeyValueList containing the map of entries to put
        //         then the request has useJsonBody=true
        //            json             = "{"<key1>":"<value1>","<key2>":"<value2>",...}"
        //         else the request has useJsonBody=false
        //            serialized json  = "KeyValueList: [{"<key1>":"<value1>","<key2>":"<value2>",...}]"
        //    result = success
        //
        // 2) /example/key/<key>/<value>   - the key and value to add are in the URI path
        //    result = ok, the body contains the previous value of the key (empty if none)
        
        String[] URIPath = request.getURIPathTokens();   
        if (URIPath == null || URIPath.length == 0) {
            return ServiceResponse.createBadRequestErrorResponse("invalid request: " + request);
        }
        
        // The first token represents the type of query - key or store
        
        if (!"key".equals(URIPath[0])) {
            return ServiceResponse.createBadRequestErrorResponse("invalid request: " + request);
        }
        
        // Bulk insert from the body. Path lengths 2 and 4 or more end in a bad request.
        if (URIPath.length == 1) {
                                   
            // get the list of keyvalues to insert from the request
            
            Map<String, String> queryParams = request.getQueryParams();
            boolean useJsonBody = false;
            if (queryParams != null) {
                String useJsonBodyString = queryParams.get("useJsonBody");
                if ("true".equals(useJsonBodyString)) {
                    useJsonBody = true;
                }
            }
            
            KeyValueList toInsert = null;
            // The JSON branch casts the untyped body, so it must already be a KeyValueList.
            if (useJsonBody) {
                
                // query param is true so parse the request body as json
                
                toInsert = (KeyValueList) request.getBody();
                if (toInsert == null) {
                    return ServiceResponse.createBadRequestErrorResponse("no keyvalues found in request - useJsonBody = true");
                }
                if (toInsert.isEmpty()) {
                    return ServiceResponse.createBadRequestErrorResponse("empty keyvalues found in request - useJsonBody = true");
                }
                
            } else {

                // query param is false so parse the request body as a serialized object

                toInsert = request.getBody(KeyValueList.class);
                if (toInsert == null) {
                    return ServiceResponse.createBadRequestErrorResponse("no keyvalues found in request - useJsonBody = false");
                }
                if (toInsert.isEmpty()) {
                    return ServiceResponse.createBadRequestErrorResponse("empty keyvalues found in request - useJsonBody = false");
                }
            }
            
            // loop through the list of keyvalues and insert into the store
            
            Map<String, String> results = new HashMap<String, String>(toInsert.size());
            // Entries with a null or empty key or value are skipped, not rejected. The reply holds
            // only the previous values of overwritten keys. Example: store {a:1} and body {a:2,
            // b:3, c:""} store a=2 and b=3, skip c, and reply {a:1}. An all-new insert replies
            // with success and no results.
            for (Map.Entry<String, String> entry : toInsert.keyValues.entrySet()) {
                String key = entry.getKey();
                if (key == null || key.isEmpty()) {
                    continue;
                }
                String value = entry.getValue();
                if (value == null || value.isEmpty()) {
                    continue;
                }
                
                String prevValue = store.put(key, value);
                if (prevValue != null) {
                    results.put(key, prevValue);
                }
            }
            
            if (results.isEmpty()) {
                return ServiceResponse.SUCCESS_NO_RESULTS;
            }
            return ServiceResponse.createOkResponse(new KeyValueList(results));
        }
        
        // get the key and value from the URI and put into store

        else if (URIPath.length == 3) {
            
            // /key/<key>/<value> replies with the previous value, or an empty string when the key
            // was new.
            String key = URIPath[1];
            if (key == null || key.isEmpty()) {
                return ServiceResponse.createBadRequestErrorResponse("invalid request - null/empty key: " + request);
            }
            
            String value = URIPath[2];
            if (value == null || value.isEmpty()) {
                return ServiceResponse.createBadRequestErrorResponse("invalid request - null/empty value: " + request);
            }
            
            String prevValue = store.put(key, value);
            
            return ServiceResponse.createOkResponse(prevValue == null? "" : prevValue);
        }
        
        return ServiceResponse.createBadRequestErrorResponse("invalid request: " + request);
    }
    
    @Override
    public ServiceResponse handlePatch(ServiceRequest request) {
        
        // Note: to modify a key from existing existing value to a new value
        // use the 304 NOT_MODIFIED HTTP return code.
        // 1) /example/key/<key>/<match value>/<new value>
        //    returns success if their was a match and the value was updated to <new value>
        //
        //    On Failure...
        //    If the key is not found then the result is a 2xx = NO_CONTENT
        //    If the key has a value but did not match the match value it is not modified
        //      result is 3xx = NOT_MODIFIED with reason phrase = "key not modified, existing value did not match: ..."
        //      the body contains the existing value of the key
        
        String[] URIPath = request.getURIPathTokens();
        // PATCH needs exactly /key/<key>/<match>/<new>. All three values must be non-empty.
        if (URIPath == null || URIPath.length != 4 || !"key".equals(URIPath[0])) {
            return ServiceResponse.createBadRequestErrorResponse("invalid request: " + request);
        }
        
        String key = URIPath[1];
        if (key == null || key.isEmpty()) {
            return ServiceResponse.createBadRequestErrorResponse("invalid request - null/empty key: " + request);
        }
        String matchValue = URIPath[2];
        if (matchValue == null || matchValue.isEmpty()) {
            return ServiceResponse.createBadRequestErrorResponse("invalid request - null/empty match value: " + request);
        }
        String newValue = URIPath[3];
        if (newValue == null || newValue.isEmpty()) {
            return ServiceResponse.createBadRequestErrorResponse("invalid request - null/empty new value: " + request);
        }
        
        // call the method of the underlying store to "hopefully" replace one value with another
        
        if (store.replace(key, matchValue, newValue)) {
            // the old value matched the match value so it was replaced with the new value
            return ServiceResponse.SUCCESS_NO_RESULTS;
        }
        
        // we return NO_CONTENT if there was nothing to replace, i.e. the key did not exist
        
        String existing = store.get(key);
        // This read is a separate step from the failed replace, so the reply reflects the value at
        // the time of this read. A 304 carries the current value as its body.
        if (existing != null) {
            // something existed by did not match the match value so an error code is returned 
            return new ServiceResponse(304, "key not modified, existing value did not match: " + matchValue, existing);
        }
        
        // Key absent, so there was nothing to replace.
        return ServiceResponse.createNoContentResponse(null);      
    }
    
    @Override
    public ServiceResponse handleDelete(ServiceRequest request) {
        
        String[] URIPath = request.getURIPathTokens(); 
        if (URIPath == null || URIPath.length == 0) {
            return ServiceResponse.createBadRequestErrorResponse("invalid request: " + request);
        }
        
        // The first token represents the type of query - key or store
        
        if ("store".equals(URIPath[0])) {
            // Removes every entry. With the distributed store this clears the shared region.
            store.clear();
            return ServiceResponse.SUCCESS_NO_RESULTS;
        }
        
        // If type is key then the second token is the actual key to be removed from the store
        
        else if ("key".equals(URIPath[0])) {
            
            // A bare /key gives a null key, so it becomes a bad request instead of an index error.
            String key = URIPath.length > 1 ? URIPath[1] : null;
            if (key == null || key.isEmpty()) {
                return ServiceResponse.createBadRequestErrorResponse("invalid request - null/empty key: " + request);
            }
            
            String prevValue = store.remove(key);
            if (prevValue != null) {
                return ServiceResponse.createOkResponse(prevValue); // returns the value that was removed
            }
            
            return ServiceResponse.createNoContentResponse("key not found: " + key); // the key did not exist
        }
        
        return ServiceResponse.createBadRequestErrorResponse("invalid request: " + request);
    }
    
    /**
     * The internal interface that describes the store.  This interface can be implemented locally or distributed via GemFire
     */
    private interface Store {
        /**
         * Callers treat null from put, get or remove as "no previous value". replace succeeds only
         * when the current value equals match.
         */
        public String  put(String key, String value);
        public String  get(String key);
        public String  remove(String key);
        public boolean replace(String key, String match, String value);
        public void    clear();
        public int     size();
        public boolean isEmpty();
    }
    
    /**
     * The local store that implements a map in memory
     */
    private class LocalStore implements Store {
        
        /**
         * ConcurrentHashMap rejects null keys and values, which the handlers filter out before
         * writing.
         */
        private ConcurrentHashMap<String, String> store = new ConcurrentHashMap<String, String>();
        
        @Override
        public String put(String key, String value) {
            return store.put(key, value);
        }
        @Override
        public String get(String key) {
            return store.get(key);
        }
        @Override
        public String remove(String key) {
            return store.remove(key);
        }
        @Override
        public boolean replace(String key, String match, String value) {
            return store.replace(key, match, value);
        }
        @Override
        public void clear() {
            store.clear();
        }
        @Override
        public int size() {
            return store.size();
        }
        @Override
        public boolean isEmpty() {
            return store.isEmpty();
        }       
    }
    
    /**
     * The distributed store backed by a replicated cache region
     */
    private class DistributedStore implements Store {
        
        /**
         * Every instance on every member uses this one region name, so they all see the same data.
         */
        public static final String REGION_NAME = "ExampleServiceStore";
        
        private Region<String, String> region;
        
        /**
         * An existing region is reused. Otherwise a replicated region is created with
         * DISTRIBUTED_NO_ACK scope, so writes go to other members without waiting for
         * acknowledgement.
         */
        public DistributedStore(Cache cache) {
            
            region = cache.getRegion(REGION_NAME);
            if (region == null) {
                RegionFactory<String, String> factory = cache.createRegionFactory(RegionShortcut.REPLICATE);
                factory.setScope(Scope.DISTRIBUTED_NO_ACK);
                region = factory.create(REGION_NAME);
            }
        }
        
        @Override
        public String put(String key, String value) {
            return region.put(key, value);
        }
        @Override
        public String get(String key) {
            return region.get(key);
        }
        @Override
        public String remove(String key) {
            return region.remove(key);
        }
        @Override
        public boolean replace(String key, String match, String value) {
            return region.replace(key, match, value);
        }
        @Override
        public void clear() {
            region.clear();
        }
        @Override
        public int size() {
            return region.size();
        }
        @Override
        public boolean isEmpty() {
            return region.isEmpty();
        }
    }
}
