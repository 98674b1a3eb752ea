/*
 * Holds the data to send for one sync step together with two time values, a cancel time and a last
 * evaluation time, as a platform result. It is a plain holder: the setters store what they are
 * given and the getters return it unchanged.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.util.Collection;

public class SyncStateResult<T> extends PlatformResult {

    private static final long serialVersionUID = 3730428647677077373L;

    private long              cancelTime;
    private long              lastEvaluationTime = 0;

    private Collection<T>     sendData;

    public Collection<T> getSendData() {
        return sendData;
    }

    public void setSendData(Collection<T> sendData) {
        this.sendData = sendData;
    }

    public long getLastEvaluationTime() {
        return lastEvaluationTime;
    }

    public void setLastEvaluationTime(long lastEvaluationTime) {
        this.lastEvaluationTime = lastEvaluationTime;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

}
