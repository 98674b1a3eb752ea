package com.vmware.vcops.casa.upgrade.pak;

import static org.junit.Assert.assertEquals;

import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.util.Arrays;

import org.junit.Test;

/**
 * The action the upgrade status shows for a slice, from the orchestrator's current operation and
 * the slice's PAK state.
 */
public class PakActionTest {

    private static final String ADMIN = "10.0.0.1";
    private static final String DATA = "10.0.0.2";

    private final PakSupport pakSupport = new PakSupport().setMembershipHelper(new MembershipHelper() {
        @Override
        public boolean isAdminSlice(String ipAddress) {
            return ADMIN.equals(ipAddress);
        }
    });

    private static CurrentPakActivity activity(OperationName operation, String... operateSlices) {
        return new CurrentPakActivity().setPakID("MyAdapter-1").setOperationName(operation)
                .setOperateSlices(Arrays.asList(operateSlices));
    }

    @Test
    public void sliceShowsTheOperationUntilItReachesTheOperationState() {
        CurrentPakActivity stage = activity(OperationName.STAGE, ADMIN);

        assertEquals(PakAction.STAGING,
                pakSupport.computeAction("MyAdapter-1", ADMIN, PakState.DISTRIBUTED, false, stage));
        assertEquals(PakAction.WAITING_TO_PREAPPLY_VALIDATE,
                pakSupport.computeAction("MyAdapter-1", ADMIN, PakState.STAGED, false, stage));
        assertEquals(PakAction.NO_ACTION,
                pakSupport.computeAction("MyAdapter-1", DATA, PakState.DISTRIBUTED, false, stage));
    }

    @Test
    public void nonAdminSliceWaitsForTheAdminAdapterInstall() {
        CurrentPakActivity waitForAdmin = activity(OperationName.WAIT_FOR_ADAPTER_INSTALL_FROM_NON_ADMIN_NODE);

        assertEquals(PakAction.WAITING_FOR_ADAPTER_INSTALL,
                pakSupport.computeAction("MyAdapter-1", DATA, PakState.APPLIED_SYSTEM_UPDATE, false, waitForAdmin));
    }

    @Test
    public void otherQueuedPakWaitsForTheOrchestrator() {
        CurrentPakActivity stage = activity(OperationName.STAGE, ADMIN);

        assertEquals(PakAction.WAITING_FOR_ORCHESTRATOR,
                pakSupport.computeAction("OtherAdapter-2", ADMIN, PakState.NOT_DISTRIBUTED, true, stage));
    }
}
