/*
 * Older JSON form of a PAK status, built either by copying a current Status or by parsing text.
 * The copy constructor takes each shared field across, but it shares the log link list rather than
 * copying it. Failure details are rebuilt into the local FailedDetails type, and only when the
 * source has some. Orchestrator action has no field here and is dropped. valueOf reads through the
 * install-upgrade ObjectMapper and toString writes through StrFunction.toJson; most setters are
 * package-private and return this.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.PakState;
import com.vmware.vrops.installupgrade.model.enums.SoftwareArea;
import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Older document form of {@link Status}, built from a current one.
 */
@Deprecated
public class Status60
{
    /**
     * JSON names and defaults match those in Status, except that orchestrator_action is absent.
     */
    @JsonProperty("pak_id")
    private String pakID;

    @JsonProperty("pak_state")
    private PakState state = PakState.UNKNOWN;

    @JsonProperty("pak_install_status")
    private InstallStatus installStatus = InstallStatus.INITIAL;

    @JsonProperty("pak_distribution_progress")
    private String pakDistributionProgress;

    @JsonProperty("current_action")
    private String currentAction;

    @JsonProperty("node_unchanged")
    private boolean nodeUnchanged = true;

    @JsonProperty("failed_details")
    private FailedDetails failedDetails;

    @JsonProperty("warning_details")
    private String warningDetails;

    /**
     * Whether preupgrade validation results exist and can be shown.
     */
    @JsonProperty("pre_upgrade_validation_results_available")
    private boolean preUpgradevalidationResultsAvailable = false;

    /**
     * Not final, because the copy constructor replaces this list with the source's own list.
     */
    @JsonProperty("log_links")
    private List<Link> logLinks = new ArrayList<Link>();

    public String getPakID()
    {
        return pakID;
    }

    /**
     * A null status throws NullPointerException at the first getter call.
     */
    public Status60(Status status)
    {
        pakID = status.getPakID();
        state = status.getState();
        currentAction = status.getCurrentAction();
        pakDistributionProgress = status.getPakDistributionProgress();
        installStatus = status.getInstallStatus();
        nodeUnchanged = status.isNodeUnchanged();
        preUpgradevalidationResultsAvailable =
                status.isPreUpgradevalidationResultsAvailable();
        // Assigns the same list object, so a later addLogLink on either the Status or this copy
        // shows up in both.
        logLinks = status.getLogLinks();
        warningDetails = status.getWarningDetails();
        // Without failure details in the source, failedDetails stays null.
        if (status.getFailedDetails() != null)
        {
            Status.FailedDetails from = status.getFailedDetails();
            // Copied field by field because Status.FailedDetails and this nested FailedDetails are
            // distinct classes.
            failedDetails = new FailedDetails()
                    .setFailedPakState(from.getFailedPakState())
                    .setDetectedBy(from.getDetectedBy())
                    .setCommentKey(from.getCommentKey());
        }
    }

    /**
     * Used by the mapper in valueOf; fields keep their declared defaults until set from JSON.
     */
    private Status60()
    {
    }

    public boolean isPreUpgradevalidationResultsAvailable()
    {
        return preUpgradevalidationResultsAvailable;
    }

    public void setPreUpgradevalidationResultsAvailable(
            boolean preUpgradevalidationResultsAvailable)
    {
        this.preUpgradevalidationResultsAvailable =
                preUpgradevalidationResultsAvailable;
    }

    Status60 setPakID(String pakID)
    {
        this.pakID = pakID;
        return this;
    }

    public String getWarningDetails()
    {
        return warningDetails;
    }

    public void setWarningDetails(String warningDetails)
    {
        this.warningDetails = warningDetails;
    }

    public PakState getState()
    {
        return state;
    }

    /**
     * Unlike Status, this class carries no ignoreUnknown annotation, so how extra properties are
     * handled depends on that mapper's configuration; IOException is rethrown as
     * IllegalArgumentException.
     */
    public static Status60 valueOf(String json)
    {
        try
        {
            return InstallUpgradeBeanFactory.getObjectMapper()
                    .readValue(json, Status60.class);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Same null guard as Status.setState, keeping state non-null through this path.
     */
    Status60 setState(PakState newValue)
    {
        if (newValue == null)
        {
            throw new IllegalArgumentException("newValue is null");
        }
        this.state = newValue;
        return this;
    }

    public InstallStatus getInstallStatus()
    {
        return installStatus;
    }

    Status60 setInstallStatus(InstallStatus installStatus)
    {
        this.installStatus = installStatus;
        return this;
    }

    public boolean isNodeUnchanged()
    {
        return nodeUnchanged;
    }

    Status60 setNodeUnchanged(boolean nodeUnchanged)
    {
        this.nodeUnchanged = nodeUnchanged;
        return this;
    }

    public FailedDetails getFailedDetails()
    {
        return failedDetails;
    }

    Status60 setFailedDetails(FailedDetails details)
    {
        this.failedDetails = details;
        return this;
    }

    public List<Link> getLogLinks()
    {
        return logLinks;
    }

    /**
     * Appends to a list that may be shared with the Status this copy came from.
     */
    public Status60 addLogLink(Link newLink)
    {
        logLinks.add(newLink);
        return this;
    }

    @Override
    public String toString()
    {
        return StrFunction.toJson(this);
    }

    /**
     * Holds the same three fields and defaults as Status.FailedDetails; its setters are
     * package-private, so only code in this package fills it.
     */
    static class FailedDetails
    {
        @JsonProperty("detected_by")
        private SoftwareArea detectedBy = SoftwareArea.UNKNOWN;

        @JsonProperty("comment_key")
        private String commentKey = "upgrade.pak.failed.general";

        @JsonProperty("failed_pak_state")
        private PakState failedPakState = PakState.UNKNOWN;

        public SoftwareArea getDetectedBy()
        {
            return detectedBy;
        }

        FailedDetails setDetectedBy(SoftwareArea detectedBy)
        {
            this.detectedBy = detectedBy;
            return this;
        }

        public String getCommentKey()
        {
            return commentKey;
        }

        FailedDetails setCommentKey(String commentKey)
        {
            this.commentKey = commentKey;
            return this;
        }

        public PakState getFailedPakState()
        {
            return failedPakState;
        }

        FailedDetails setFailedPakState(PakState failedPakState)
        {
            this.failedPakState = failedPakState;
            return this;
        }
    }

}
