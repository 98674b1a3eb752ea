/*
 * Round-trips a PolicySuperMetricPackage through Java object serialization and checks that the
 * copy still maps the all-resource-kind key to its one super metric id.
 */
package com.vmware.vcops.platform.common.policy;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;

public class PolicySuperMetricPackageTest {

    @Test
    public void serializesAndReadsBackItsSuperMetrics() throws Exception {
        UUID superMetric = UUID.randomUUID();
        // A single SMInfo sits under ALL_RESOURCE_KIND_KEY; its true flag is not part of what is
        // compared at the end.
        Map<ResourceKindKey, Set<PolicySuperMetricPackage.SMInfo>> declared = Collections.singletonMap(
                VMConstants.ALL_RESOURCE_KIND_KEY, Collections.singleton(new PolicySuperMetricPackage.SMInfo(superMetric, true)));
        PolicySuperMetricPackage pkg = new PolicySuperMetricPackage(UUID.randomUUID(), declared);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject fails with NotSerializableException if anything reachable from the package
        // cannot be serialized.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(pkg);
        }
        PolicySuperMetricPackage copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (PolicySuperMetricPackage) in.readObject();
        }

        // The getter yields plain UUIDs, so the expected value is a set holding the id alone, not
        // an SMInfo.
        assertEquals(Collections.singleton(superMetric), copy.getResourceKindSuperMetrics().get(VMConstants.ALL_RESOURCE_KIND_KEY));
    }
}
