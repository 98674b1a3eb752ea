/*
 * Reports the status of the local slice and of the cluster it belongs to. The local slice's state
 * comes from an ordered list of status finders, its collector state from the suite API service,
 * and its install result from firstboot marker files. Cluster status is gathered by sending a GET
 * to "/sysadmin/slice/status" on each slice through HttpMapFunction, parsing each reply into a
 * SliceStatusInfo and folding the per-slice states into one cluster state in
 * adjustClusterAttributes. The collaborators are injected through setters, and they must be set
 * before any query method runs.
 */
package com.vmware.vcops.casa.sysadmin.status;

import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;

public class StatusService
{
   private static final Logger log = LoggerFactory.getLogger( StatusService.class );

   private CasaClusterManager casaClusterManager;

   private WebappInfo webappInfo;

   private HttpMapFunctionConfig httpMapFunctionConfig;

   /**
    * Tried in list order by findSliceState, so an earlier finder wins over any later finder that
    * would also match.
    */
   private List< StatusFinder > finders = null;

   private SuiteProps suiteProps;
   
   private SuiteApiService suiteApiService;

   /**
    * Returns the result of the first finder that gives a non-null answer. If the list is empty or
    * every finder returns null, it throws a CasaException instead of returning null.
    */
   public SliceStatusInfo findSliceState()
   {
      for ( StatusFinder finder : finders )
      {
         SliceStatusInfo fr = finder.find();

         if ( fr != null )
         {
            return fr;
         }
      }

      /*
       * Programmatic Error - Should have at least one finder that recognizes
       * the state.
       */
      throw new CasaException( "Could not determine slice status" );
   }

   public SliceControllerStatus getSliceControllerState()
   {
      String ip = casaClusterManager.getLocalSliceAddress();

      return getSliceControllerState( ip );
   }

   /**
    * Gives UP when areNodeCollectorsUp returns true for the address and DOWN otherwise. Any
    * exception is logged twice, once as a message and once with its stack trace, then rethrown
    * unchanged so the caller still sees the failure.
    */
   public SliceControllerStatus getSliceControllerState(String ip)
   {
	  try
      {
		 if ( suiteApiService.areNodeCollectorsUp( ip ) )
         {
            return new SliceControllerStatus().setSliceState( SliceControllerStatus.CollectorState.UP );   
         }
         else
         {
            return new SliceControllerStatus().setSliceState( SliceControllerStatus.CollectorState.DOWN );   
         }
      }
      catch ( Exception e )
      {
         log.error( "Can't find collector info. " + e.getMessage() );
         log.error( "Collector check stack trace", e );
        throw e;
      }
   }

   public SliceInstallInfo findSliceInstallState()
   {
      String logDir = this.getFirstbootLogDir();

      // Both marker names sit under the same firstboot log directory, for example
      // "<dir>/succeeded" and "<dir>/failed".
      String succeededFile = logDir + File.separator + "succeeded";
      String failedFile = logDir + File.separator + "failed";
      
      // The success marker is checked first, so if both files exist the install is reported as
      // SUCCEEDED.
      if ( new File( succeededFile ).exists() )
      {
         log.info( "Found file '" + succeededFile + "'. Install was successful." );
         
         return new SliceInstallInfo().setFirstbootStatus( SliceInstallInfo.Status.SUCCEEDED )
                                      .setInstallStatus( SliceInstallInfo.Status.SUCCEEDED );
      }
      else if ( new File( failedFile ).exists() )
      {
         log.info( "Found file '" + failedFile +"'. Install was not successful." );

         return new SliceInstallInfo().setFirstbootStatus( SliceInstallInfo.Status.FAILED )
                                      .setInstallStatus( SliceInstallInfo.Status.FAILED );
      }

      log.info( "Did not find a firstboot result file.  Install state is unknown." );
      
      // When neither marker exists, both the firstboot status and the install status are UNKNOWN,
      // not FAILED.
      return new SliceInstallInfo().setFirstbootStatus( SliceInstallInfo.Status.UNKNOWN )
                                   .setInstallStatus( SliceInstallInfo.Status.UNKNOWN );
   }

   /**
    * On Windows the path is built from the STORAGE suite property plus "log" and "firstboot".
    * Elsewhere it is the ROOT_DIR system property followed by "/var/log/firstboot", so ROOT_DIR
    * "/opt/x" gives "/opt/x/var/log/firstboot".
    */
   public String getFirstbootLogDir()
   {
      String logDir;
      if ( SystemUtils.IS_OS_WINDOWS )
      {
         logDir = suiteProps.getValue( SuiteProps.PropertyName.STORAGE ) + File.separator + "log" + File.separator + "firstboot";
      }
      else
      {
         logDir = System.getProperty( "ROOT_DIR", "" ) + "/var/log/firstboot"; 
      }
      log.info( "firstboot log dir: {}", logDir );
      return logDir;
   }

   
   public ClusterStatusInfo findClusterInfo()
   {
      // Only active members are polled here, while the other cluster-wide methods use
      // getClusterMembers.
      Set< String > targets = casaClusterManager.getActiveClusterMembers();
      return findClusterInfo( targets );
   }

   /**
    * Find cluster info for the subset of the cluster represented by the given targets.
    * 
    * @param targets addresses of the slices to poll
    * @return the combined status of the polled slices
    */
   public ClusterStatusInfo findClusterInfo(
         Set< String > targets )
   {
      // A null set and an empty set are both rejected with a CasaException before any request is
      // sent.
      if ( null == targets )
      {
         throw new CasaException( "Target nodes are null." );
      }
      
      String[] slices = new String[ targets.size() ];

      slices = targets.toArray( slices );

      if ( slices.length == 0 )
      {
         /* Programmatic Error */
         throw new CasaException( "Slice not member" );
      }

      HttpMapFunction f =
            new HttpMapFunction( slices, RequestMethod.GET, "/sysadmin/slice/status", null, null, webappInfo,
                  httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory() );

      // One response per polled slice is read below, and each one is turned into a link plus a
      // status.
      HttpMapResponse[] responses = f.execute();

      ClusterStatusInfo result = new ClusterStatusInfo();

      for ( HttpMapResponse resp : responses )
      {
         Link link =
               new Link().setRel( "slice_status" )
                     .setHref( webappInfo.formUrl( resp.getSliceAddress(), "/sysadmin/slice/status" ) );

         // Stays UNKNOWN unless the slice answered 200 with a document that
         // SliceStatusInfo.valueOf can parse, so unreachable or failing slices count as UNKNOWN.
         Status sliceStatus = Status.UNKNOWN;

         if ( resp.getHttpCode() == HttpStatus.OK.value() )
         {
            try
            {
               SliceStatusInfo fromSlice = SliceStatusInfo.valueOf( resp.getDocument() );
               sliceStatus = fromSlice.getSliceState();
            }
            catch ( InstantiationException e )
            {
               log.warn( "Could not parse, doc=" + resp.getDocument() );
            }
         }
         else
         {
        	 int statusCode = resp.getHttpCode();
        	 String reasonPhrase = "Invalid HTTP status code";
        	 // HttpStatus.valueOf throws IllegalArgumentException for codes it has no constant
        	 // for, so such codes keep the fallback phrase in the log line.
        	 try {
        		 reasonPhrase = HttpStatus.valueOf(statusCode).getReasonPhrase();
        	 }catch(IllegalArgumentException e) {};
        	 log.warn("Received unexpected HTTP status code: " + statusCode + ": " + reasonPhrase);
         }
         log.debug( "From address=" + resp.getSliceAddress() + ", sliceStatus=" + sliceStatus );
         result.addSlice( sliceStatus, link );
      }

      // Must run after every slice has been added, because the cluster state is derived from the
      // complete set of slice states.
      adjustClusterAttributes( result );

      return result;
   }

   /**
    * Lists the status of all cluster members, including nodes being added, and ignores the status of any nodes
    * that are offline or unknown.
    *  
    * @return the combined status of the remaining slices
    */
   public ClusterStatusInfo findClusterStatusInfoIgnoreOfflineAndUnknownNodesIncludingAddingNodes()
   {
      ClusterStatusInfo result = new ClusterStatusInfo();
      // Uses all cluster members, not only the active ones, which is how nodes still being added
      // get included.
      Set<String> targets = casaClusterManager.getClusterMembers();

      String[] slices = new String[ targets.size() ];
      slices = targets.toArray( slices );

      if ( slices.length == 0 )
      {
         /* Programmatic Error */
         throw new CasaException( "Slice not member" );
      }

      HttpMapFunction f =
            new HttpMapFunction( slices, RequestMethod.GET, "/sysadmin/slice/status", null, null, webappInfo,
                  httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory() );

      HttpMapResponse[] responses = f.execute();

      for ( HttpMapResponse resp : responses )
      {
         Link link =
               new Link().setRel( "slice_status" )
                     .setHref( webappInfo.formUrl( resp.getSliceAddress(), "/sysadmin/slice/status" ) );

         // As in findClusterInfo, a missing or unparsable reply leaves the status UNKNOWN, and
         // that case is then dropped by the filter below.
         Status sliceStatus = Status.UNKNOWN;

         if ( resp.getHttpCode() == HttpStatus.OK.value() )
         {
            try
            {
               SliceStatusInfo fromSlice = SliceStatusInfo.valueOf( resp.getDocument() );

               sliceStatus = fromSlice.getSliceState();
               
            }
            catch ( InstantiationException e )
            {
               log.warn( "Could not parse, doc=" + resp.getDocument() );
            }
         }
         else
         {
        	 int statusCode = resp.getHttpCode();
        	 String reasonPhrase = "Invalid HTTP status code";
        	 try {
        		 reasonPhrase = HttpStatus.valueOf(statusCode).getReasonPhrase();
        	 }catch(IllegalArgumentException e) {};
        	 log.warn("Received unexpected HTTP status code: " + statusCode + ": " + reasonPhrase);
         }
         log.debug( "From address=" + resp.getSliceAddress() + ", sliceStatus=" + sliceStatus );
         
         // OFFLINE and UNKNOWN slices never reach the result, so the cluster state below cannot
         // come out UNKNOWN from a slice. If every slice is filtered out, no slice matches any
         // rule and the state falls to the OFFLINE default.
         if(!(Status.OFFLINE.equals(sliceStatus) || Status.UNKNOWN.equals(sliceStatus)))
         {
             result.addSlice( sliceStatus, link );
         } 
         else 
         {
        	 log.info("Intentionally ignoring {}'s status because it is {}.", resp.getSliceAddress(), sliceStatus);
         }
      }
      

      adjustClusterAttributes( result );

      return result;
   }
   
   /**
    * Polls a single slice. It returns that slice's state, or UNKNOWN when the reply is not 200 or
    * cannot be parsed.
    */
   public Status getSliceStatus(String slice)
   {
	   if (null != slice && !slice.isEmpty())
	   {
	      HttpMapFunction f =
	            new HttpMapFunction( new String[]{slice}, RequestMethod.GET, "/sysadmin/slice/status", null, null, webappInfo,
	                  httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory() );
	
	      HttpMapResponse[] responses = f.execute();
	
	      for ( HttpMapResponse resp : responses )
	      {
	         if ( resp.getHttpCode() == HttpStatus.OK.value() )
	         {
	            try
	            {
	               SliceStatusInfo fromSlice = SliceStatusInfo.valueOf( resp.getDocument() );
	               // A parsed reply from any other address throws a CasaException, and the catch
	               // below does not stop it because it only handles InstantiationException.
	               if(slice.equals(resp.getSliceAddress())) 
	               {
	            	   return fromSlice.getSliceState();	            	   
	               } 
	               else 
	               {
	            	   throw new CasaException("Irrelevant response received while seeking for the state of the slice: " + slice);
	               }
	            }
	            catch ( InstantiationException e )
	            {
	               log.warn( "Could not parse, doc=" + resp.getDocument() );
	            }
	         }
	         else
	         {
	        	 int statusCode = resp.getHttpCode();
	        	 String reasonPhrase = "Invalid HTTP status code";
	        	 try {
	        		 reasonPhrase = HttpStatus.valueOf(statusCode).getReasonPhrase();
	        	 }catch(IllegalArgumentException e) {};
	        	 log.warn("Received unexpected HTTP status code: " + statusCode + ": " + reasonPhrase);
	         }
	      }
      
	   } 
	   else 
	   {
		  // A null or empty address is rejected before any request is made.
		  throw new CasaException("Slice is empty or null");
	   }
      
      return Status.UNKNOWN;
   }


   /**
    * Like findClusterInfo, but returns the raw status responses of all cluster members.
    * 
    * @return the responses of all cluster members
    */
   public HttpMapResponse[] findSliceInfoAcrossCluster()
   {
      // Returns the replies unparsed, so the caller must check each HTTP code and parse each
      // document itself.
      Set< String > targets = casaClusterManager.getClusterMembers();

      String[] slices = new String[targets.size()];

      slices = targets.toArray( slices );

      if ( slices.length == 0 )
      {
         /* Programmatic Error */
         throw new CasaException( "Slice not member" );
      }

      HttpMapFunction f =
            new HttpMapFunction( slices, RequestMethod.GET, "/sysadmin/slice/status", null, null, webappInfo,
                  httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory() );

      HttpMapResponse[] responses = f.execute();

      return responses;
   }

   /**
    * Given a list of slices and a status, see if the given slices match that same status, but don't throw an exception
    * if they don't; just return true or false
    * @param slices addresses of the slices to check
    * @param statusToMatch the status every slice must report
    * @return true if every slice reported the given status
    */
   public boolean doSlicesMatchGivenStatus(String[] slices, Status statusToMatch)
   {
      // Every slice in the array is polled with the configured GET timeout.
      HttpMapFunction f =
            new HttpMapFunction( slices, RequestMethod.GET, "/sysadmin/slice/status", null, null, webappInfo,
                  httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory() );

      HttpMapResponse[] responses = f.execute();
      
      int matchCount = 0;
      // Only replies with code 200 that parse and match exactly add to the count, so any error,
      // timeout or parse failure makes the method return false.
      for ( HttpMapResponse resp : responses )
      {
         if ( resp.getHttpCode() == HttpStatus.OK.value() )
         {
            try
            {
               SliceStatusInfo sliceStatusInfo = SliceStatusInfo.valueOf( resp.getDocument() );
               if (sliceStatusInfo.getSliceState() == statusToMatch)
               {
                  matchCount++;
               }
            }
            catch ( InstantiationException e )
            {
               log.warn( "Could not read result: {}", e );
               log.info( "Could not read result", e );
            }
         }
      }
      
      // Compares the count to the number of requested slices. For two slices where one reports the
      // status and the other answers 503, 1 != 2 gives false.
      return (matchCount == slices.length);
   }
   
   /**
    * Calculates the cluster state based on all slice states.
    * 
    * @param info the cluster status to update
    */
   void adjustClusterAttributes(
         ClusterStatusInfo info )
   {
      // The rules below are checked in order and the first match wins. Any UNKNOWN slice overrides
      // everything, unanimous states come next, and mixed states follow. For example {ONLINE,
      // OFFLINE} skips the unanimity checks and, since no slice is WAITING_FOR_ANALYTICS, reaches
      // the partly-offline rule, giving WAITING_FOR_ANALYTICS. {ONLINE, STARTING} gives STARTING.
      ClusterStatusInfo.SliceState[] sliceStates = info.getSliceStates();

      if ( areAnySlicesInGivenState( sliceStates, Status.UNKNOWN ) )
      {
         info.setClusterState( Status.UNKNOWN );
      }
      else if ( areAllSlicesInGivenState( sliceStates, Status.OFFLINE ) )
      {
         info.setClusterState( Status.OFFLINE );
      }
      else if ( areAllSlicesInGivenState( sliceStates, Status.ONLINE ) )
      {
         info.setClusterState( Status.ONLINE );
      }
      else if ( areAllSlicesInGivenState( sliceStates, Status.READY_TO_START ) )
      {
         info.setClusterState( Status.READY_TO_START );
      }
      else if ( areAllSlicesInGivenState( sliceStates, Status.STARTING ) )
      {
         info.setClusterState( Status.STARTING );
      }
      else if ( areAnySlicesInGivenState( sliceStates, Status.WAITING_FOR_ANALYTICS ) )
      {
         // Checked before the partly-offline and partly-starting rules, so one slice waiting for
         // analytics decides the cluster state when the others are mixed.
         info.setClusterState( Status.WAITING_FOR_ANALYTICS );
      }
      else if ( areAnySlicesInGivenState( sliceStates, Status.OFFLINE ) )
      {
         /* Some nodes offline, but not all slices offline. */
         info.setClusterState( Status.WAITING_FOR_ANALYTICS );
      }
      else if ( areAnySlicesInGivenState( sliceStates, Status.STARTING ) )
      {
         /* Some nodes starting, but not all slices starting. */
         info.setClusterState( Status.STARTING );
      }
      else if ( areAnySlicesInGivenState( sliceStates, Status.READY_TO_START ) )
      {
         /* Some nodes ready to start, but not all of them. */
         info.setClusterState( Status.READY_TO_START );
      }
      else
      { /* Default case. */
         // Reached when there are no slices at all, or when the states present match none of the
         // rules above.
         info.setClusterState( Status.OFFLINE );
      }
   }

   /*
    * Return true if all HAVE at least one slice AND those slices are in passed
    * state
    */
   private boolean areAllSlicesInGivenState(
         ClusterStatusInfo.SliceState[] sliceStates,
         Status status )
   {
      // Becomes true only when a non-empty bucket has the requested state. Buckets for the state
      // with no slices do not count, so an all-empty or null array gives false.
      boolean result = false;

      if ( sliceStates != null )
      {
         for ( ClusterStatusInfo.SliceState sliceState : sliceStates )
         {
            if ( sliceState.getSliceState() == status )
            {
               /* allowance that this state has size 0 */
               if ( sliceState.getSlices().length > 0 )
               {
                  result = true;
               }
            }
            else
            {
               // Any other state that holds at least one slice ends the check at once with false,
               // whatever was found earlier.
               if ( sliceState.getSlices().length > 0 )
               {
                  /* there is a state, but it doesn't match */
                  return false;
               }
            }
         }
      }

      return result;
   }

   /**
    * True as soon as one bucket has the requested state and at least one slice. A null array, or
    * only empty buckets, gives false.
    */
   private boolean areAnySlicesInGivenState(
         ClusterStatusInfo.SliceState[] sliceStates,
         Status status )
   {
      if ( sliceStates != null )
      {
         for ( ClusterStatusInfo.SliceState sliceState : sliceStates )
         {
            if ( ( sliceState.getSliceState() == status ) && ( sliceState.getSlices().length > 0 ) )
            {
               return true;
            }
         }

      }
      return false;
   }

   public CasaClusterManager getCasaClusterManager()
   {
      return casaClusterManager;
   }

   @Required
   public StatusService setCasaClusterManager(
         CasaClusterManager casaClusterManager )
   {
      this.casaClusterManager = casaClusterManager;
      return this;
   }

   public WebappInfo getWebappInfo()
   {
      return webappInfo;
   }

   @Required
   public StatusService setWebappInfo(
         WebappInfo webappInfo )
   {
      this.webappInfo = webappInfo;
      return this;
   }

   public HttpMapFunctionConfig getHttpMapFunctionConfig()
   {
      return httpMapFunctionConfig;
   }

   @Required
   public StatusService setHttpMapFunctionConfig(
         HttpMapFunctionConfig httpMapFunctionConfig )
   {
      this.httpMapFunctionConfig = httpMapFunctionConfig;
      return this;
   }

   public List< StatusFinder > getFinders()
   {
      return finders;
   }

   @Required
   public StatusService setFinders(
         List< StatusFinder > finders )
   {
      this.finders = finders;
      return this;
   }

   @Required
   public StatusService setSuiteProps(
         SuiteProps suiteProps )
   {
      this.suiteProps = suiteProps;
      return this;
   }
   
   public SuiteProps getSuiteProps()
   {
      return suiteProps;
   }

public void setSuiteApiService(SuiteApiService suiteApiService)
   {
      this.suiteApiService = suiteApiService;
   }

   public SuiteApiService getSuiteApiService()
   {
      return suiteApiService;
   }
}
