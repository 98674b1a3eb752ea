/*
 * Carries one alert as a serializable bean whose fields are public, so they can be read or written
 * directly as well as through the setters. The six-argument constructor sets the ids, the start
 * and update times, the criticality and the type; every other field is filled afterwards by its
 * own setter. Rank is the one derived value: setRank stores it and maps it to an importance level,
 * so the two stay in step only when rank is set that way. The nested AlertImpact enum converts
 * impact labels and numeric levels into constants.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.util.CommonConstants;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Alert implements Serializable {

    private static final long serialVersionUID = 3996559886868570322L;

    public UUID alertId;

    public UUID resourceId;

    public long startTimeUtc;

    public long updateTimeUtc;

    /**
     * A boxed Long, unlike the primitive start and update times, so it can be null; the
     * constructor leaves it null until setCancelTimeUtc runs.
     */
    public Long cancelTimeUtc;

    public EventConstants.AlertCriticalityEnum alertLevel;

    public Integer type;

    public Integer subType;

    public ResourceKey resourceKey;

    public String alertDefinitionId;

    public String problemName;

    public EventConstants.AlertStatusEnum status;

    public CommonConstants.AlertStateEnum controlState;

    public Long suspendUntilUTC;

    public String ownerId;

    public AlertImpact impact;

    public UUID rootCauseId;

    public long duration;

    public Float rank;

    public PlatformConstants.AlertImportanceEnum importanceLevel;

    /**
     * The alias sets the name XStream uses for this enum when it writes or reads XML.
     */
    @XStreamAlias("AlertImpact")
    public static enum AlertImpact {

        HEALTH("health", 0),
        RISK("risk", 1),
        EFFICIENCY("efficiency", 2);

        private final String name;
        private final int level;

        AlertImpact(String name, int level) {
            this.name = name;
            this.level = level;
        }

        /**
         * Returns the lowercase label given at construction, such as "risk", not the constant name
         * that Enum.name() gives.
         */
        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Matches the label while ignoring case, so "Risk" and "RISK" both give RISK; null or an
         * unknown label returns null rather than throwing, so callers must check the result.
         */
        public static AlertImpact fromName(String impactName) {
            if (impactName == null) {
                return null;
            }

            for (AlertImpact impact : values()) {
                if (impactName.equalsIgnoreCase(impact.getName())) {
                    return impact;
                }
            }

            return null;
        }

        /**
         * Scans the three constants in turn: 0, 1 and 2 map to HEALTH, RISK and EFFICIENCY, and
         * any other level gives null.
         */
        public static AlertImpact getAlertImpactByLevel(int level) {
            for (AlertImpact impact : values()) {
                if (impact.getLevel() == level) {
                    return impact;
                }
            }

            return null;
        }
    }

    public void setAlertId(UUID alertId) {
        this.alertId = alertId;
    }

    public void setResourceId(UUID resourceId) {
        this.resourceId = resourceId;
    }

    public UUID getAlertId() {
        return alertId;
    }

    public UUID getResourceId() {
        return resourceId;
    }

    public Alert() {

    }

    public Alert(UUID alertId, UUID resourceId, long startTimeUtc,
            long updateTimeUtc, EventConstants.AlertCriticalityEnum alertLevel, Integer type) {
        this.alertId = alertId;
        this.resourceId = resourceId;
        this.startTimeUtc = startTimeUtc;
        this.updateTimeUtc = updateTimeUtc;
        this.alertLevel = alertLevel;
        this.type = type;
    }

    public void setCancelTimeUtc(Long cancelTimeUtc) {
        this.cancelTimeUtc = cancelTimeUtc;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public void setResourceKey(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public void setAlertDefinitionId(String alertDefinitionId) {
        this.alertDefinitionId = alertDefinitionId;
    }

    public void setImpact(AlertImpact impact) {
        this.impact = impact;
    }

    public void setStatus(EventConstants.AlertStatusEnum status) {
        this.status = status;
    }

    public void setControlState(CommonConstants.AlertStateEnum controlState) {
        this.controlState = controlState;
    }

    public void setSuspendUntilUTC(Long suspendUntilUTC) {
        this.suspendUntilUTC = suspendUntilUTC;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRootCauseId(UUID rootCauseId) {
        this.rootCauseId = rootCauseId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Stores rank and recomputes importanceLevel from it; writing the public rank field directly
     * skips this step and leaves importanceLevel unchanged.
     */
    public void setRank(Float rank) {
        this.rank = rank;
        this.setImportanceLevel(rank);
    }

    /**
     * The null check must come first because the later comparisons unbox the Float. The bands are
     * tested in order, and each test relies on the earlier ones having failed: 0 up to below 25 is
     * LOW, then below 50 MEDIUM, below 75 HIGH, up to and including 100 VERY_HIGH, and above 100
     * UNKNOWN. For example, 60 fails the first band and the below-50 test and lands in HIGH; 100
     * is VERY_HIGH, while 100.5 is UNKNOWN. NaN fails every comparison and also ends as UNKNOWN.
     */
    private void setImportanceLevel(Float rank) {
        if (rank == null) {
            this.importanceLevel = PlatformConstants.AlertImportanceEnum.ALERT_IMPORTANCE_LEVEL_UNKNOWN;
        } else if (0 <= rank && rank < 25) {
            this.importanceLevel = PlatformConstants.AlertImportanceEnum.ALERT_IMPORTANCE_LEVEL_LOW;
        } else if (rank < 50) {
            this.importanceLevel = PlatformConstants.AlertImportanceEnum.ALERT_IMPORTANCE_LEVEL_MEDIUM;
        } else if (rank < 75) {
            this.importanceLevel = PlatformConstants.AlertImportanceEnum.ALERT_IMPORTANCE_LEVEL_HIGH;
        } else if (rank <= 100) {
            this.importanceLevel = PlatformConstants.AlertImportanceEnum.ALERT_IMPORTANCE_LEVEL_VERY_HIGH;
        } else {
            this.importanceLevel = PlatformConstants.AlertImportanceEnum.ALERT_IMPORTANCE_LEVEL_UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
        .append("alertId", alertId).append("resourceId", resourceId)
        .append("startTimeUtc", startTimeUtc)
        .append("updateTimeUtc", updateTimeUtc)
        .append("cancelTimeUtc", cancelTimeUtc)
        .append("alertLevel", alertLevel).append("type", type)
        .append("problemName", problemName).append("subType", subType)
        .append("resourceKey", resourceKey).append("alertDefinitionId", alertDefinitionId)
        .append("status", status).append("impact", impact).append("controlState", controlState)
        .append("suspendUntilUTC", suspendUntilUTC).append("ownerId", ownerId)
        .append("duration", duration).append("rank", rank).append("importanceLevel", importanceLevel)
        .toString();
    }
}
