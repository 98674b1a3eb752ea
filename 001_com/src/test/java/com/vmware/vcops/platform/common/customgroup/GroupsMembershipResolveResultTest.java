/*
 * Checks that merge unites the member sets of a group present in both results, so the merged
 * result holds the members from each side and not only one of them.
 */
package com.vmware.vcops.platform.common.customgroup;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.junit.Test;

public class GroupsMembershipResolveResultTest {

    @Test
    public void mergeUnitesTheMembersOfAGroupFoundByBothResults() {
        UUID group = UUID.randomUUID();
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        GroupsMembershipResolveResult result = new GroupsMembershipResolveResult();
        // Each side gets one fresh random member, so the expected union has exactly two.
        result.addGroupMembership(group, new HashSet<UUID>(Arrays.asList(first)));
        GroupsMembershipResolveResult other = new GroupsMembershipResolveResult();
        other.addGroupMembership(group, new HashSet<UUID>(Arrays.asList(second)));

        result.merge(other);

        assertEquals(new HashSet<UUID>(Arrays.asList(first, second)), result.getGroupMembership(group));
    }
}
