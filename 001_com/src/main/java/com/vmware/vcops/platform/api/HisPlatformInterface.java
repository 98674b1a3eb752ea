package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.result.DurationResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.his.HisChangeLog;
import com.vmware.vcops.platform.api.model.his.HisChangeLogListResult;
import com.vmware.vcops.platform.api.model.his.HisChangeLogSearchParam;
import com.vmware.vcops.platform.api.model.his.HisRelationshipsResult;
import com.vmware.vcops.platform.api.model.his.HisRelationshipsSearchParam;
import com.vmware.vcops.platform.api.model.his.HisResourcePropertiesResult;
import com.vmware.vcops.platform.api.model.his.HisResourcePropertiesSearchParam;
import com.vmware.vcops.platform.api.model.his.HisResources;
import com.vmware.vcops.platform.api.model.his.HisResourcesSearchParam;
import com.vmware.vcops.platform.api.model.his.HisStreamDescriptionResult;
import com.vmware.vcops.platform.api.model.his.HisStreamDescriptionSearchParam;
import com.vmware.vcops.platform.api.model.his.HisStreamFilterKey;
import com.vmware.vcops.platform.api.model.his.HisStreamFilterSearchParam;
import com.vmware.vcops.platform.api.model.his.HisStreamFiltersResult;
import com.vmware.vcops.platform.api.model.his.HisStreamGenerationsResult;
import com.vmware.vcops.platform.api.model.his.HisStreamGenerationsSearchParam;
import com.vmware.vcops.platform.api.model.his.VersionDescriptionListResult;
import com.vmware.vcops.platform.api.model.his.VersionDescriptionSearchParam;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Interface for operations specific to the "his" (historical/changes) platform.
 * 
 */
public interface HisPlatformInterface {
    /**
     * Retrieve the locally-controlled distributed logical domain associated with this controller instance.
     * 
     * @return The LDU.
     */
    LDUID getHomeLDU();

    /**
     * Retrieve the current version of the specified resource.
     * 
     * @param resourceId The unique identifier of the resource.
     * @return The corresponding current historical version of the resource (may be null, e.g. it is internal).
     */
    HisResources getHistoricalResource(UUID resourceId);

    /**
     * Retrieve a specific historical version of the specified resource.
     * 
     * @param resourceId The unique identifier of the resource.
     * @param versionId The specific version to retrieve.
     * @return The corresponding historical version of the resource (may be null, e.g. it is internal or if it does not
     *         exist).
     */
    @Deprecated
    HisResources getHistoricalResource(UUID resourceId, String versionId);
    
    /**
     * Retrieve the historical version active at a point in time for the given resource.
     * @param resourceId The id of the resource in question.
     * @param atTime The time that the version must be active.
     * @return The historical version of that resource active at that time, otherwise null (i.e. it did not exist or it is internal).
     */
    HisResources getHistoricalResourceAtTime(UUID resourceId, Date atTime);

    /**
     * Retrieve the list of current historical versions of the specified resources.
     * 
     * @param hisResourcesSearchParam The parameters.
     * @return The list of historical versions.
     */
    HisResources getHistoricalResources(HisResourcesSearchParam hisResourcesSearchParam);

    /**
     * Retrieve the version descriptions of the specified resources.
     * 
     * @param versionDescriptionSearchParam The parameters.
     * @return The list of version descriptions.
     */
    @Deprecated
    VersionDescriptionListResult getHistoricalResourceVersionDescriptions(
            VersionDescriptionSearchParam versionDescriptionSearchParam);
    
    /**
     * Get information about when a specific resource was created and then modified (if ever).  If
     * the resource has not been deleted, then the access time in the history database is used as the
     * endpoint for the lifetime.
     * 
     * @param resourceId The id of the resource in question.
     * 
     * @return Information about the lifetime of the resource.
     */
    DurationResult getHistoricalResourceLifetime(UUID resourceId);

    /**
     * Retrieve a filtered list of {@link HisChangeLog} objects.
     * 
     * @param changeLogSearchParam Expresses the search criteria.
     * @return The filtered list of change logs.
     */
    HisChangeLogListResult retrieveHisChangelogs(HisChangeLogSearchParam changeLogSearchParam);

    /**
     * Retrieve resource relationship information.
     * @param hisRelationshipsSearchParam The search parameters.
     * @return The relationship information for the specified resources, where each relationship consists of the source
     * and target {@link HisRelationships} instances (i.e. the view of the relationship from each side). 
     */
    HisRelationshipsResult getHistoricalResourceRelationships(
            HisRelationshipsSearchParam hisRelationshipsSearchParam);

    /**
     * Retrieve resource property information.
     * @param hisResourcePropertiesSearchParam The search parameters.
     * @return The property information for the specified resources.
     */
    HisResourcePropertiesResult getHistoricalResourcesProperties(
    		HisResourcePropertiesSearchParam hisResourcePropertiesSearchParam);

    /**
     * Retrieve metadata for the specified historical resource.
     * 
     * @param resourceId The resource identifier for which to retrieve metadata.
     * @return The metadata. These consist only of creation, modification, and deletion details.
     */
    HisResources getHistoricalResourceMetadata(UUID resourceId);

    /**
     * Create a change stream.
     * 
     * @return The stream description representing the newly-created stream.
     */
    HisStreamDescriptionResult createChangeStream();

    /**
     * Create a process-internal system change stream.
     * 
     * @return The stream description representing the newly-created stream.
     */
    HisStreamDescriptionResult createSystemChangeStream();

    /**
     * Retrieve a change stream description.
     * 
     * @param streamKey The unique identifier for a change stream.
     * @return The stream description with the specified identifier.
     */
    HisStreamDescriptionResult getChangeStreamDescription(UUID streamKey);

    /**
     * Retrieve a list of change stream descriptions.
     * 
     * @param changeStreamSearchParam Selects the entries to retrieve.
     * @return The matching stream descriptions.
     */
    HisStreamDescriptionResult getChangeStreamDescriptions(
            HisStreamDescriptionSearchParam changeStreamSearchParam);

    /**
     * Invalidate a change stream.
     * 
     * @param streamKey The unique identifier for a change stream.
     * @return The (now invalidated) stream description with the specified identifier.
     */
    HisStreamDescriptionResult deleteChangeStream(UUID streamKey);

    /**
     * Retrieve a generation snapshot for a change stream.
     * @param changeStreamGenerationsParam Selects the types of resources to retrieve.
     * @return The matching changes, as a point-in-time snapshot.
     */
    HisStreamGenerationsResult getChangeStreamGenerations(
            HisStreamGenerationsSearchParam changeStreamGenerationsParam);

    /**
     * Create a filter for a change stream.
     * 
     * @param streamKey The unique identifier for a change stream.
     * @param streamFilter The filter to create.
     * @return Metadata for the newly-created filter, including its unique key and the filter as stored.
     */
    Result<HisStreamFilterKey> createChangeStreamFilter(UUID streamKey, HisStreamFiltersResult.StreamFilter streamFilter);

    /**
     * Retrieve an ordered list of filters owned by the given stream.
     * 
     * @param changeStreamFilterSearchParam Specifies the relevant stream.
     * @return The matching filters.
     */
    HisStreamFiltersResult getChangeStreamFilters(
            HisStreamFilterSearchParam changeStreamFilterSearchParam);

    /**
     * Remove a filter from a change stream.
     * 
     * @param filterKey The filter key to remove.
     * @return The resulting filter list.
     */
    HisStreamFiltersResult removeChangeStreamFilter(HisStreamFilterKey filterKey);
    
    /**
     * Post resource change-logs.
     * 
     * @param adapterId adapter id
     * @param changelogs resource changelogs.
     * @return list of change-log items.
     * 
     * @deprecated This method is now obsolete.
     */
    @Deprecated
    Result<List<String>> postHisChangeLogs(UUID adapterId, List<HisChangeLog> changelogs);
}
