/*
 * Passes an adapter kind key and a license key string to a task handler for decoding, and carries
 * the decoded SolutionLicense back. The response copies both keys from the request, so the reply
 * still shows what was decoded. The handler sets the result through setDecodedLicense, and
 * getDecodedLicense returns null until then.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.describe.SolutionLicense;

public class TaskDecodeLicenseKey extends Task {
    private static final long serialVersionUID = 1L;
    private final String adpKindKey;
    private final String licenseKey;
    private SolutionLicense solutionLicense;

    public TaskDecodeLicenseKey(int collectorId, String adpKindKey, String licenseKey) {
        super(collectorId);
        this.adpKindKey = adpKindKey;
        this.licenseKey = licenseKey;
    }

    // used for response
    public TaskDecodeLicenseKey(TaskDecodeLicenseKey task) {
        super(task);
        this.adpKindKey = task.adpKindKey;
        this.licenseKey = task.licenseKey;
    }

    public String getName() {
        return "Decode license key";
    }

    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleDecodeLicenseKey(this);
    }

    public String getAdapterKindKey() {
        return adpKindKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setDecodedLicense(SolutionLicense decodedLicense) {
        solutionLicense = decodedLicense;
    }

    public SolutionLicense getDecodedLicense() {
        return solutionLicense;
    }

}
