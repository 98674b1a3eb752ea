/*
 * Carries the list of resource containers available to custom profiles. Each container describes
 * one metric through a container key, an optional sub-container key, localized names for both, a
 * unit definition, a display order, a raw MetricKey, a capacity model type and a power state. The
 * success constructor substitutes an immutable empty list for null, while both error constructors
 * leave the list null, so callers check the error state first. getMetricKey joins the two keys
 * with "|". equals and hashCode treat both keys case-insensitively, so containers deduplicate
 * correctly in hashed collections.
 */
package com.vmware.vcops.platform.api.model.profile;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CapacityModelType;
import com.galvarex.alive.common.util.StringUtils;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 *
 * This class serves as the result for getting all of the available metrics for custom profiles.
 *
 */
public class CustomProfileResourceContainersResult extends PlatformResult {

    private static final long serialVersionUID = 7716104269284112093L;

    /**
     * Null only in results built by an error constructor; otherwise it is the caller's list or an
     * immutable empty list.
     */
    private List<CustomProfileResourceContainer> customProfileResourceContainers;

    /**
     * Creates a CustomProfileResourceContainersResult with the passed list, which may be null.
     *
     * @param customProfileResourceContainersIn list of custom profile resource containers.  Can be null.
     */
    public CustomProfileResourceContainersResult(List<CustomProfileResourceContainer> customProfileResourceContainersIn) {
        super();
        customProfileResourceContainers =
                customProfileResourceContainersIn != null ? customProfileResourceContainersIn : Collections.<CustomProfileResourceContainer>emptyList();
    }

    /**
     * Creates CustomProfileResourceContainersResult that carries exception information.
     *
     * @param errorMessage
     * @param tracer optional PlatformTracer
     */
    public CustomProfileResourceContainersResult(String errorMessage, PlatformTracer tracer) {
        // Leaves the container list null, so getCustomProfileResourceContainers returns null for
        // this result.
        super(errorMessage, tracer);
    }

    /**
     * Creates CustomProfileResourceContainersResult that carries exception information.
     *
     * @param errorMessage
     * @param tracer optional PlatformTracer
     */
    public CustomProfileResourceContainersResult(LocalizedMsg errorMessage, PlatformTracer tracer) {
        // Same as the String variant except the message is localized; the list again stays null.
        super(errorMessage, tracer);
    }

    public List<CustomProfileResourceContainer> getCustomProfileResourceContainers() {
        return customProfileResourceContainers;
    }

    /**
     * Extension of {@link PlatformResult} used to store information about a particular custom profile resource container.
     */
    public static class CustomProfileResourceContainer extends PlatformResult {

        private static final long serialVersionUID = -3489311639039555141L;

        private final String resourceContainerKey;
        private final String localizedResourceContainerName;
        private final String subResourceContainerKey;
        private final String localizedSubResourceContainerName;
        private final UnitDefinition unitDefinition;
        private final Integer displayOrder;
        private final MetricKey rawMetricKey;
        /**
         * capacityModelType and powerState are package-private as well as final, so classes in
         * this package can read them directly, not only through the getters.
         */
        final CapacityModelType capacityModelType;
        final String powerState;

        /**
         * Creates a new CustomProfileResourceContainer with the given parameters.
         *
         * @param resourceContainerKeyIn
         * @param subResourceContainerKeyIn
         * @param localizedResourceContainerNameIn
         * @param localizedSubResourceContainerNameIn
         * @param unitDefinitionIn a non-null object
         * @param displayOrderIn
         * @param rawMetricKeyIn
         * @param capacityModelTypeIn
         * @param powerStateIn
         */
        public CustomProfileResourceContainer(String resourceContainerKeyIn,
                                              String localizedResourceContainerNameIn,
                                              String subResourceContainerKeyIn,
                                              String localizedSubResourceContainerNameIn,
                                              UnitDefinition unitDefinitionIn,
                                              Integer displayOrderIn,
                                              MetricKey rawMetricKeyIn,
                                              CapacityModelType capacityModelTypeIn,
                                              String powerStateIn) {
            super();
            this.resourceContainerKey = resourceContainerKeyIn;
            this.localizedResourceContainerName = localizedResourceContainerNameIn;
            this.subResourceContainerKey = subResourceContainerKeyIn;
            this.localizedSubResourceContainerName = localizedSubResourceContainerNameIn;
            this.unitDefinition = unitDefinitionIn;
            this.displayOrder = displayOrderIn;
            this.rawMetricKey = rawMetricKeyIn;
            this.capacityModelType = capacityModelTypeIn;
            this.powerState = powerStateIn;
        }

        public String getResourceContainerKey() {
            return this.resourceContainerKey;
        }

        public String getLocalizedResourceContainerName() {
            return this.localizedResourceContainerName;
        }

        public String getSubResourceContainerKey() {
            return this.subResourceContainerKey;
        }

        public String getLocalizedSubResourceContainerName() {
            return this.localizedSubResourceContainerName;
        }

        /**
         * getUnit and getUnitId both read through unitDefinition, so they depend on the non-null
         * unit definition the constructor asks for; with null, both throw NullPointerException.
         */
        public String getUnit() {
            return this.unitDefinition.getName();
        }

        public String getUnitId() {
            return this.unitDefinition.getUnitId();
        }

        public UnitDefinition getUnitDefinition() {
            return this.unitDefinition;
        }

        public Integer getDisplayOrder() {
            return this.displayOrder;
        }

        public MetricKey getRawMetricKey() {
            return rawMetricKey;
        }
        public CapacityModelType getCapacityModelType() {
            return capacityModelType;
        }

        public String getPowerState() {
            return powerState;
        }

        /**
         * Example: container key "cpu" with sub key "demand" gives "cpu|demand"; with a null sub
         * key the result is "cpu" alone.
         */
        public String getMetricKey() {
            String key = this.resourceContainerKey;
            if (this.subResourceContainerKey != null)
                key += "|" + this.subResourceContainerKey;
            return key;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof CustomProfileResourceContainer)) {
                return false;
            }

            CustomProfileResourceContainer x = (CustomProfileResourceContainer) obj;
            // Container keys compare ignoring case, so "CPU" matches "cpu". This requires this
            // object's resourceContainerKey to be non-null.
            if (!this.resourceContainerKey.equalsIgnoreCase(x.resourceContainerKey))
                return false;
            // A null sub key matches only a null sub key. Otherwise the keys compare ignoring
            // case, and equalsIgnoreCase returns false when the other sub key is null.
            if (this.subResourceContainerKey != null) {
                if (! this.subResourceContainerKey.equalsIgnoreCase(x.subResourceContainerKey))
                    return false;
            } else if (x.subResourceContainerKey != null) {
                return false;
            }
            // The remaining fields use null-safe Objects.equals. unitDefinition and the localized
            // names are not compared, so containers that differ only in those count as equal.
            if (!Objects.equals(this.displayOrder, x.displayOrder)) return false;
            if (!Objects.equals(this.capacityModelType, x.capacityModelType)) return false;
            if (!Objects.equals(this.powerState, x.powerState)) return false;
            return Objects.equals(this.rawMetricKey, x.rawMetricKey);
        }

        @Override
        public int hashCode() {
            HashCodeBuilder builder = new HashCodeBuilder(15, 29);
            // Keys are hashed through StringUtils.hashStringIgnoreCase to line up with the
            // case-insensitive comparison in equals. Only the keys and rawMetricKey feed the hash,
            // a subset of what equals checks, so equal containers still hash alike, though
            // containers differing only in display order or power state collide.
            builder.append(StringUtils.hashStringIgnoreCase(this.resourceContainerKey));
            builder.append(this.rawMetricKey);
            if (this.subResourceContainerKey != null)
                builder.append(StringUtils.hashStringIgnoreCase(this.subResourceContainerKey));
            return builder.hashCode();
        }
    }

}
