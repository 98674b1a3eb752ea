/*
 * Prediction alert that carries an estimated cancel time and the predictor alarms last seen for
 * it. The cancel time only moves forward, and the alert counts as outdated once a timestamp passes
 * it.
 */
package com.galvarex.alive.common.dataobject.events;

import java.util.Collection;

public class KPIPredictionAlert extends AlertBase
{
    private static final long serialVersionUID = -2261940355297495274L;
    private long estCancelTime;
    protected Collection<ValueEvent> alarms;
    public long getEstCancelTime() {
        return estCancelTime;
    }
    public void setEstCancelTime(long estCancelTime) {
        this.estCancelTime = estCancelTime;
    }
    /**
     * The comparison is strict, so a timestamp equal to estCancelTime is not yet outdated.
     */
    public boolean isAlertOutdated(long lastTimestamp) {
        if (lastTimestamp > estCancelTime) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Keeps the later of the two times: a current value of 500 stays 500 after a call with 300,
     * and becomes 700 after a call with 700.
     */
    public void updateCancelTime(long maxCancelTime) {
        if (estCancelTime < maxCancelTime) {
        estCancelTime = maxCancelTime;
        }
    }
    public Collection<ValueEvent> getLastPredictorAlarms() {
        return alarms;
    }
    public void setLastPredictorAlarms(Collection<ValueEvent> alarms) {
        this.alarms = alarms;
    }
}
