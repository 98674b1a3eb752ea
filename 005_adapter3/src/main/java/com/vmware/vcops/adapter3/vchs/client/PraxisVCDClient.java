/*
 * Opens a vCloud Director session for one org and reads that org's virtual data centers. The
 * public constructor sends the adapter credentials as Basic auth to the session URI, keeps the
 * returned session document and authorization token, then reads the session links to record the
 * org-list, query and org URLs. getVdcTypeList reuses that token and org URL to fetch the org and
 * then each linked VDC. clone copies this session state into a new client with its own HTTP
 * helper, so the copy works without posting a new session.
 */
package com.vmware.vcops.adapter3.vchs.client;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcloud.api.rest.schema.LinkType;
import com.vmware.vcloud.api.rest.schema.OrgType;
import com.vmware.vcloud.api.rest.schema.SessionType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcops.adapter3.vchs.FatalRuntimeException;
import com.vmware.vcops.adapter3.vchs.VCHSAdapterBase;
import com.vmware.vcops.adapter3.vchs.VCHSUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.JAXB;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.log4j.Logger;

public class PraxisVCDClient extends VCDClient implements Cloneable
{
  public PraxisVCDClient( String sessionURI,
                          String orgName,
                          VCHSAdapterBase.AdapterInfo ainfo,
                          InstanceLoggerFactory loggerFactory,
                          SSLSocketFactory sslSocketFactory,
                          HostnameVerifier hostnameVerifier,
                          HttpCache httpCache )
  {
    super( "x-vcloud-authorization",
           null,
           null,
           loggerFactory,
           sslSocketFactory,
           hostnameVerifier,
           httpCache );

    logger = loggerFactory.getLogger( getClass( ) );
    this.ainfo = ainfo;
    this.loggerFactory = loggerFactory;
    this.httpCommon = new HttpClientCommon( loggerFactory, sslSocketFactory, hostnameVerifier, httpCache );
    this.httpCache = httpCache;
    // The order matters: postOrgSession reads ainfo and httpCommon, so both must be set first, and
    // initURLs reads the sessionType that postOrgSession stores. A failed login throws
    // FatalRuntimeException, so no instance is created.
    postOrgSession( sessionURI, orgName );
    initURLs( );
  }


  /**
   * Used only by clone; it posts no session and leaves ainfo and httpCommon unset, so clone must
   * fill them before the copy is used.
   */
  private PraxisVCDClient( InstanceLoggerFactory loggerFactory,
                           SSLSocketFactory sslSocketFactory,
                           HostnameVerifier hostnameVerifier,
                           HttpCache httpCache )
  {
    super( "x-vcloud-authorization",
           null,
           null,
           loggerFactory,
           sslSocketFactory,
           hostnameVerifier,
           httpCache );

    logger = loggerFactory.getLogger( getClass( ) );
    this.loggerFactory = loggerFactory;
    this.httpCache = httpCache;
  }


  @Override
  public PraxisVCDClient clone( )
  {
    PraxisVCDClient newpc;

    newpc = new PraxisVCDClient( loggerFactory, sslSocketFactory, hostnameVerifier, httpCache );
    newpc.ainfo = ainfo;
    newpc.VCD_API_VERSION = VCD_API_VERSION;
    // The copy gets its own HttpClientCommon, while sessionType and the vcdAuthToken StringBuffer
    // are shared by reference with this client.
    newpc.httpCommon = new HttpClientCommon( loggerFactory, sslSocketFactory, hostnameVerifier, httpCache );
    newpc.sessionType = sessionType;
    newpc.vcdAuthToken = vcdAuthToken;
    newpc.orgQueryURL = orgQueryURL;
    newpc.apiQueryURL = apiQueryURL;
    newpc.vcloudUrl = vcloudUrl;
    newpc.orgId = orgId;
    newpc.orgName = orgName;
    newpc.orgURL = orgURL;
    return ( newpc );
  }


  @Override
  public VdcType getVdc( )
  {
    return vdc;
  }


  /**
   * vdcType must be non-null, because its href is read at once.
   */
  public void setVdcType( VdcType vdcType )
  {
    vdc = vdcType;
    vdcHref = vdcType.getHref( );

  }


  /**
   * Relies on the token and orgURL set during construction or copied by clone, and returns null
   * when the org lookup fails.
   */
  public List<VdcType> getVdcTypeList( )
  {
    return getVDCs( vcdAuthToken.toString( ), orgURL );
  }


  // uses the given org URL instead of the org URL from the session type
  protected List<VdcType> getVdcTypeList( String orgAPIurl )
  {
    return getVDCs( vcdAuthToken.toString( ), orgAPIurl );
  }


  private void initURLs( )
  {
    //set the URLs based on the link types
    List<LinkType> linkTypes = sessionType.getLink( );
    Iterator<LinkType> iterator = linkTypes.iterator( );

    while( iterator.hasNext( ) )
    {
      LinkType linkType = iterator.next( );

      // Each branch checks the type for null first, since links without a media type can appear.
      // If a media type occurs more than once, the last matching link wins; if it never occurs,
      // its URL stays null.
      if( ( linkType.getType( ) != null ) && linkType.getType( ).equals( "application/vnd.vmware.vcloud.orgList+xml" ) )
      {
        orgQueryURL = linkType.getHref( );
      }

      else if( ( linkType.getType( ) != null ) && linkType.getType( ).equals( "application/vnd.vmware.vcloud.query.queryList+xml" ) )
      {
        apiQueryURL = linkType.getHref( );
        vcloudUrl = StringUtils.substringBefore( apiQueryURL, "/api/query" );
      }

      else if( ( linkType.getType( ) != null ) && linkType.getType( ).equals( "application/vnd.vmware.vcloud.org+xml" ) )
      {
        orgURL = linkType.getHref( );
        orgName = linkType.getName( );
        orgId = VCHSUtil.parseIdFromHref( orgURL );
      }

    }

  }


  private void postOrgSession( String sessionURI, String orgName )
  {
    String base64Auth = null;

    // With an org the principal is user@org, e.g. u, o and p encode "u@o:p"; without one it is
    // "u:p". getBytes uses the platform default charset.
    if( orgName != null )
      base64Auth = Base64.encodeBase64String( new String( ainfo.vcaUsername + "@" + orgName + ":" + ainfo.vcaPassword ).getBytes( ) );
    else
      base64Auth = Base64.encodeBase64String( new String( ainfo.vcaUsername + ":" + ainfo.vcaPassword ).getBytes( ) );

    try
    {
      CloseableHttpClient hclient = httpCommon.makeHttpClient( );

      HttpPost httppost = httpCommon.makeHttpPost( sessionURI );
      httppost.addHeader( "Authorization", "Basic " + base64Auth );//user authentication
      // Asks for API version 5.11 in the response; getVDCs sends the same Accept value.
      httppost.addHeader( "Accept", "application/*+xml;version=5.11" );
      CloseableHttpResponse response = hclient.execute( httppost );

      try
      {
        //get response data: look for the response codes we expect and throw exceptions for others
        int responseCode = response.getStatusLine( ).getStatusCode( );

        // Both 200 and 201 count as success.
        if( responseCode == HttpStatus.SC_CREATED || responseCode == HttpStatus.SC_OK )
        {
          // if successful, parse session info

          sessionType = JAXB.unmarshal( response.getEntity( ).getContent( ), SessionType.class );

          //retain the authorization token for use in API requests
          Header[] authHeaders = response.getHeaders( "x-vcloud-authorization" );
          // Only the first x-vcloud-authorization header is kept; if the response has none,
          // indexing [0] throws instead of storing a token.
          vcdAuthToken = new StringBuffer( authHeaders[0].getValue( ) );
        }
        else
        {
          String errorMessage = "HTTPS POST VCD session request failure " + sessionURI + ". Failed with response code " +
                                responseCode + " with message " + response.getStatusLine( ).getReasonPhrase( );

          if( responseCode == HttpStatus.SC_NOT_FOUND )
          {
            // a not-found session URI is only logged as a warning
            logger.warn( errorMessage );
          }
          else
          {
            logger.error( errorMessage );
          }
          // A 404 is logged as a warning and any other status as an error, but both end the login
          // with FatalRuntimeException. That unchecked exception is not caught by the IOException
          // handlers below.
          throw new FatalRuntimeException( errorMessage );
        }
      }
      finally
      {
        // Closes the response on every path, including after a failed status or a parse exception.
        response.close( );
      }
    }
    catch( ClientProtocolException ce )
    {
      // ClientProtocolException is a subclass of IOException, so its handler must come first to be
      // reached.
      String errorMessage = "HTTPS POST VCD session request failure " + sessionURI + " with error " +
                            ce.getMessage( );
      logger.error( "Exception occured in post sessions: " + ce.getMessage( ), ce );
      throw new FatalRuntimeException( errorMessage );
    }
    catch( IOException ie )
    {
      String errorMessage = "HTTPS POST VCD session request failure " + sessionURI + " with error " +
                            ie.getMessage( );
      logger.error( "Exception occured in post sessions: " + ie.getMessage( ), ie );
      throw new FatalRuntimeException( errorMessage );
    }
  }


  private List<VdcType> getVDCs( String vcloudAuthToken,
                                 String orgAPIurl )
  {
    try
    {
      // Stays null when no token is given, so the method then returns null instead of an empty
      // list.
      List<VdcType> vdcTypeCol = null;

      if( vcloudAuthToken != null )
      {
        vdcTypeCol = new ArrayList<VdcType>( );
        Map<String, String> headers = new HashMap<String, String>( );
        headers.put( "x-vcloud-authorization", vcloudAuthToken );
        headers.put( "Accept", "application/*+xml;version=5.11" );
        OrgType orgType = httpCommon.getObject( orgAPIurl, OrgType.class, headers, Constants.APIFORMAT.XML );

        // A missing org yields null, not an empty list.
        if( orgType == null )
        {
          logger.error( "No orgs received from VCD for org " + orgAPIurl );
          return null;
        }
        List<LinkType> orgLinkTypes = orgType.getLink( );

        for( LinkType linkType : orgLinkTypes )
        {
          // Failures are caught per link, so one unreadable VDC, or a link with a null type, is
          // logged and skipped while the other VDCs are still collected.
          try
          {
            if( linkType.getType( ).equals( "application/vnd.vmware.vcloud.vdc+xml" ) )
            {
              Map<String, String> vdcHeaders = new HashMap<String, String>( );
              vdcHeaders.put( "x-vcloud-authorization", vcloudAuthToken );
              vdcHeaders.put( "Accept", "application/*+xml;version=5.11" );
              VdcType vdcType = httpCommon.getObject( linkType.getHref( ), VdcType.class, headers, Constants.APIFORMAT.XML );
              vdcTypeCol.add( vdcType );
            }
          } catch( Exception e )
          {
            logger.error( "Exception occurred in GET vdc for link " + linkType.getHref( ), e );
          }
        }
      }

      return vdcTypeCol;
    }
    catch( ClientProtocolException e )
    {
      logger.error( "Exception occured in querying VDCs: " + e.getMessage( ), e );
    }
    catch( IOException e )
    {
      logger.error( "Exception occured in querying VDCs: " + e.getMessage( ), e );
    }
    // Reached only after an IO failure on the org request; per-VDC failures never get here.
    return null;
  }

  /**
   * Set by postOrgSession; its links feed initURLs.
   */
  protected SessionType sessionType = null;

  /**
   * This field and the three after it stay null when the session has no link of the matching media
   * type.
   */
  protected String apiQueryURL = null;

  protected String orgQueryURL = null;

  protected String orgURL = null;

  protected String orgName = null;

  protected String orgId = null;

  private Logger logger = null;

  private InstanceLoggerFactory loggerFactory = null;

  /**
   * Created per instance, and clone gives each copy a fresh one.
   */
  private HttpClientCommon httpCommon = null;

  private HttpCache httpCache;

  private VCHSAdapterBase.AdapterInfo ainfo;

}
