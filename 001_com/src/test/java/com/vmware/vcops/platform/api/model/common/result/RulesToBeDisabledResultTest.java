/*
 * Records one conflicting affinity rule under a datacenter id and sends the result through Java
 * serialization in memory. It then reads the rule name back from the copy through the datacenter
 * map, its inner map and the first list element.
 */
package com.vmware.vcops.platform.api.model.common.result;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.affinity.AffinityRuleType;
import com.vmware.vcops.platform.common.ResourceTag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

public class RulesToBeDisabledResultTest {

    @Test
    public void aResultWithConflictsTravelsToTheCaller() throws Exception {
        UUID dc = UUID.randomUUID();
        RulesToBeDisabledResult result = new RulesToBeDisabledResult();
        result.addEntry(dc, UUID.randomUUID(), "cluster1", "keep-apart", AffinityRuleType.VM_ANTI_AFFINITY,
                Collections.singleton(new ResourceTag("env", "prod")));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it before toByteArray reads the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(result);
        }
        // Any field that cannot be serialized would already have made writeObject throw above.
        RulesToBeDisabledResult read = (RulesToBeDisabledResult) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("keep-apart", read.getDCRulesToConflictingTags().get(dc).values().iterator().next().get(0)
                .getRuleName());
    }
}
