/*
 * Tests that `SitePairings` keeps its source- and destination-endpoint lookups in step with the
 * list. Four pairings are added, then three are taken out through `remove`, `removeIf` and
 * `retainAll`. Only the remaining pairing must still be found by either of its endpoint ids.
 */
package com.vmware.vcops.adapter3.hcm.data;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * A pairing taken out of the list, however it is taken out, is no longer found by its endpoints.
 */
public class SitePairingsTest {

    private static SitePairing pairing(String source, String dest) {
        SitePairing sp = new SitePairing();
        sp.setSourceEndpointId(source);
        sp.setDestEndpointId(dest);
        return sp;
    }

    @Test
    public void removedPairingsLeaveTheLookups() {
        SitePairings pairings = new SitePairings();
        SitePairing a = pairing("src-a", "dst-a");
        SitePairing b = pairing("src-b", "dst-b");
        SitePairing c = pairing("src-c", "dst-c");
        SitePairing d = pairing("src-d", "dst-d");
        pairings.add(a);
        pairings.add(b);
        pairings.add(c);
        pairings.add(d);

        // The cast picks the `remove(Object)` overload.
        assertTrue(pairings.remove((Object) a));
        // Matches by identity, so only b is removed.
        assertTrue(pairings.removeIf(sp -> sp == b));
        // Keeping only d drops c.
        assertTrue(pairings.retainAll(Collections.singletonList(d)));

        for (String id : new String[] { "a", "b", "c" }) {
            assertNull(pairings.getForSourceEndpointId("src-" + id));
            assertNull(pairings.getForDestEndpointId("dst-" + id));
        }
        // The kept pairing is still found, as the same object, under both endpoints.
        assertSame(d, pairings.getForSourceEndpointId("src-d"));
        assertSame(d, pairings.getForDestEndpointId("dst-d"));
    }
}
