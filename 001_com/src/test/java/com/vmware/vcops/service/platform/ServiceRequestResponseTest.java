/*
 * Pins down small behaviours of the request and response types: query-string parsing, repeated
 * builds from one builder, Java serialization of a response that has links, and merging of
 * distributed results. Each test builds its own objects, so no state is shared between tests.
 */
package com.vmware.vcops.service.platform;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Test;

/**
 * Service requests carry their parameters in the query string, and responses travel between
 * members through Java serialization.
 */
public class ServiceRequestResponseTest {

    @Test
    public void queryValueKeepsItsEqualsSigns() {
        // Only the first equals sign separates a name from its value, so the trailing padding
        // characters stay part of the value.
        assertEquals("YWJjZA==", ServiceUtils.parseQueryString("token=YWJjZA==&page=2").get("token"));
    }

    @Test
    public void buildingTwiceGivesTheSameQuery() {
        ServiceRequestBuilder builder = ServiceRequestBuilder.createGetRequest("svc").setURI("/key")
            .setQueryString("a=1").addQueryParam("b", "2");
        assertEquals("a=1&b=2", builder.build().getQueryString());
        // A second build from the same builder gives the same string, so the added parameter is
        // not appended again.
        assertEquals("a=1&b=2", builder.build().getQueryString());
    }

    @Test
    public void responseWithLinksIsSerializable() throws Exception {
        ServiceResponse response = ServiceResponse.createOkResponse("done");
        response.addLink("status", "/cluster/info");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(response);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            ServiceResponse copy = (ServiceResponse) in.readObject();
            // The links field is read directly, and its text after the round trip shows that the
            // rel and href survived serialization.
            assertEquals("[Link [rel=status, href=/cluster/info]]", String.valueOf(copy.links));
        }
    }

    @Test
    public void mergingLeavesTheMergedResultsAsTheyWere() {
        // Starts with a null response list, yet merging two results still leaves a list of two.
        DistributedServiceResponsesResult all = new DistributedServiceResponsesResult((List<ServiceResponse>) null, null);
        DistributedServiceResponsesResult first = new DistributedServiceResponsesResult(new ServiceResponse(ServiceResponse.STATUS_OK), null);
        all.merge(first);
        all.merge(new DistributedServiceResponsesResult(new ServiceResponse(ServiceResponse.STATUS_NOT_FOUND), null));
        assertEquals(2, all.getServiceResponses().size());
        // The merged-in object's own list still holds only its one response after the merge.
        assertEquals(1, first.getServiceResponses().size());
    }
}
