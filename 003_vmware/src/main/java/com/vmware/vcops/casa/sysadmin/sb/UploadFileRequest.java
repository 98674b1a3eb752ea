/*
 * Jackson binding target for the slice-level upload request body; the JSON key slice_id fills
 * sliceId, and the timestamp is matched by its own name.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UploadFileRequest {

    private String timestamp;

    @JsonProperty(value="slice_id")
    private String sliceId;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSliceId() {
        return sliceId;
    }

    public void setSliceId(String sliceId) {
        this.sliceId = sliceId;
    }
}
