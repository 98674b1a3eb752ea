package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.util.Collection;

/**
 * One upgrade step. It is sent to each slice in its node scope and then checked against the PAK
 * state it should reach.
 */
public interface UpgradeOperation
{

    OperationName getOperationName();

    /**
     * @param pakID
     *            PAK ID of the operation to assess
     * @param runType
     *            run type of the orchestrator for the PAK
     */
    boolean shouldRun(String pakID, OrchestratorRunType runType);

    void operateOnSlice(String pakID, String slice);

    /**
     * Takes all the slices at once, while operateOnSlice handles a single slice.
     */
    boolean completed(String pakID, Collection<String> slice);

    NodeScope getNodeScope();

    PakState getExpectedState();
}
