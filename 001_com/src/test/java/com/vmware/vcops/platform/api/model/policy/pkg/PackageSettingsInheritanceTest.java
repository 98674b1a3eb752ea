package com.vmware.vcops.platform.api.model.policy.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.common.ResourceKindKey;

import org.junit.Test;

/**
 * A policy built on a parent takes over the parent's settings as inherited ones, keeps its own
 * settings, and leaves the parent's objects unchanged.
 */
public class PackageSettingsInheritanceTest {

    private static final ResourceKindKey VM = new ResourceKindKey("A", "VM");
    private static final ResourceKindKey HOST = new ResourceKindKey("A", "Host");

    private static PackageElement element(int computedCount, PackageEntry... entries) {
        PackageElement element = new PackageElement(entries.length, 1L, computedCount);
        for (PackageEntry entry : entries) {
            element.addOrUpdatePackageEntry(entry);
        }
        return element;
    }

    @Test
    public void childInheritsParentSettingsAndKeepsItsOwn() {
        PackageSettings parent = new PackageSettings(2, 1L, 2);
        parent.addOrUpdatePackageElement(VM, element(2, new PackageEntry("cpu", ObjectState.MANUAL_ENABLED),
                new PackageEntry("mem", ObjectState.MANUAL_DISABLED)));
        parent.addOrUpdatePackageElement(HOST, element(1, new PackageEntry("disk", ObjectState.MANUAL_ENABLED)));

        // cached settings carry their state counts; they tell which elements are wholly inherited
        parent.calculatePackageEntryStateCount();

        PackageSettings child = new PackageSettings(1, 1L, 0);
        child.addOrUpdatePackageElement(VM, element(0, new PackageEntry("cpu", ObjectState.MANUAL_DISABLED)));

        child.applyParentPackageSettings(parent, parent);

        // own setting kept, missing ones taken over in their inherited form
        assertEquals(ObjectState.MANUAL_DISABLED, child.getPackageEntry(VM, "cpu").getState());
        assertEquals(ObjectState.INHERITED_DISABLED, child.getPackageEntry(VM, "mem").getState());
        assertEquals(ObjectState.INHERITED_ENABLED, child.getPackageEntry(HOST, "disk").getState());
        // the parent's objects are not touched
        assertEquals(ObjectState.MANUAL_DISABLED, parent.getPackageEntry(VM, "mem").getState());
        assertEquals(ObjectState.MANUAL_ENABLED, parent.getPackageEntry(HOST, "disk").getState());
        assertNotSame(parent.getPackageElement(HOST), child.getPackageElement(HOST));
    }

    @Test
    public void mergeAppliesUncommittedStatesOfKindsKnownToAll() {
        PackageSettings parent = new PackageSettings(1, 1L, 1);
        parent.addOrUpdatePackageElement(VM, element(1, new PackageEntry("cpu", ObjectState.MANUAL_ENABLED)));
        PackageSettings current = new PackageSettings(1, 1L, 1);
        current.addOrUpdatePackageElement(VM, element(1, new PackageEntry("cpu", ObjectState.INHERITED_ENABLED)));
        PackageSettings uncommitted = new PackageSettings(2, 1L, 1);
        uncommitted.addOrUpdatePackageElement(VM, element(1, new PackageEntry("cpu", ObjectState.MANUAL_DISABLED)));
        uncommitted.addOrUpdatePackageElement(HOST, element(1, new PackageEntry("disk", ObjectState.MANUAL_DISABLED)));

        current.mergePackageSettings(uncommitted, parent);

        assertEquals(ObjectState.MANUAL_DISABLED, current.getPackageEntry(VM, "cpu").getState());
        // a kind the current settings do not hold is not added by a merge
        assertEquals(null, current.getPackageElement(HOST));
    }
}
