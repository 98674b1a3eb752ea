package com.vmware.vcops.adapter3.vchs.client;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.security.Crypt;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.ops.api.client.Client;
import com.vmware.ops.api.client.controllers.ApiVersionsClient;
import com.vmware.ops.api.client.controllers.ResourcesClient;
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

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * Client for the vROps Suite REST API. It uses the maintenance user from a local properties file
 * and the host from the locators setting, both found under ALIVE_BASE. The REST client is built on
 * first use and then reused.
 */
public class SuiteClient
{
  private Client client = null;

  private String restUsername = null;
  private String restPassword = null;
  private boolean passwordIsEncrypted = false;

  private String suite_api_url = null;

  private final Logger logger;


  public SuiteClient( InstanceLoggerFactory loggerFactory ) throws IOException, ConfigurationException
  {
    logger = loggerFactory.getLogger( SuiteClient.class );
    
    // Throws IOException when the ALIVE_BASE system property is not set.
    String vropsHome = getVropsHome( );

    // Get the maintenance user credentials from file, the password is decrypted when the client is created
    PropertiesConfiguration maintenanceCredProps = new PropertiesConfiguration( vropsHome +
                                                                                SuiteClientConstants.MAINTENANCE_CREDENTIALS_PATH );

    // With this set, a missing username, password or locators key throws instead of returning
    // null. "encrypted" has a default, so it may be absent and then counts as true.
    maintenanceCredProps.setThrowExceptionOnMissing( true );
    restUsername = maintenanceCredProps.getString( "username" );
    restPassword = maintenanceCredProps.getString( "password" );
    // Any value other than "true" (ignoring case) means the password is stored as plain text.
    passwordIsEncrypted = Boolean.valueOf( maintenanceCredProps.getString( "encrypted", "true" ) ).booleanValue( );

    PropertiesConfiguration gemfireProps = new PropertiesConfiguration( vropsHome +
                                                                        SuiteClientConstants.GEMFIRE_PROPERTIES_PATH.toString( ) );
    gemfireProps.setThrowExceptionOnMissing( true );
    // For example, "hostA:1234,hostB:1234" becomes "hostA".
    String hostname = gemfireProps.getString( "locators" );

    // If multiple locators, get the first one
    if( hostname.contains( "," ) )
      hostname = hostname.split( "," )[0];
    // If port is also specified, strip it
    if( hostname.contains( ":" ) )
      hostname = hostname.split( ":" )[0];

    // The API URL uses the default HTTPS port, whatever port the locator names.
    suite_api_url = "https://" + hostname + "/suite-api";
  }


  /**
   * Find VROPs Resources based on the adapter and resource kind
   * 
   * @param adapterKind
   *          - String, who's resources we need to obtain
   * @param resourceKinds
   *          - a list of resource kinds we're looking for.
   * @return collection of ResourceDtos
   */
  public Collection<ResourceDto> getVropsResourceDtos( String adapterKind, String[] resourceKinds )
  {
    // Never returns null. An error is thrown rather than returning the pages gathered so far.
    Collection<ResourceDto> result = new ArrayList<ResourceDto>( );
    // Initialize REST API client
    if( client == null )
    {
      initRestApiClient( false );
    }

    // Grab resources client
    ResourcesClient resourceClient = client.resourcesClient( );
    try
    {
      ResourceQuery resourceQuery = new ResourceQuery( );
      resourceQuery.setAdapterKind( new String[]
      { adapterKind } );
      resourceQuery.setResourceKind( resourceKinds );
      // Resources in any of these states and collection statuses are included.
      resourceQuery.setResourceState( new ResourceState[]
      { ResourceState.STOPPED, ResourceState.STARTED, ResourceState.MAINTAINED,
        ResourceState.MAINTAINED_MANUAL } );
      resourceQuery.setResourceStatus( new ResourceDataCollectionStatus[]
      { ResourceDataCollectionStatus.DATA_RECEIVING, ResourceDataCollectionStatus.OLD_DATA_RECEIVING,
        ResourceDataCollectionStatus.UNKNOWN, ResourceDataCollectionStatus.NONE,
        ResourceDataCollectionStatus.NO_DATA_RECEIVING } );

      PageInfo pageInfo = new PageInfo( );

      // Starting totalCount at 1 makes the first page always load; after that the server's total
      // decides. currentCount adds the page size, not the number of items received. For example, a
      // total of 250 with page size 100 stops after three pages, at 300.
      int totalCount = 1; // To trigger the while loop
      int currentCount = 0; // Count of response documents so far

      // Execute query, get/process all results, in paginated fashion
      while( currentCount < totalCount )
      {
        ResourceDto.ResourceDtoList resources = resourceClient.getResources( resourceQuery, pageInfo );
        if( resources == null )
        {
          // A null page ends the search early with the results gathered so far.
          return result;
        }

        totalCount = resources.getPageInfo( ).getTotalCount( );
        currentCount += resources.getPageInfo( ).getPageSize( );
        pageInfo.setPage( pageInfo.getPage( ) + 1 );// Grab next page

        result.addAll( resources.getResourceList( ) );
      }
    }
    catch( Exception e )
    {
      logger.error( "Failed to lookup resources via RESTful API: " + e.getMessage( ) );
      throw new RuntimeException( "Failed to lookup resources via RESTful API", e );
    }
    return result;
  }


  /**
   * Find VROPs Resources related to a resource by the given relationship type
   * 
   * @param adapterKind
   *          - not used
   * @param id
   *          - UUID of the VROPs resource whose relationships are looked up
   * @param type
   *          - the relationship type
   * @return collection of ResourceDtos
   */
  public Collection<ResourceDto> getVropsRelationshipDtos( String adapterKind, UUID id, RelationshipType type )
  {
    // Uses the same paging as getVropsResourceDtos. adapterKind is not read.
    Collection<ResourceDto> result = new ArrayList<ResourceDto>( );
    // Initialize REST API client
    if( client == null )
    {
      initRestApiClient( false );
    }

    // Grab resources client
    ResourcesClient resourceClient = client.resourcesClient( );

    try
    {
      PageInfo pageInfo = new PageInfo( );

      int totalCount = 1; // To trigger the while loop
      int currentCount = 0; // Count of response documents so far

      // Execute query, get/process all results, in paginated fashion
      while( currentCount < totalCount )
      {
        ResourceDto.ResourceRelationDto resources = resourceClient.getRelationships( id, type, pageInfo );
        if( resources == null )
        {
          return result;
        }

        totalCount = resources.getPageInfo( ).getTotalCount( );
        currentCount += resources.getPageInfo( ).getPageSize( );
        pageInfo.setPage( pageInfo.getPage( ) + 1 );// Grab next page
        result.addAll( resources.getResourceList( ) );
      }
    }
    catch( Exception e )
    {
      logger.error( "Failed to lookup resources via RESTful API: " + e.getMessage( ) );
      throw new RuntimeException( "Failed to lookup relationships via RESTful API", e );
    }
    return result;
  }


  /**
   * Find VROPs Resources based on the adapter and resource kind
   * 
   * @param adapterKind
   *          - String, who's resources we need to obtain
   * @param resourceKinds
   *          - a list of resource kinds we're looking for.
   * @return list of resource keys
   */
  public List<ResourceKeyExt> getVropsResourceKeys( String adapterKind, String[] resourceKinds )
  {
    // Throws when the lookup fails.
    Collection<ResourceDto> resourceDtoList = getVropsResourceDtos( adapterKind, resourceKinds );
    return convertResourceDtosToKeys( resourceDtoList );
  }


  /**
   * Convert from Platform API ResourceKeys to Adapter SDK ResourceKeys
   * 
   * @param resourceDtoList
   *          collection containing Platform API ResourceDtos representing resources
   * @return list of resource keys
   */
  public List<ResourceKeyExt> convertResourceDtosToKeys( Collection<ResourceDto> resourceDtoList )
  {
    List<ResourceKeyExt> resourceKeyList = new ArrayList<ResourceKeyExt>( );
    // resourceDtoList must not be null.
    for( ResourceDto dto : resourceDtoList )
    {
      resourceKeyList.add( convertPlatformResourceToCommonResourceExt( dto ) );
    }

    return resourceKeyList;
  }


  /**
   * Grabs the properties of the vrops resource with the given uuid that the
   * caller is interested in, if available
   * 
   * @param properties
   * @param uuid
   * @return map of property names to values
   */
  public Map<String, String> fetchPropertyValueFromVrops( Set<String> properties,
                                                          UUID uuid )
  {
    // Returns an empty map for a null uuid or a failed lookup. Only names in properties are kept,
    // and if a name repeats, the later value wins.
    Map<String, String> propertyValueMap = new HashMap<String, String>( );

    if( uuid == null )
    {
      return propertyValueMap;
    }

    ResourceProperties resourceProps = getVropsResourceProperties( uuid );

    if( resourceProps == null || resourceProps.getResourceProperties( ) == null )
    {
      return propertyValueMap; // empty map
    }
    else
    {
      Iterator<NameValuePair> iterator = resourceProps.getResourceProperties( ).iterator( );
      while( iterator.hasNext( ) )
      {
        NameValuePair nvp = iterator.next( );
        if( properties.contains( nvp.getName( ) ) )
        {
          propertyValueMap.put( nvp.getName( ), nvp.getValue( ) );
          logger.debug( "For vROPs resource, found property: " + nvp.getName( ) );
        }
      }
    }
    return propertyValueMap;
  }


  /**
   * Obtain the latest stats on a VROPs resource
   * 
   * @param uuid
   *          - UUID of the VROPs resource
   * @param statKeyIds
   *          - the platform statkeys
   * @return latest stats, or null on failure
   */
  public List<Stat.ResourceStats> getLatestStatsOnResource( UUID uuid, String[] statKeyIds )
  {
    // Returns null for a null uuid or on any REST error.
    if( uuid == null )
    {
      return null;
    }

    // Initialize REST API client
    if( client == null )
    {
      initRestApiClient( false );
    }

    // Grab resources client
    ResourcesClient resourceClient = client.resourcesClient( );

    try
    {
      // Execute query for the latest sample only
      LatestStatQuery lsq = new LatestStatQuery( );
      // One sample per stat key, so only the latest value comes back.
      lsq.setMaxSamples( 1 );
      lsq.setStatKey( statKeyIds );

      Stat.ResourcesStats resourcesStats = resourceClient.getLatestStats( uuid, lsq );
      return resourcesStats.getValues( );
    }
    catch( Exception e )
    {
      logger.error( "Failed to lookup resource stats via RESTful API: " + e.getMessage( ) );
    }
    return null;
  }


  /**
   * Obtain a bulk query of stats for multiple resources at a time (based on UUIDs)
   * 
   * @param uuids
   *          - array of UUIDs to obtain stats from
   * @param statKeyIds
   *          - array of stat keys to request from the resources
   * @return latest stats, or null on failure
   */

  public List<Stat.ResourceStats> getLatestStatsOnResources( UUID[] uuids, String[] statKeyIds )
  {
    // Fetches stats for all uuids in one request. Returns null for null uuids or on any error.
    if( uuids == null )
    {
      return null;
    }

    // Initialize REST API client
    if( client == null )
    {
      initRestApiClient( false );
    }

    // Grab resources client
    ResourcesClient resourceClient = client.resourcesClient( );

    try
    {
      // Execute query for the latest sample only
      LatestStatQuery lsq = new LatestStatQuery( );
      lsq.setMaxSamples( 1 );
      lsq.setStatKey( statKeyIds );
      lsq.setResourceId( uuids );

      Stat.ResourcesStats resourcesStats = resourceClient.getLatestStats( lsq );
      return resourcesStats.getValues( );
    }
    catch( Exception e )
    {
      logger.error( "Failed to lookup resources stats via RESTful API: " + e.getMessage( ) );
    }
    return null;
  }


  /**
   * Obtain the current API version of VROPs
   * 
   * @return current version, or null on failure
   */
  public ApplicationVersion getVersionInfoFromVrops( )
  {
    if( client == null )
    {
      initRestApiClient( false );
    }

    ApiVersionsClient apiClient = client.apiVersionsClient( );
    try
    {
      return apiClient.getCurrentVersion( );
    }
    catch( Exception ex )
    {
      logger.error( "Failed to lookup current api version from vrops: " + ex.getMessage( ) );
      return null;
    }
  }


  /**
   * Sends stats to vrops for resource with uuid
   * 
   * @param sourceAdapterKind
   *          - the adapterKind that is the source of the stats
   * @param uuid
   *          - UUID of the vROPs resource to add to
   * @param statContents
   *          - the stats that should be appended to the resource
   */
  public void updateStatsOnResource( String sourceAdapterKind, UUID uuid, StatContents statContents )
  {
    // Unlike the lookups, this has no try block, so REST errors reach the caller.
    // sourceAdapterKind is not read.
    if( uuid == null )
    {
      return;
    }

    // Initialize REST API client
    if( client == null )
    {
      initRestApiClient( false );
    }

    ResourcesClient resourceClient = client.resourcesClient( );
    resourceClient.addStats( uuid, statContents, false );

    logger.debug( "Updated stats on vrops resource with UUID: " + uuid.toString( ) );
  }


  /**
   * Sends properties to vrops for resource with uuid
   * 
   * @param sourceAdapterKind
   *          - the adapterKind that is the source of the stats
   * @param uuid
   *          - UUID of the vROPs resource to add to
   * @param propContents
   *          - the properties that should be added to the resource
   */
  public void updatePropsOnResource( String sourceAdapterKind, UUID uuid, PropertyContents propContents )
  {
    // As in updateStatsOnResource, REST errors reach the caller, and sourceAdapterKind is not
    // read.
    if( uuid == null )
    {
      return;
    }

    // Initialize REST API client
    if( client == null )
    {
      initRestApiClient( false );
    }

    ResourcesClient resourceClient = client.resourcesClient( );
    resourceClient.addProperties( uuid, propContents );

    logger.debug( "Updated properties on vrops resource with UUID: " + uuid.toString( ) );
  }


  /**
   * Convert from the Platform API ResourceKey to the VCOPs Adapter SDK ResourceKey
   * 
   * @param resKey
   *          - Platform API ResourceKey representing a resource in the VROPs platform
   * @return ResourceKey - representing a resource in the Adapter SDK
   */
  public ResourceKey convertPlatformResourceToCommonResource( com.vmware.ops.api.model.resource.ResourceKey resKey )
  {
    // Carries over the name, resource kind, adapter kind and identifiers with their uniqueness
    // flags.
    ResourceKey resourceKey = new ResourceKey( resKey.getName( ), resKey.getResourceKindKey( ), resKey.getAdapterKindKey( ) );

    for( ResourceIdentifier rid : resKey.getResourceIdentifiers( ) )
    {
      ResourceIdentifierConfig resourceIdent = new ResourceIdentifierConfig( rid.getName( ), rid.getValue( ), rid.isUniquelyIdentifying( ) );
      resourceKey.addIdentifier( resourceIdent );
    }

    return resourceKey;
  }


  public ResourceKeyExt convertPlatformResourceToCommonResourceExt( ResourceDto dto )
  {
    // Keeps the vROps UUID so later calls can address the resource directly.
    ResourceKeyExt keyExt = new ResourceKeyExt( convertPlatformResourceToCommonResource( dto.getResourceKey( ) ) );
    keyExt.setUuid( dto.getIdentifier( ) );

    return keyExt;
  }


  /**
   * Obtain the properties from a resource in VROPs DB
   * 
   * @param uuid
   *          - the UUID of the VROPs resource to obtain properties from
   * @return ResourceProperties representing properties collected by VROPs
   */
  protected ResourceProperties getVropsResourceProperties( UUID uuid )
  {
    if( uuid == null )
    {
      return null;
    }

    // Initialize REST API client
    if( client == null )
    {
      initRestApiClient( false );
    }

    ResourcesClient resourceClient = client.resourcesClient( );

    try
    {
      ResourceProperties resourceProperties = resourceClient.getResourceProperties( uuid );
      return resourceProperties;
    }
    catch( Exception e )
    {
      logger.error( "Failed to lookup resource properties via RESTful API: " + e.getMessage( ) );
      return null;
    }
  }


  /**
   * Initialize the REST API Client interface to be used in this class.
   * 
   * @param useUnsupported
   *          - if set to true, it sets the X-vRealizeOps-API-use-unsupported:true key-value pair in the header. This is required
   *          for access to APIs that currently have unsupported status
   */
  protected void initRestApiClient( Boolean useUnsupported )
  {
    // The password is decrypted each time a client is built, so the stored value can stay
    // encrypted.
    String passwd;
    try
    {
      passwd = passwordIsEncrypted ? Crypt.getDefaultCrypt( ).decrypt( restPassword ) : restPassword;
    }
    catch( IOException e )
    {
      throw new UncheckedIOException( e );
    }

    Client.ClientConfig.Builder builder = Client.ClientConfig.builder( ).basicAuth( restUsername, passwd ).serverUrl( suite_api_url );
    // useUnsupported is unboxed here, so it must not be null.
    if( useUnsupported )
    {
      builder.addHeader( "X-vRealizeOps-API-use-unsupported", "true" );
    }

    // Replaces any earlier client. Every call in this class passes false.
    client = builder.build( ).newClient( );
  }


  /**
   * The returned path ends with a separator, so the relative paths in SuiteClientConstants can be
   * appended directly.
   */
  private String getVropsHome( ) throws IOException
  {
    String aliveBase = System.getProperty( "ALIVE_BASE" );
    if( aliveBase == null )
    {
      throw new IOException( "Alive Base is not set" );
    }

    return aliveBase + File.separator + "user" + File.separator;
  }
}
