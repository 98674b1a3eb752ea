package com.vmware.vcops.platform.api.model.profile;

import com.vmware.vcops.platform.api.model.common.result.ImportExportResult;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

/**
 * Every profile operation returns a CustomProfileResult, and the profiles come back in its list.
 * This holds even for single lookups such as getCustomProfile and getCustomProfileByName.
 * getCustomProfileMetricValue is the one call with a bare return value: a Double that may be null.
 * Import and export return ImportExportResult instead, and export reports profiles that could not
 * be exported as failures alongside the exported ones.
 */
public interface ICustomProfileService {

    /**
     * Creates a new custom profile.
     *
     * @param profile to be created
     * @return a result that holds the status of the creation
     */
    CustomProfileResult createCustomProfile(CustomProfile profile);

    /**
     * Updates an existing custom profile.
     * @param profile The custom profile to update.
     * @return a result that holds the status of the update
     */
    CustomProfileResult updateCustomProfile(CustomProfile profile);

    /**
     * @param customProfileIdToDelete The id of the custom profile to delete.
     * @return a result that holds the status of the delete
     */
    CustomProfileResult deleteCustomProfile(UUID customProfileIdToDelete);

    /**
     * Returns the {@link CustomProfileResult} of the custom profile identified by the id.
     * @param customProfileId The identifier of the custom profile to get.
     * @return a result holding the custom profile with the specified id
     */
    CustomProfileResult getCustomProfile(UUID customProfileId);

    /**
     * Returns the custom profiles with the specified id(s).
     * @param customProfileIds The identifier(s) of the custom profile(s) to get.
     * @return a result holding the custom profiles with the specified id(s).
     */
    CustomProfileResult getCustomProfilesByIds(Set<UUID> customProfileIds);

    /**
     * Returns all of the Custom Profiles in the system.
     *
     * @return a result holding all custom profiles in the system
     */
    CustomProfileResult getAllCustomProfiles();

    /**
     * Returns a custom profile that has the given name.
     *
     * @param name the name to filter by.
     * @return a result holding the custom profiles that match the given name
     */
    CustomProfileResult getCustomProfileByName(String name);

    /**
     * Returns all System profiles in the system.
     *
     * @return a result holding the system custom profiles
     */
    CustomProfileResult getAllSystemProfiles();

    /**
     * Returns the collection of custom profiles in the system that are associated to the resource specified.
     *
     * @param resourceKindKey a resource kind key
     * @return the list of custom profiles associated to the object identified by the resource kind key
     */
    CustomProfileResult getAllCustomProfilesForResourceKind(ResourceKindKey resourceKindKey);

    /**
     * Returns the requested model metric value of the given resource.
     * @param resourceId the resource identifier
     * @param modelMetricKey the model metric key
     * @return a Double holding the metric value, otherwise null
     */
    Double getCustomProfileMetricValue(String resourceId, String modelMetricKey);

    /**
     * Exports the custom profiles identified by the given names.
     *
     * @param customProfileNames The optional set of custom profile names to export.
     * @return the exported profiles and the failures for profiles that couldn't be exported.
     */
    ImportExportResult exportCustomProfiles(Collection<String> customProfileNames);

    /**
     * Imports custom profiles from the given data.
     *
     * @param jsonData The definition of the profiles to import.
     * @param overwrite If true, existing profiles are overwritten
     * @return the result of the import.
     */
    ImportExportResult importCustomProfiles(String jsonData, boolean overwrite);
}
