/*
 * Tracks whether one NSXObject is in a given fault and adds an event to it only when that state
 * changes. For example, the calls true, true, false add one event under the fault key and then one
 * under the clear key. The second true call adds nothing. Both events use the FAULTEVENT type with
 * the current name and message. The message can be replaced or extended between transitions, and
 * later events carry the new text.
 */
package com.vmware.vcops.adapter3.vchs.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;

import org.apache.log4j.Logger;

public class NSXFaultValue {

    private NSXObject object;
    /**
     * Starts false, so the first call with false adds no event.
     */
    private boolean isInFaultState;
    private String faultEventKey;
    private String faultEventClearKey;
    private String faultName;
    private String faultMsg;
    private String adapterKind;
    private Logger logger;

    public NSXFaultValue(NSXObject object, String faultEventKey, String faultEventClearKey, String faultName,
            String faultMsg, NSXEnvironment env) {
        this.object = object;
        this.faultEventKey = faultEventKey;
        this.faultEventClearKey = faultEventClearKey;
        this.faultName = faultName;
        this.faultMsg = faultMsg;
        this.adapterKind = "VCHSAdapter";
        isInFaultState = false;
        // The logger comes from the environment, so it follows the same factory or console
        // fallback. The env argument must be non-null.
        logger = env.getLogger(NSXFaultValue.class);
    }

    public NSXFaultValue(NSXObject object, String faultEventKey, String faultEventClearKey, String faultName,
            String faultMsg, String adapterKind, NSXEnvironment env) {
        this.object = object;
        this.faultEventKey = faultEventKey;
        this.faultEventClearKey = faultEventClearKey;
        this.faultName = faultName;
        this.faultMsg = faultMsg;
        this.adapterKind = adapterKind;
        isInFaultState = false;
        logger = env.getLogger(NSXFaultValue.class);
    }

    /**
     * Compares the requested state with the stored one; equal states return without adding an
     * event. The timestamp is taken at the transition.
     */
    public void updateFaultState(boolean is_in_fault) {
        if (is_in_fault && !isInFaultState) {
            isInFaultState = true;
            NSXEvent event = new NSXEvent(faultEventKey, faultName, faultMsg,
                    System.currentTimeMillis(), adapterKind, NSXConstants.EventType.FAULTEVENT);
            object.addEvent(event, true);
            logger.debug("FAULT ON - " + faultEventKey);
        } else if (!is_in_fault && isInFaultState) {
            isInFaultState = false;
            NSXEvent event = new NSXEvent(faultEventClearKey, faultName, faultMsg,
                    System.currentTimeMillis(), adapterKind, NSXConstants.EventType.FAULTEVENT);
            object.addEvent(event, true);
            logger.debug("FAULT OFF - " + faultEventClearKey);
        }
    }

    public String getMessage() {
        return faultMsg;
    }

    public void setMessage(String msg) {
        this.faultMsg = msg;
    }

    /**
     * Plain string concatenation, for example "Link down" + " on uplink" gives "Link down on
     * uplink"; a null argument appends the text "null".
     */
    public void appendMessage(String msg) {
        this.faultMsg = getMessage() + msg;
    }

    public boolean isInFault() {
        return isInFaultState;
    }
}
