/*
 * Reads vROps REST credentials and a host name from configuration files under the ALIVE_BASE
 * directory, then queries and updates resources through the suite-api REST client. The constructor
 * only reads configuration; the REST client is created lazily by initRestApiClient the first time
 * any call needs it, and is then reused, since it is only rebuilt while the client field is null.
 * The lookup methods page through resources and relationships, fetch properties and the latest
 * stats, and convert the returned DTOs into adapter ResourceKey objects. Most calls turn REST
 * errors into log entries and a null or empty result, while the resource and relationship lookups,
 * updatePropsOnResource and login failures raise exceptions.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.security.Crypt;
import com.vmware.ops.api.client.Client;
import com.vmware.ops.api.client.controllers.ApiVersionsClient;
import com.vmware.ops.api.client.controllers.ResourcesClient;
import com.vmware.ops.api.model.auth.UsernamePassword;
import com.vmware.ops.api.model.common.ApplicationVersion;
import com.vmware.ops.api.model.common.NameValuePair;
import com.vmware.ops.api.model.common.PageInfo;
import com.vmware.ops.api.model.common.types.RelationshipType;
import com.vmware.ops.api.model.property.PropertyContents;
import com.vmware.ops.api.model.resource.ResourceDataCollectionStatus;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.ops.api.model.resource.ResourceIdentifier;
import com.vmware.ops.api.model.resource.ResourceProperties;
import com.vmware.ops.api.model.resource.ResourceQuery;
import com.vmware.ops.api.model.resource.ResourceState;
import com.vmware.ops.api.model.stat.LatestStatQuery;
import com.vmware.ops.api.model.stat.Stat;
import com.vmware.ops.api.model.stat.StatContents;
import com.vmware.vcops.adapter3.hcm.ResourceKeyExt;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class SuiteClient {

    /**
     * Throws IOException when ALIVE_BASE is unset, and a commons-configuration error when a file
     * cannot be loaded or a required key is missing.
     */
    public SuiteClient(AdapterLoggerFactory loggerFactory) throws IOException, ConfigurationException {
        this.logger = loggerFactory.getLogger(SuiteClient.class);
        String vropsHome = getVropsHome();

        // Credentials used to access the vROPs RESTful API
        PropertiesConfiguration maintenanceCredProps = new PropertiesConfiguration(vropsHome + SuiteClientConstants.MAINTENANCE_CREDENTIALS_PATH);
        // With this flag set, getString without a default throws when the key is absent, so
        // missing username, password or locators values fail construction, while the encrypted key
        // falls back to "true".
        maintenanceCredProps.setThrowExceptionOnMissing(true);
        this.restUsername = maintenanceCredProps.getString(SuiteClientConstants.USERNAME_PROPERTY);
        this.restPassword = maintenanceCredProps.getString(SuiteClientConstants.PASSWORD_PROPERTY);
        // Boolean.valueOf accepts only "true", ignoring case, so any other value in the file means
        // the password is used as stored.
        this.passwordIsEncrypted = Boolean.valueOf(maintenanceCredProps.getString(SuiteClientConstants.ENCRYPTED_PROPERTY, "true"));

        PropertiesConfiguration gemfireProps = new PropertiesConfiguration(vropsHome + SuiteClientConstants.GEMFIRE_PROPERTIES_PATH.toString());
        gemfireProps.setThrowExceptionOnMissing(true);
        String hostname = gemfireProps.getString(SuiteClientConstants.GEMFIRE_LOCATORS);

        // The locators property may hold several comma separated entries; use the host of the first one
        if (hostname.contains(",")) {
            hostname = hostname.split(",")[0];
        }
        if (hostname.contains(":")) {
            hostname = hostname.split(":")[0];
        }

        this.suite_api_url = "https://" + hostname + "/suite-api";

    }

    /**
     * Fetches all resource's of a particular adapter and resource kind type from vROPs
     * @param adapterKind : The adapter kind property of the resource on vROPs
     * @param resourceKinds : The resource kind property of the resource on vROPs
     * @return a collection of ResourceDto
     */
    public Collection<ResourceDto> getVropsResourceDtos(String adapterKind, String[] resourceKinds) {
        Collection<ResourceDto> result = new ArrayList<ResourceDto>();

        if (client == null) {
            initRestApiClient(false);
        }
        // If login fails, initRestApiClient throws RuntimeException before the try below is
        // reached.
        ResourcesClient resourceClient = client.resourcesClient();
        try {
            ResourceQuery resourceQuery = new ResourceQuery();
            resourceQuery.setAdapterKind(new String[] { adapterKind });
            resourceQuery.setResourceKind(resourceKinds);
            // The query accepts resources in the four listed states and the five listed collection
            // statuses.
            resourceQuery.setResourceState(new ResourceState[] { ResourceState.STOPPED, ResourceState.STARTED,
                    ResourceState.MAINTAINED, ResourceState.MAINTAINED_MANUAL });
            resourceQuery.setResourceStatus(new ResourceDataCollectionStatus[] {
                    ResourceDataCollectionStatus.DATA_RECEIVING, ResourceDataCollectionStatus.OLD_DATA_RECEIVING,
                    ResourceDataCollectionStatus.UNKNOWN, ResourceDataCollectionStatus.NONE,
                    ResourceDataCollectionStatus.NO_DATA_RECEIVING });
            PageInfo pageInfo = new PageInfo();
            // totalCount starts at 1 so that the loop always requests the first page, after which
            // it is replaced by the server's total.
            int totalCount = 1;
            int currentCount = 0;
            while (currentCount < totalCount) {
                ResourceDto.ResourceDtoList resources = resourceClient.getResources(resourceQuery, pageInfo);
                if (resources == null) {
                    // A null page ends paging and returns the resources gathered so far.
                    return result;
                }
                totalCount = resources.getPageInfo().getTotalCount();
                // Progress is measured in page sizes, not items received; for example, a total of
                // 250 with pages of 100 stops after the third page, when currentCount reaches 300.
                currentCount += resources.getPageInfo().getPageSize();
                pageInfo.setPage(pageInfo.getPage() + 1);
                result.addAll(resources.getResourceList());
            }
        } catch (Exception e) {
            logger.error("Failed to lookup resources via RESTful API: " + e.getMessage());
            throw new RuntimeException("Failed to lookup resources via RESTful API", e);
        }

        return result;
    }

    /**
     * Fetches all relationship's of a particular resource and relationship type from vROPs
     * 
     * @param adapterKind : The adapter kind property of the resource on vROPs
     * @param id : The resource id
     * @param type : The relationship type
     * @return collection of relationship DTO
     */

    public Collection<ResourceDto> getVropsRelationshipDtos(String adapterKind, UUID id, RelationshipType type) {
        Collection<ResourceDto> result = new ArrayList<ResourceDto>();

        if (client == null) {
            initRestApiClient(false);
        }
        ResourcesClient resourceClient = client.resourcesClient();
        try {
            PageInfo pageInfo = new PageInfo();
            int totalCount = 1;
            int currentCount = 0;
            while (currentCount < totalCount) {
                // Relationships of the given type are looked up by resource UUID and paged the
                // same way as getVropsResourceDtos, including the partial return on a null page
                // and the RuntimeException on any error.
                ResourceDto.ResourceRelationDto resources = resourceClient.getRelationships(id, type, pageInfo);
                if (resources == null) {
                    return result;
                }
                totalCount = resources.getPageInfo().getTotalCount();
                currentCount += resources.getPageInfo().getPageSize();
                pageInfo.setPage(pageInfo.getPage() + 1);
                result.addAll(resources.getResourceList());
            }
        } catch (Exception e) {
            logger.error("Failed to lookup resources via RESTful API: " + e.getMessage());
            throw new RuntimeException("Failed to lookup relationships via RESTful API", e);
        }

        return result;
    }

    /**
     * Fetches all resource's of a particular adapter and resource kind type from vROPs
     * 
     * @param adapterKind : The adapter kind property of the resource on vROPs
     * @param resourceKinds : The resource kind property of the resource on vROPs
     * @return a list of ResourceKeyExt
     */
    public List<ResourceKeyExt> getVropsResourceKeys(String adapterKind, String[] resourceKinds) {
        Collection<ResourceDto> resourceDtoList = getVropsResourceDtos(adapterKind, resourceKinds);
        return convertResourceDtosToKeys(resourceDtoList);
    }

    /**
     * Each DTO maps to one key in iteration order, so the list has the same size as the input
     * collection.
     */
    public List<ResourceKeyExt> convertResourceDtosToKeys(Collection<ResourceDto> resourceDtoList) {
        List<ResourceKeyExt> resourceKeyList = new ArrayList<ResourceKeyExt>();
        for (ResourceDto dto : resourceDtoList) {
            resourceKeyList.add(convertPlatformResourceToCommonResourceExt(dto));
        }
        return resourceKeyList;
    }

    /**
     * Returns an empty map when uuid is null, when the properties cannot be fetched
     * (getVropsResourceProperties then returns null) or when none match; only names contained in
     * the given set are copied.
     */
    public Map<String, String> fetchPropertyValueFromVrops(Set<String> properties, UUID uuid) {
        Map<String, String> propertyValueMap = new HashMap<String, String>();

        if (uuid == null) {
            return propertyValueMap;
        }

        ResourceProperties resourceProps = getVropsResourceProperties(uuid);
        if (resourceProps == null || resourceProps.getResourceProperties() == null) {
            return propertyValueMap;
        }

        for (NameValuePair pair : resourceProps.getResourceProperties()) {
            if (properties.contains(pair.getName())) {
                // If the server repeats a property name, the value that comes later replaces the
                // earlier one.
                propertyValueMap.put(pair.getName(), pair.getValue());
                logger.debug("For vROPs resource, found property: " + pair.getName());
            }
        }

        return propertyValueMap;
    }

    public List<Stat.ResourceStats> getLatestStatsOnResource(UUID uuid, String[] statKeyIds) {
        if (uuid == null) {
            return null;
        }

        if (client == null) {
            initRestApiClient(false);
        }
        ResourcesClient resourceClient = client.resourcesClient();
        try {
            LatestStatQuery lsq = new LatestStatQuery();
            // A maximum of one sample means each requested stat key comes back with only its
            // latest value.
            lsq.setMaxSamples(1);
            lsq.setStatKey(statKeyIds);

            Stat.ResourcesStats resourcesStats = resourceClient.getLatestStats(uuid, lsq);

            return resourcesStats.getValues();
        } catch (Exception e) {
            logger.error("Failed to lookup resource stats via RESTful API: " + e.getMessage());
            return null;
        }
    }

    /**
     * Queries all given resources in one request instead of one request per UUID, and returns null
     * on a null array or on error.
     */
    public List<Stat.ResourceStats> getLatestStatsOnResources(UUID[] uuids, String[] statKeyIds) {
        if (uuids == null) {
            return null;
        }

        if (client == null) {
            initRestApiClient(false);
        }
        ResourcesClient resourceClient = client.resourcesClient();
        try {
            LatestStatQuery lsq = new LatestStatQuery();
            lsq.setMaxSamples(1);
            lsq.setStatKey(statKeyIds);
            lsq.setResourceId(uuids);
            Stat.ResourcesStats resourcesStats = resourceClient.getLatestStats(lsq);

            return resourcesStats.getValues();
        } catch (Exception e) {
            logger.error("Failed to lookup resources stats via RESTful API: " + e.getMessage());
            return null;
        }
    }

    /**
     * 
     * @return object ApplicationVersion from vROps's restful api
     */
    public ApplicationVersion getVersionInfoFromVrops() {
        // Any failure after login yields null instead of an exception.
        if (client == null) {
            initRestApiClient(false);
        }

        ApiVersionsClient apiClient = client.apiVersionsClient();
        try {
            return apiClient.getCurrentVersion();
        } catch (Exception ex) {
            logger.error("Failed to lookup current api version from vrops: " + ex.getMessage());
        }
        return null;
    }

    /**
     * This will create or update metrics at vROPs resources
     * @param uuid: The unique id of the resource
     * @param statContents: The latest stats data to updates
     */
    public void updateStatsOnResource(String sourceAdapterKind, UUID uuid, StatContents statContents) {
        if (uuid == null) {
            return;
        }
        if (client == null) {
            initRestApiClient(false);
        }
        ResourcesClient resourceClient = client.resourcesClient();
        try {
            // Errors from adding stats are logged and not propagated, so the caller gets no signal
            // that an update failed.
            resourceClient.addStats(uuid, statContents, false);
            logger.warn("Updated stats on vrops resource with UUID: " + uuid.toString());
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

    }

    /**
     * This will create or update properties at vROPs resources
     * @param uuid: The unique id of the resource
     * @param propContents: The latest properties data to updates
     */
    public void updatePropsOnResource(String sourceAdapterKind, UUID uuid, PropertyContents propContents) {
        if (uuid == null) {
            return;
        }
        if (client == null) {
            initRestApiClient(false);
        }
        ResourcesClient resourceClient = client.resourcesClient();
        // Unlike updateStatsOnResource, this call is not wrapped in a try, so a REST error
        // propagates to the caller.
        resourceClient.addProperties(uuid, propContents);
        logger.debug("Updated properties on vrops resource with UUID: " + uuid.toString());

    }

    /**
     * Convert platform resource to common resource
     * @param resKey
     * @return
     */
    public ResourceKey convertPlatformResourceToCommonResource(com.vmware.ops.api.model.resource.ResourceKey resKey) {
        // Copies name, resource kind and adapter kind, then each identifier with its
        // uniquely-identifying flag, into the adapter's own ResourceKey type.
        ResourceKey resourceKey = new ResourceKey(resKey.getName(), resKey.getResourceKindKey(), resKey.getAdapterKindKey());
        for (ResourceIdentifier rid : resKey.getResourceIdentifiers()) {
            ResourceIdentifierConfig resourceIdent = new ResourceIdentifierConfig(rid.getName(), rid.getValue(),
                    rid.isUniquelyIdentifying());
            resourceKey.addIdentifier(resourceIdent);
        }
        return resourceKey;
    }

    public ResourceKeyExt convertPlatformResourceToCommonResourceExt(ResourceDto dto) {
        ResourceKeyExt keyExt = new ResourceKeyExt(convertPlatformResourceToCommonResource(dto.getResourceKey()));
        // The DTO identifier is kept alongside the key, so later calls that take a UUID can
        // address this resource.
        keyExt.setUuid(dto.getIdentifier());
        return keyExt;
    }

    /**
     * 
     * @param uuid
     * @return object ResourceProperties list of properties come from server
     */
    protected ResourceProperties getVropsResourceProperties(UUID uuid) {
        if (uuid == null) {
            return null;
        }

        if (client == null) {
            initRestApiClient(false);
        }
        ResourcesClient resourceClient = client.resourcesClient();
        try {
            ResourceProperties resourceProperties = resourceClient.getResourceProperties(uuid);
            return resourceProperties;
        } catch (Exception e) {
            logger.error("Failed to lookup resource properties via RESTful API: " + e.getMessage());
            return null;
        }
    }

    /**
     * This will initiate reference for Client. Client is required to get API from vROPs
     */
    protected void initRestApiClient(Boolean useUnsupported) {
        try {
            logger.warn("Login to vROPs using encrypted password");
            // The stored password is decrypted with the default Crypt only when the credentials
            // file marks it as encrypted.
            String passwd = (passwordIsEncrypted) ? (Crypt.getDefaultCrypt().decrypt(restPassword)) : restPassword;
            client = createClient(suite_api_url, restUsername, passwd);
        } catch (Exception e) {
            logger.error("Error to login", e);
            // Retry the login once
            try {
                logger.warn("Login to vROPs using encrypted password");
                String passwd = (passwordIsEncrypted) ? (Crypt.getDefaultCrypt().decrypt(restPassword)) : restPassword;
                client = createClient(suite_api_url, restUsername, passwd);
            } catch (Exception e1) {
                logger.error("Error to login", e1);
                throw new RuntimeException("Error to login", e1);
            }
        }
    }

    public Client createClient(final String url, final String username, final String password) {
        // The retriever returns the same captured username and password every time the client asks
        // for credentials for token authentication.
        Client.ClientConfig.CredentialRetriever credentialRetriever = new Client.ClientConfig.CredentialRetriever() {

            @Override
            public UsernamePassword getCredentials() {
                UsernamePassword usernamePassword = new UsernamePassword();
                usernamePassword.setUsername(username);
                usernamePassword.setPassword(password);
                return usernamePassword;
            }
        };

        final Client.ClientConfig.Builder builder = Client.ClientConfig.builder()
                .tokenAuth(credentialRetriever).useJson()
                .serverUrl(url).useInternalApis(true)
                .verify("false")
                .ignoreHostName(true);

        final Client client = builder.build().newClient();

        return client;
    }

    /**
     * This will give folder path of $ALIVE_BASE/user
     * @return String of file path
     * @throws IOException if ALIVE_BASE is not set
     */
    private String getVropsHome() throws IOException {
        String aliveBase = System.getProperty("ALIVE_BASE");
        if (aliveBase == null) {
            throw new IOException("Alive Base is not set");
        }
        // The result ends with a separator, so the relative paths in SuiteClientConstants can be
        // appended directly; for example, ALIVE_BASE=/opt/x gives
        // /opt/x/user/conf/maintenanceuser.properties.
        return aliveBase + File.separator + "user" + File.separator;

    }

    /**
     * Stays null until the first call that needs the API, which then creates it through
     * initRestApiClient.
     */
    private Client client = null;
    private String restUsername = null;
    private String restPassword = null;
    private boolean passwordIsEncrypted = false;
    private String suite_api_url = null;
    private final Logger logger;

}
