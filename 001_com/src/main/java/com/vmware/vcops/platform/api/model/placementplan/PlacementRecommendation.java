/*
 * Result of a placement request: the recommended plans, lists of unknown compute targets and
 * unknown storage targets, and any error messages. The plans start null while the three lists
 * start empty, so callers can add to the lists at once but must null-check the plans. Each setter
 * replaces the whole list or plans object.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlacementRecommendation implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setPlans is called, unlike the lists below.
     */
    private PlacementPlans plans = null;
    private List<PlacementRequestTarget> unknownComputeTargets = new ArrayList<PlacementRequestTarget>();
    private List<PlacementRequestTarget> unknownStorageTargets = new ArrayList<PlacementRequestTarget>();
    private List<PlacementMessage> errors = new ArrayList<PlacementMessage>();

    public PlacementRecommendation() {
        super();
    }

    public PlacementPlans getPlans() {
        return plans;
    }

    public void setPlans(final PlacementPlans plans) {
        this.plans = plans;
    }

    public List<PlacementMessage> getErrors() {
        return errors;
    }

    public void setErrors(final List<PlacementMessage> errors) {
        this.errors = errors;
    }

    public List<PlacementRequestTarget> getUnknownComputeTargets() {
        return unknownComputeTargets;
    }

    public void setUnknownComputeTargets(final List<PlacementRequestTarget> unknownTargets) {
        this.unknownComputeTargets = unknownTargets;
    }

    public List<PlacementRequestTarget> getUnknownStorageTargets() {
        return unknownStorageTargets;
    }

    public void setUnknownStorageTargets(final List<PlacementRequestTarget> unknownStorage) {
        this.unknownStorageTargets = unknownStorage;
    }
}
