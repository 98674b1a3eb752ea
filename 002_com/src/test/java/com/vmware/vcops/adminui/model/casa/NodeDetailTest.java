/*
 * Reads the same node JSON, which has nested role flags, build info and a module list, into two
 * separate NodeDetail objects with a plain Jackson ObjectMapper. It then checks that the two are
 * equal and have equal hash codes, as the equals and hashCode contract requires of equal objects.
 */
package com.vmware.vcops.adminui.model.casa;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class NodeDetailTest {

    @Test
    public void nodesReadFromTheSameJsonAreEqual() throws Exception {
        String json = "{\"slice_uuid\":\"u1\",\"slice_name\":\"node1\",\"slice_online_state\":\"ONLINE\","
                + "\"role_status\":{\"DATA\":true,\"ADMIN\":true},"
                + "\"build_info\":{\"build_number\":\"42\",\"release_number\":\"8.1\",\"installed_modules\":[\"a\",\"b\"]}}";
        ObjectMapper mapper = new ObjectMapper();
        NodeDetail first = mapper.readValue(json, NodeDetail.class);
        NodeDetail second = mapper.readValue(json, NodeDetail.class);

        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
    }
}
