/*
 * Result object that carries a list of alert rollups on top of PlatformResult.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.alarm.dataobject.AlertRollup;

import java.util.ArrayList;
import java.util.List;

public class AlertRollupResult extends PlatformResult {

	private static final long serialVersionUID = -5497235795190093262L;
	protected List<AlertRollup> alertRollups = new ArrayList<AlertRollup>();

    public List<AlertRollup> getAlertRollups() {
        return this.alertRollups;
    }

    /**
     * Ignores null, so the list stays non-null through this setter. A non-null list is stored by
     * reference, not copied.
     */
    public void setAlertRollups(List<AlertRollup> list) {
        if (list != null) {
            this.alertRollups = list;
        }
    }
}
