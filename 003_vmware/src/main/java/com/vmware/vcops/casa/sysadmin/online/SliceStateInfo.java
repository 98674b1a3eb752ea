/*
 * Describes one slice's online state as a JSON-mapped bean. valueOf parses JSON into it with the
 * shared object mapper, and toString writes it back out as JSON. The setters ignore null, so the
 * defaults stay in place until a real value arrives: UNKNOWN, an empty comment and a time of 0
 * milliseconds since the epoch.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.io.IOException;
import java.util.Date;

public class SliceStateInfo {
    @JsonProperty("slice_online_state")
    private SliceOnlineState sliceOnlineState = SliceOnlineState.UNKNOWN;

    @JsonProperty("slice_online_state_comment")
    private String sliceOnlineStateComment = "";

    @JsonProperty("local_last_modified_time")
    private Date localLastModifiedTime = new Date(0);

    @JsonProperty("local_online")
    private boolean localOnline = false;

    /**
     * Any IOException from parsing, such as one caused by malformed JSON, is rethrown as an
     * InstantiationException carrying its text.
     */
    public static SliceStateInfo valueOf(String json)
        throws InstantiationException {
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, SliceStateInfo.class);
        } catch (IOException e) {
            throw new InstantiationException("could not create: " + e.toString());
        }
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }

    public SliceOnlineState getSliceOnlineState() {
        return sliceOnlineState;
    }

    /**
     * Null keeps the current value rather than clearing it.
     */
    public SliceStateInfo setSliceOnlineState(SliceOnlineState incoming) {
        if (incoming != null) {
            sliceOnlineState = incoming;
        }
        return this;
    }

    public String getSliceOnlineStateComment() {
        return sliceOnlineStateComment;
    }

    public SliceStateInfo setSliceOnlineStateComment(String incoming) {
        if (incoming != null) {
            sliceOnlineStateComment = incoming;
        }
        return this;
    }

    public Date getLocalLastModifiedTime() {
        return localLastModifiedTime;
    }

    public SliceStateInfo setLocalLastModifiedTime(Date incoming) {
        if (incoming != null) {
            localLastModifiedTime = incoming;
        }
        return this;
    }

    public boolean isLocalOnline() {
        return localOnline;
    }

    /**
     * This is the only setter without a null check, since a primitive cannot be null.
     */
    public SliceStateInfo setLocalOnline(boolean incoming) {
        localOnline = incoming;
        return this;
    }
}
