/*
 * Reports health as one of five colors, optionally with the alerts behind it and memory figures
 * per server. The alert-list constructor derives the color from the highest alert criticality.
 * merge keeps the worse color of two results and appends the other's alerts and error messages.
 * Adding any error message forces the color to RED.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Health structure for vcops health. Contains color and optional alert info.
 */
public class VcopsHealth extends PlatformResult {
    private static final long serialVersionUID = 8498813522802689504L;

    /**
     * Copies info, criticality and subtype out of the AlertBase at construction, so later changes
     * to that AlertBase do not show here.
     */
    public static class Alert implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String info;
        public final int criticality;
        public final Integer subtype;

        public Alert(AlertBase alertBase) {
            info = alertBase.getInfo();
            criticality = alertBase.getCriticality();
            subtype = alertBase.getSubtype();
        }

        @Override
        public String toString() {
            return "Criticality = " + criticality + " : Subtype = " + subtype + " : Info = "
                + info;
        }
    }

    public static class MemoryUsage implements Serializable {

        private static final long serialVersionUID = -647713876131620658L;
        public final long totalMemory;
        public final long maxMemory;
        public final long freeMemory;
        public final long usedMemory;

        /**
         * Arguments come in the order used, free, total, max, which differs from the field order,
         * so positional callers must take care.
         */
        public MemoryUsage(long usedMemory, long freeMemory, long totalMemory, long maxMemory) {
            this.usedMemory = usedMemory;
            this.freeMemory = freeMemory;
            this.totalMemory = totalMemory;
            this.maxMemory = maxMemory;
        }
    }

    /**
     * merge keeps the color with the higher value, so RED (4) wins over ORANGE (3).
     */
    public enum InternalColor {
        NONE(0), BLUE(1), YELLOW(2), ORANGE(3), RED(4);

        public final int value;

        private InternalColor(int value) {
            this.value = value;
        }
    }

    private InternalColor color;
    private List<Alert> alerts;

    private Map<String, MemoryUsage> analyticsMemoryUsage;
    private Map<String, MemoryUsage> collectorsMemoryUsage;

    public VcopsHealth(InternalColor color) {
        this.color = color;
    }

    public VcopsHealth(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
        this.color = InternalColor.RED;
    }

    /**
     * alerts must not be null. The highest criticality decides the color: criticalities 1, 3, 2
     * give 3 and ORANGE. An empty list, or only negative criticalities, leaves the color NONE, and
     * an empty list also leaves alerts null. A maximum above 4 matches no case and leaves color
     * null.
     */
    public VcopsHealth(List<AlertBase> alerts) {
        int criticality = 0;
        if (alerts.size() > 0) {
            this.alerts = new ArrayList<Alert>();
            for (AlertBase alertBase : alerts) {
                int alertCriticality = alertBase.getCriticality();
                if (criticality < alertCriticality) {
                    criticality = alertCriticality;
                }
                this.alerts.add(new Alert(alertBase));
            }
        }

        switch (criticality) {
        case 0:
            color = InternalColor.NONE;
            break;
        case 1:
            color = InternalColor.BLUE;
            break;
        case 2:
            color = InternalColor.YELLOW;
            break;
        case 3:
            color = InternalColor.ORANGE;
            break;
        case 4:
            color = InternalColor.RED;
            break;
        }
    }

    public InternalColor getColor() {
        return color;
    }

    /**
     * Never returns null: an empty list stands in for no alerts, and otherwise the live internal
     * list is returned.
     */
    public List<Alert> getAlertsList() {
        if (alerts == null)
            return Collections.emptyList();
        return alerts;
    }

    /**
     * Appends "; " after every alert's toString, the last one included, for example "Criticality =
     * 3 : Subtype = null : Info = x; ".
     */
    public String getMessage() {
        if (alerts == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (Alert message : alerts) {
            builder.append(message);
            builder.append("; ");
        }
        return builder.toString();
    }

    /**
     * Merges the given LDU vcopsHealth value into this object
     * 
     * @param lduHealth The health value to merge
     */
    public void merge(VcopsHealth lduHealth) {
        // This overloads merge(PlatformResult) rather than overriding it, because the parameter
        // type differs. A null argument is ignored, and both colors must be non-null. The color
        // with the higher value wins, alerts are appended, and error messages go through the
        // override below, which turns this result RED.
        if (lduHealth != null) {
            if (this.color.value < lduHealth.getColor().value) this.color = lduHealth.getColor();
            if (lduHealth.alerts != null) {
                if (alerts == null) alerts = new ArrayList<Alert>();
                alerts.addAll(lduHealth.alerts);
            }
            addErrorMessages(lduHealth.getErrorMessages());
        }
    }

    /**
     * A null message is ignored; any other message sets RED, whatever the earlier color was.
     */
    @Override
    public void addErrorMessage(String errorMessage) {
        if (errorMessage != null) {
            super.addErrorMessage(errorMessage);
            // Set the color to red , in all the case of error
            this.color = InternalColor.RED;
        }
    }

    /**
     * A null or empty collection changes nothing; otherwise RED is forced, which is how merge
     * turns a merged error into a red result.
     */
    @Override
    public void addErrorMessages(Collection<String> errorMessages) {
        if (errorMessages != null && !errorMessages.isEmpty()) {
            super.addErrorMessages(errorMessages);
            // Set the color to red , in all the case of error
            this.color = InternalColor.RED;
        }
    }

    /**
     * The map is created on first use, and a second call with the same serverName replaces the
     * earlier entry.
     */
    public void addAnalyticsMemoryUsage(String serverName, MemoryUsage memoryUsage) {
        if (analyticsMemoryUsage == null) {
            analyticsMemoryUsage = new HashMap<String, VcopsHealth.MemoryUsage>();
        }
        analyticsMemoryUsage.put(serverName, memoryUsage);
    }

    public void addCollectorMemoryUsage(String serverName, MemoryUsage memoryUsage) {
        if (collectorsMemoryUsage == null) {
            collectorsMemoryUsage = new HashMap<String, VcopsHealth.MemoryUsage>();
        }
        collectorsMemoryUsage.put(serverName, memoryUsage);
    }

    /**
     * Returns null when nothing was added; otherwise returns a read-only view that still reflects
     * later adds.
     */
    public Map<String, MemoryUsage> getAnalyticsMemoryUsage() {
        if (analyticsMemoryUsage == null)
            return null;
        return Collections.unmodifiableMap(analyticsMemoryUsage);
    }

    public Map<String, MemoryUsage> getCollectorsMemoryUsage() {
        if (collectorsMemoryUsage == null)
            return null;
        return Collections.unmodifiableMap(collectorsMemoryUsage);
    }

    @Override
    public String toString() {
        return color.toString();
    }

}
