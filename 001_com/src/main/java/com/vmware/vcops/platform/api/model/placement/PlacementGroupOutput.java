/*
 * Holds the result of one placement recommendation for a named group: the source objects, the
 * moves planned for them, objects that could not be placed, per-target impact, objects to
 * consolidate and failure statistics. The arrays of id-to-object entries are set by whoever builds
 * the result. The class reads them back, resolving names by UUID through linear scans, and renders
 * a sectioned text report in toString. None of the deprecated fields appear in that report.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

/**
 * Represents the output of a placement recommendation
 *
 */
public class PlacementGroupOutput implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned only by the constructor, and there is no setter, so the group name cannot change
     * after construction.
     */
    private String name;
    /**
     * getSourceName resolves ids against this array, including the exception ids printed by
     * toString.
     */
    private PlacementObjectMap[] sourceMap;
    @Deprecated
    private PlacementObjectMap[] origTargetMap;
    private PlacementObjectMap[] consolidatedCustomTargetMap;
    @Deprecated
    private PlacementObjectMap[] origSecondaryTargetMap;
    @Deprecated
    private PlacementObjectMap[] origCustomTargetMap;
    @Deprecated
    private PlacementObjectMap[] origCustomSecondaryTargetMap;
    @Deprecated
    private RelationshipMap[] origSourceToTargetsMap;
    @Deprecated
    private PlacementObjectMap[] candidateTargetMap;
    @Deprecated
    private PlacementObjectMap[] candidateSecondaryTargetMap;
    @Deprecated
    private PlacementObjectMap[] candidateCustomTargetMap;
    @Deprecated
    private PlacementObjectMap[] candidateCustomSecondaryTargetMap;
    /**
     * toString prints each entry with its UUID, and getTargetImpactDataById scans it by UUID.
     */
    private TargetImpactMap[] targetImpactMap;
    @Deprecated
    private TargetToSourceIdMap[] targetToSourceIdMap;

    /**
     * Each entry carries a consumer name, an array of movement specs and a reason that may be
     * null; toString uses the array length as the count of objects to be moved.
     */
    private MovementMap[] sourceMovementMap;
    /**
     * Holds only ids; the names printed for them come from sourceMap.
     */
    private UUID[] exceptionSourceIds;
    @Deprecated
    private String criticalResContainer;
    private PlacementFailureStats failStats;

    /**
     * Creates an empty stats object up front, so getFailStats is non-null until setFailStats
     * replaces it; every array field starts null.
     */
    public PlacementGroupOutput(String groupName) {
        this.failStats = new PlacementFailureStats();
        this.name = groupName;
    }

    public String getName() {
        return name;
    }

    @Deprecated
    public String getCriticalResContainer() {
        return criticalResContainer;
    }

    @Deprecated
    public void setCriticalResContainer(String criticalResContainer) {
        this.criticalResContainer = criticalResContainer;
    }

    public PlacementObjectMap[] getSourceMap() {
        return sourceMap;
    }

    public void setSourceMap(PlacementObjectMap[] sourceMap) {
        this.sourceMap = sourceMap;
    }

    @Deprecated
    public PlacementObjectMap[] getOrigTargetMap() {
        return origTargetMap;
    }

    @Deprecated
    public void setOrigTargetMap(PlacementObjectMap[] origTargetMap) {
        this.origTargetMap = origTargetMap;
    }

    @Deprecated
    public PlacementObjectMap[] getOrigCustomTargetMap() {
        return origCustomTargetMap;
    }

    @Deprecated
    public void setOrigCustomTargetMap(PlacementObjectMap[] origCustomTargetMap) {
        this.origCustomTargetMap = origCustomTargetMap;
    }

    @Deprecated
    public RelationshipMap[] getOrigSourceToTargetsMap() {
        return origSourceToTargetsMap;
    }

    @Deprecated
    public void setOrigSourceToTargetsMap(RelationshipMap[] origSourceToTargetsMap) {
        this.origSourceToTargetsMap = origSourceToTargetsMap;
    }

    @Deprecated
    public PlacementObjectMap[] getCandidateTargetMap() {
        return candidateTargetMap;
    }

    @Deprecated
    public void setCandidateTargetMap(PlacementObjectMap[] candidateTargetMap) {
        this.candidateTargetMap = candidateTargetMap;
    }

    @Deprecated
    public PlacementObjectMap[] getCandidateCustomTargetMap() {
        return candidateCustomTargetMap;
    }

    @Deprecated
    public void setCandidateCustomTargetMap(PlacementObjectMap[] candidateCustomTargetMap) {
        this.candidateCustomTargetMap = candidateCustomTargetMap;
    }

    public TargetImpactMap[] getTargetImpactMap() {
        return targetImpactMap;
    }

    public void setTargetImpactMap(TargetImpactMap[] targetImpactMap) {
        this.targetImpactMap = targetImpactMap;
    }

    @Deprecated
    public TargetToSourceIdMap[] getTargetToSourceIdMap() {
        return targetToSourceIdMap;
    }

    @Deprecated
    public void setTargetToSourceIdMap(TargetToSourceIdMap[] targetToSourceIdMap) {
        this.targetToSourceIdMap = targetToSourceIdMap;
    }

    public MovementMap[] getSourceMovementMap() {
        return sourceMovementMap;
    }

    public void setSourceMovementMap(MovementMap[] sourceMovementMap) {
        this.sourceMovementMap = sourceMovementMap;
    }

    public UUID[] getExceptionSourceIds() {
        return exceptionSourceIds;
    }

    public void setExceptionSourceIds(UUID[] exceptionSourceIds) {
        this.exceptionSourceIds = exceptionSourceIds;
    }

    public PlacementFailureStats getFailStats() {
        return failStats;
    }

    /**
     * Accepts null, in which case toString leaves out the failure-stats section.
     */
    public void setFailStats(PlacementFailureStats failStats) {
        this.failStats = failStats;
    }

    @Deprecated
    public PlacementObjectMap[] getOrigSecondaryTargetMap() {
        return origSecondaryTargetMap;
    }

    @Deprecated
    public void setOrigSecondaryTargetMap(PlacementObjectMap[] origSecondaryTargetMap) {
        this.origSecondaryTargetMap = origSecondaryTargetMap;
    }

    @Deprecated
    public PlacementObjectMap[] getOrigCustomSecondaryTargetMap() {
        return origCustomSecondaryTargetMap;
    }

    @Deprecated
    public void setOrigCustomSecondaryTargetMap(PlacementObjectMap[] origCustomSecondaryTargetMap) {
        this.origCustomSecondaryTargetMap = origCustomSecondaryTargetMap;
    }

    @Deprecated
    public PlacementObjectMap[] getCandidateSecondaryTargetMap() {
        return candidateSecondaryTargetMap;
    }

    @Deprecated
    public void setCandidateSecondaryTargetMap(PlacementObjectMap[] candidateSecondaryTargetMap) {
        this.candidateSecondaryTargetMap = candidateSecondaryTargetMap;
    }

    /**
     * Reads candidateCustomSecondaryTargetMap; its word order differs from
     * setCandidateCustomSecondaryTargetMap, so renaming needs both names.
     */
    @Deprecated
    public PlacementObjectMap[] getCustomCandidateSecondaryTargetMap() {
        return candidateCustomSecondaryTargetMap;
    }

    @Deprecated
    public void setCandidateCustomSecondaryTargetMap(PlacementObjectMap[] candidateCustomSecondaryTargetMap) {
        this.candidateCustomSecondaryTargetMap = candidateCustomSecondaryTargetMap;
    }

    /**
     * Returns null when sourceMap is null or has no entry with this id.
     */
    public String getSourceName(UUID sourceId) {
        return getPlacementObjectName(sourceId, this.sourceMap);
    }

    /**
     * Searches four arrays in a fixed order (primary, secondary, custom secondary, then custom)
     * and returns the first match. An id present in both the primary and custom arrays resolves to
     * the primary entry's name, and null comes back when no array holds it.
     */
    @Deprecated
    public String getOrigTargetName(UUID targetId) {
        String name = getPlacementObjectName(targetId, this.origTargetMap);
        if (name != null) {
            return name;
        }
        name = getPlacementObjectName(targetId, this.origSecondaryTargetMap);
        if (name != null) {
            return name;
        }
        name = getPlacementObjectName(targetId, this.origCustomSecondaryTargetMap);
        if (name != null) {
            return name;
        }
        return getPlacementObjectName(targetId, this.origCustomTargetMap);
    }

    /**
     * Applies the same four-step order as getOrigTargetName to the candidate arrays and returns
     * null when none matches.
     */
    @Deprecated
    public String getCandidateTargetName(UUID targetId) {
        String name = getPlacementObjectName(targetId, this.candidateTargetMap);
        if (name != null) {
            return name;
        }
        name = getPlacementObjectName(targetId, this.candidateSecondaryTargetMap);
        if (name != null) {
            return name;
        }
        name = getPlacementObjectName(targetId, this.candidateCustomSecondaryTargetMap);
        if (name != null) {
            return name;
        }
        return getPlacementObjectName(targetId, this.candidateCustomTargetMap);
    }

    /**
     * Compares each entry's UUID to the given one with equals, so the first of any duplicate ids
     * wins. A null array and a missing id both give null, which lets callers chain lookups across
     * several arrays.
     */
    private String getPlacementObjectName(UUID uuid, PlacementObjectMap[] placementObjectMap) {
        if (placementObjectMap == null) {
            return null;
        }

        for (PlacementObjectMap indvSourceMap : placementObjectMap) {
            if (indvSourceMap.getUuid().equals(uuid)) {
                return indvSourceMap.getPlacementObject().getName();
            }
        }
        return null;
    }

    /**
     * Uses the same scan over targetImpactMap, returning the impact data of the first entry whose
     * UUID matches, or null.
     */
    @SuppressWarnings("unused")
    private TargetImpactData getTargetImpactDataById(UUID targetId) {
        if (targetImpactMap == null) {
            return null;
        }

        for (TargetImpactMap indvTargetImpact : targetImpactMap) {
            if (indvTargetImpact.getUuid().equals(targetId)) {
                return indvTargetImpact.getTargetImpactData();
            }
        }
        return null;
    }

    public PlacementObjectMap[] getConsolidatedCustomTargetMap() {
        return consolidatedCustomTargetMap;
    }

    public void setConsolidatedCustomTargetMap(PlacementObjectMap[] consolidatedCustomTargetMap) {
        this.consolidatedCustomTargetMap = consolidatedCustomTargetMap;
    }

    @Override
    public String toString() {
        // Writes sections in a fixed order: movements, unplaceable objects, failure stats,
        // consolidation list, source list, then impact. The group name and the impact header are
        // always written, and the other sections are skipped when their field is null.
        StringBuffer sb = new StringBuffer();
        sb.append("\nGroup name: ").append(this.name);
        sb.append("\n\n====Placement Recommendation (source perspective)====\n");
        if (this.sourceMovementMap != null) {
            // With two movement entries this prints "Total number of objects to be moved = 2",
            // followed by two blocks, each opened by "[(id, name) :" and closed by "]".
            sb.append("Total number of objects to be moved = " + sourceMovementMap.length);
            for (MovementMap indvMovementMap : sourceMovementMap) {
                UUID sourceId = indvMovementMap.getUuid();
                String sourceName = indvMovementMap.getConsumerName();
                sb.append("\n[(").append(sourceId).append(", ").append(sourceName).append(") :");
                MovementSpec[] movements = indvMovementMap.getMovementSpecs();
                for (MovementSpec movement : movements) {
                    sb.append("\n").append(movement).append("\n");
                }
                String movementReason = indvMovementMap.getMovementReason();
                if (movementReason != null) {
                    sb.append("Move reason = ").append(movementReason);
                }
                sb.append("]");
            }
        }

        // Printed only for a non-empty array. Each id is turned into a name through sourceMap, so
        // an id missing there appears as the text null, and every name is followed by a comma, the
        // last included.
        if (this.exceptionSourceIds != null && this.exceptionSourceIds.length > 0) {
            sb.append("\n=====" + exceptionSourceIds.length + " objects that cannot be placed==== \n");
            for (UUID sourceId : exceptionSourceIds) {
                String sourceName = this.getSourceName(sourceId);
                sb.append(sourceName).append(",");
            }
        }

        // Delegates to PlacementFailureStats.toString, which lists every flag and both maps.
        if (this.failStats != null) {
            sb.append("\n===== Consumer placement failure stats ===== \n").append(this.failStats).append("\n");
        }
        // Puts the entry count in the header, then prints each entry's placement object followed
        // by a newline.
        if (this.consolidatedCustomTargetMap != null) {
            sb.append("\n====" + consolidatedCustomTargetMap.length + " object(s) to be consolidated====");
            for (PlacementObjectMap customTargetMap : consolidatedCustomTargetMap) {
                sb.append(customTargetMap.getPlacementObject()).append("\n");
            }
        }
        if (this.sourceMap != null) {
            sb.append("\n====" + this.sourceMap.length + " source object(s) to be placed/moved====");
            for (PlacementObjectMap sourceIdMap : this.sourceMap) {
                sb.append(sourceIdMap.getPlacementObject()).append("\n");
            }
        }

        // Written even when targetImpactMap is null, leaving an empty section; each entry prints
        // its UUID and then its own string form.
        sb.append("\n====Placement Impact====\n");
        if (this.targetImpactMap != null) {
            for (TargetImpactMap targetImpact : this.targetImpactMap) {
                sb.append("\nImpact for " + targetImpact.getUuid());
                sb.append(targetImpact);
            }
        }
        return sb.toString();
    }
}
