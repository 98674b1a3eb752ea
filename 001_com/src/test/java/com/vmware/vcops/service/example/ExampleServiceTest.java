/*
 * Drives the example key-value service end to end through the static Service.sendRequest entry
 * point, with a real Geode cache created once for the class. startCache has to run before any
 * test, because it creates the cache that the service writes into and registers the service in the
 * singleton catalog. stopCache undoes both steps. The send helper fills in the URI and builds the
 * request, so each assertion reads as a verb, a path and the expected status or JSON. The first
 * test checks the region directly as well as through the bus, and the second covers error
 * statuses.
 */
package com.vmware.vcops.service.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.service.catalog.ServiceCatalog;
import com.vmware.vcops.service.platform.Service;
import com.vmware.vcops.service.platform.ServiceRequest;
import com.vmware.vcops.service.platform.ServiceRequestBuilder;
import com.vmware.vcops.service.platform.ServiceResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The in-process service bus: a request goes through Service.sendRequest to the service the
 * catalog holds under its id, here the example key-value service backed by an embedded Geode
 * region.
 */
public class ExampleServiceTest {

    /**
     * Shared by both tests. The first test reads it directly to check what the service wrote into
     * the region.
     */
    private static Cache cache;

    @BeforeClass
    public static void startCache() {
        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
            .set("bind-address", "127.0.0.1").create();
        // The catalog is a process-wide singleton, so this registration stays in place until
        // stopCache removes it.
        ServiceCatalog.getInstance().register(new ExampleService(cache));
    }

    @AfterClass
    public static void stopCache() {
        // Removes the service from the shared catalog so that later test classes in the same JVM
        // do not find it. The cache is closed after that.
        ServiceCatalog.getInstance().unregister(ExampleService.SERVICE_ID);
        cache.close();
    }

    /**
     * Sets the path on the given builder, builds the request and returns the response that the bus
     * hands back.
     */
    private static ServiceResponse send(ServiceRequestBuilder builder, String uri) {
        return Service.sendRequest(builder.setURI(uri).build());
    }

    @Test
    public void keyValueServiceStoresInTheGeodeRegionThroughTheBus() {
        String id = ExampleService.SERVICE_ID;
        // A PUT to /key/<key>/<value> stores one pair. The next line reads the region
        // ExampleServiceStore to show that the value landed in Geode.
        assertEquals(ServiceResponse.STATUS_OK, send(ServiceRequestBuilder.createPutRequest(id), "/key/color/red").getStatus());
        assertEquals("red", cache.getRegion("ExampleServiceStore").get("color"));
        assertEquals("red", send(ServiceRequestBuilder.createGetRequest(id), "/key/color").getJsonResults());

        // conditional replace: only when the current value matches
        assertEquals(ServiceResponse.STATUS_NOT_MODIFIED, send(ServiceRequestBuilder.createPatchRequest(id), "/key/color/blue/green").getStatus());
        // In the form /key/<key>/<expected>/<new>, blue was expected while red was stored, so
        // nothing changed. Here red is expected and matches, so the value becomes green.
        assertEquals(ServiceResponse.STATUS_OK, send(ServiceRequestBuilder.createPatchRequest(id), "/key/color/red/green").getStatus());

        Map<String, String> values = new HashMap<>();
        values.put("size", "L");
        values.put("color", "black");
        ServiceResponse put = Service.sendRequest(ServiceRequestBuilder.createPutRequest(id).setURI("/key")
            .setBody(new KeyValueList(values)).build());
        // The bulk PUT stores both pairs and answers with only the pre-existing entry and its
        // previous value: color held green, and size was new.
        assertEquals("{\"keyValues\":{\"color\":\"green\"}}", put.getJsonResults());

        // the body travels as JSON, as it does between nodes
        ServiceRequest post = ServiceRequestBuilder.createPostRequest(id).setURI("/key")
            .setBody(new KeyList(Arrays.asList("size", "missing"))).build();
        post.setJsonBody(post.getJsonBody());
        // A POST of a key list returns only the keys that are present, so missing is left out of
        // keyValues.
        assertEquals("{\"keyValues\":{\"size\":\"L\"}}", Service.sendRequest(post).getJsonResults());

        // After the bulk PUT the region holds color and size, so the count query on /store answers
        // 2.
        assertEquals("2", send(ServiceRequestBuilder.createGetRequest(id).addQueryParam("info", "count"), "/store").getJsonResults());
        // A key with no stored value answers NO_CONTENT, not an error status.
        assertEquals(ServiceResponse.STATUS_NO_CONTENT, send(ServiceRequestBuilder.createGetRequest(id), "/key/missing").getStatus());
    }

    @Test
    public void busAnswersUnknownServicesAndBadRequestsWithErrorStatuses() {
        // An unknown service id and an unknown path on a known service both give BAD_REQUEST.
        assertEquals(ServiceResponse.STATUS_BAD_REQUEST, send(ServiceRequestBuilder.createGetRequest("nosuch"), "/x").getStatus());
        assertEquals(ServiceResponse.STATUS_BAD_REQUEST, send(ServiceRequestBuilder.createGetRequest(ExampleService.SERVICE_ID), "/other").getStatus());
        // the catalog itself has no DELETE handler
        ServiceCatalog.getInstance().register(ServiceCatalog.getInstance());
        // The catalog is registered here under the id catalog, and the finally block unregisters
        // it even when an assertion fails, so the shared singleton is left as it was.
        try {
            assertEquals(ServiceResponse.STATUS_NOT_IMPLEMENTED, send(ServiceRequestBuilder.createDeleteRequest("catalog"), "/").getStatus());
            // A GET on the catalog lists the registered services, and that list includes the
            // example service from startCache.
            assertTrue(send(ServiceRequestBuilder.createGetRequest("catalog"), "/").getJsonResults().contains("example"));
        } finally {
            ServiceCatalog.getInstance().unregister("catalog");
        }
    }
}
