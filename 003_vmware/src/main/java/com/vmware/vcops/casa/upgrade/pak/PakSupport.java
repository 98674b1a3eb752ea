package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;
import com.vmware.vrops.installupgrade.model.enums.SoftwareArea;
import com.vmware.vrops.installupgrade.model.postupgrade.slice.SlicePostUpgradeCheckResponse;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Helper for the PAK manager. It places PAK files by platform, keeps the upgrade orchestrator
 * document, localizes PAK information and queries slices over HTTP. Setters return this so they
 * can be chained.
 */
public class PakSupport 
{
	private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
	private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;
	
	private PakService pakService;
	private PakContext pakContext;
	private PakCommand pakCommand;
	private DocumentDAO documentDAO;
	private CasaClusterManager casaClusterManager;
	private ClusterService clusterService;
	private PakProps pakProps;
	/**
	 * The default pattern allows only letters, digits, '.', '_' and '-', and must cover the whole
	 * ID.
	 */
	private String pakFileRegularExpression = "^[\\.a-z0-9_-]+$";
	private int idleOrchestratorPollingSeconds  = 10;
	private MembershipHelper membershipHelper;
	private BuildInfoService buildInfoService;
	private WebappInfo webappInfo;
	private RestTemplate restTemplate;
	private String toInstallDir;
	private HttpMapFunctionConfig httpMapFunctionConfig;
	/**
	 * Used by findLocalizedFile to split a file name at its last dot.
	 */
	final private Pattern lastDotPattern = Pattern.compile("(.*)\\.(.*?)");
	
	/**
	 * Prefix for temporary PAK files created in the cargo directory
	 *  (see PakProps).
	 */
	static final String TEMP_PAK_PREFIX = "reservedTemp_";
	
	/**
	 * Fails fast when any of these six collaborators was not set.
	 */
	public void init()
	{
		if (pakService == null)
		{
			throw new IllegalStateException("pakService is null");
		}
		if (pakCommand == null)
		{
			throw new IllegalStateException("pakCommand is null");
		}
		if (documentDAO == null)
		{
			throw new IllegalStateException("documentDAO is null");
		}
		if (casaClusterManager == null)
		{
			throw new IllegalStateException("casaClusterManager is null");
		}
		if (clusterService == null)
		{
			throw new IllegalStateException("clusterService is null");
		}
		if (httpMapFunctionConfig == null)
		{
			throw new IllegalStateException("httpMapFunctionConfig is null");
		}
	}
	
	public void requestInstallPaksForNewSlice(String slice)
	{
		if (slice == null)
		{
			throw new IllegalArgumentException("slice is null");
		}
		// The same PAK ID is sent to the orchestrator for a single new slice and for many slices.
		Set<String> slices = new HashSet<>();
		slices.add(slice);
		pakService.tellOrchestratorToWork("reserved_all", slices);
	}

	void requestInstallPaksForSlices(final String[] slices)
	{
		if (slices == null)
		{
			throw new IllegalArgumentException("slices is null");
		}
		// Duplicate slice names collapse into one entry.
		Set<String> sliceSet = new HashSet<>(Arrays.asList(slices));
		pakService.tellOrchestratorToWork("reserved_all", sliceSet);		
	}
	
	/**
	 * Waiting indefinitely wait for no PAK installation in progress.
	 * Logs a message and waits idleOrchestratorPollingSeconds seconds,
	 *  looping until Orchestrator is idle.
	 */
	public void waitForGreenLightFromOrchestrator() 
	{
		try 
		{
			boolean loopFlag = true;
			while (loopFlag)
			{
				// The loop ends only when no PAK is active or the current operation is
				// BRING_CLUSTER_ONLINE. Any RuntimeException, including one from
				// retrieveCurrentActivity(), ends the wait without propagating.
				CurrentPakActivity current = pakService.retrieveCurrentActivity().getCurrentPakActivity();
				final String currentPakID = current.getPakID();
				// Idle when no PAK is active or the last install
				//  operation (bring cluster online) is running.
				if (current.getOperationName() == OperationName.BRING_CLUSTER_ONLINE ||
				    current.getPakID() == null)
				{
					loopFlag = false;
				}
				if (loopFlag)
				{
					try
					{
						actionLog.debug("Sleeping, waiting for orchestrator, PAK ID="+currentPakID);

						// Seconds are converted to milliseconds, so the default of 10 sleeps 10000
						// ms per poll.
						Thread.sleep(idleOrchestratorPollingSeconds * 1000);
					}
					catch (InterruptedException e)
					{
						// The interrupt flag is restored rather than cleared, so callers can still
						// see it.
						Thread.currentThread().interrupt();
					}
				}
			}
		}
		catch (RuntimeException re)
		{
			actionLog.info("exception while waiting for idle orchestrator, just continue.", re);
		}
	}
	
	boolean isValidPakID(final String candidate)
	{
		// The reserved names are rejected before the pattern is applied, even though they would
		// match it.
		if (candidate.equals("reserved") || candidate.equals("reserved.pak"))
		{
			return false;
		}
		
		// The pattern is compiled on every call, so a value set through
		// setPakFileRegularExpression takes effect at once. It is case-insensitive, so
		// "My_Pak-1.2" matches and "a b" does not.
		Pattern p = Pattern.compile(pakFileRegularExpression, Pattern.CASE_INSENSITIVE);
		return (p.matcher(candidate)).matches();
	}
	
	/**
	 * Make appropriate directories; the result of each mkdirs() is logged.
	 * Existing directories will not raise an issue.
	 */
	void createCasaPakDirectories()
	{	
		String d = pakProps.formCargoDirectory();
		// mkdirs() also returns false when the directory already exists, so the result is only
		// logged, never checked.
		boolean result = (new File(d)).mkdirs();
		actionLog.debug("mkdirs() for {}, result={}", d, result);
		
		for (SuitePlatform sp : SuitePlatform.values())
		{
			d = pakProps.formSuitePlatformDirectory(sp);
			result = (new File(d)).mkdirs();
			actionLog.debug("mkdirs() for {}, result={}", d, result);
		}
	}
	
	/** Creates an empty temporary file under the cargo directory.
	 * <br>
	 * The temporary file name begins with a predetermined prefix.
	 * @return File where part PAK file may be chunked.
	 */
	File createTempPakFile()
	{
		try
		{
			String directory = pakProps.formCargoDirectory();
			// createTempFile inserts generated characters between the prefix and ".pak", so names
			// never collide. The prefix marks these files as temporary.
			return File.createTempFile(TEMP_PAK_PREFIX, ".pak", new File(directory));
		} catch (IOException e)
		{
			actionLog.warn(e.toString());
			actionLog.info("exception while forming temp file",e);
			throw new CasaException("Could not form temporary PAK file");
		}
	}
	
	/**
	 * Reorganize your Pak Files.
	 */
	void relocatePakFiles()
	{	
		// The order matters. Directories must exist before files are moved or copied into them,
		// and the links are checked last so that they cover every file placed. The first
		// RuntimeException skips the remaining steps and is only logged.
		try
		{
			actionLog.debug("Relocating PAK files");
			createCasaPakDirectories();
			relocateDistPakFiles();
			distributeCorePakFiles();
			checkIntegrityOfDistPakFilesDirectories();
		}
		catch (RuntimeException e)
		{
			actionLog.info("While relocating PakFiles",e);
		}
	}

	/**
	 * Reorganize PAK files by platform.
	 */
	@Deprecated
	private void relocateDistPakFiles()
	{
		File dir = new File(pakProps.formDistributionParentDirectory());
		for (File f : dir.listFiles((FileFilter) new SuffixFileFilter(".pak")))	
		{
			final QueryPakIDResult queryPak = pakCommand.findPakID(f.getAbsolutePath());
			try
			{
				// Distribution files are moved, and the source file is gone afterwards.
				distributeCargo(f, queryPak);
			}
			catch (IllegalArgumentException e)
			{
				actionLog.warn("Suspect information for file {}, queryPak={}", f.getAbsolutePath(), queryPak);
			}
			catch (IOException e)
			{
				actionLog.info("While relocating "+f.getAbsolutePath(),e);
			}
		}
	}

	/**
	 * Reorganize Core PAK files by platform.
	 */
	private void distributeCorePakFiles()
	{
		File dir = new File(toInstallDir);
		actionLog.debug("toInstallDir="+toInstallDir );
		for (File f : dir.listFiles((FileFilter) new SuffixFileFilter(".pak")))	
		{
			final QueryPakIDResult queryPak = pakCommand.findPakID(f.getAbsolutePath());
			try
			{
				// Files under toInstallDir are permanent, so they are copied and the source is
				// kept.
				distributeCargo(f, queryPak, true);
			}
			catch (IllegalArgumentException e)
			{
				actionLog.warn("Suspect information for file {}, queryPak={}", f.getAbsolutePath(), queryPak);
			}
			catch (IOException e)
			{
				actionLog.info("While relocating "+f.getAbsolutePath(),e);
			}
		}
	}
	
	/**
	 * Copies or moves a cargo file to the platform distribution directory. 
	 * The platforms for the PAK defined by <code>queryPak</code> are
	 * examined, in order of list specification; the file is distributed
	 * to the first listed platform, unless VA_LINUX is listed, which then
	 * takes precedence.
	 * <p>
	 * The options to keep the source <code>cargoFile</code> and copy to the 
	 * target are provided due to different file type sources.  PAK files 
	 * stored under the install directory are permanent and should be copied.
	 * On the other hand, temporary PAK files can be simply moved.
	 *
	 * @param cargoFile  the Pak File to move.  Must not be null.
	 * @param queryPak   set of values related to this File.  Must not be null.
	 * @param copy       true to copy, false to move.
	 * @throws IllegalArgumentException on parameter problem
	 * @throws IOException on IO problems
	 */
	void distributeCargo(final File cargoFile, final QueryPakIDResult queryPak, 
		final boolean copy) throws IOException
	{
		SuitePlatform copyToPlatform = null;	
		if (cargoFile == null)
		{
			throw new IllegalArgumentException("cargoFile is null");
		}
		if (queryPak == null)
		{
			throw new IllegalArgumentException("queryPak is null");
		}

		actionLog.info("distributing file {}, suite platforms={}", cargoFile.getAbsolutePath(), queryPak.getPlatforms());
		actionLog.debug("distributing file, query pak={}", queryPak);
		
		// Determine CaSA Web directory for installed PAK file.
		if (queryPak.getPlatforms().size() == 0)
		{
			throw new IllegalArgumentException("platform list in manifest has zero entries");
		}
		for (SuitePlatform sp : queryPak.getPlatforms())
		{
			// VA_LINUX wins wherever it appears in the list; otherwise the first listed platform
			// is kept. For platforms [A, VA_LINUX, B] the file goes to VA_LINUX, and for [A, B] it
			// goes to A.
			if (copyToPlatform == null || sp == SuitePlatform.VA_LINUX)
			{
				copyToPlatform = sp;
			}
		}

		final String pakID = queryPak.getPakID();
		final File pakFile = new File(pakProps.formDistributionPath(copyToPlatform, pakID));
		actionLog.debug("distributing, copy={}, cargo file={}, target file={}", copy, cargoFile.toPath(),  pakFile.toPath());
		
		// Files.copy and Files.move are called without REPLACE_EXISTING, so they would throw
		// FileAlreadyExistsException if the target were still present.
		if (pakFile.exists())
		{
			// Delete existing file so it can be cleanly replaced.
			actionLog.debug("Delete existing PAK file {}", pakFile.getAbsolutePath());
			pakFile.delete();
		}
		if (copy)
		{
			Files.copy(cargoFile.toPath(), pakFile.toPath());
		}
		else
		{
			Files.move(cargoFile.toPath(), pakFile.toPath());
		}
		linkToPakFile(pakID, pakFile, copyToPlatform, queryPak.getPlatforms());
	}

	private void linkToPakFile(String pakID, File pakFile,
	                           SuitePlatform filePlatform,
	                           List<SuitePlatform> pakPlatforms) throws IOException {
		for (SuitePlatform sp : pakPlatforms)
		{
			if (sp == filePlatform)
			{
				continue;
			}
			File fromFile = new File(pakProps.formDistributionPath(sp, pakID));
			// An existing entry, whether a file or a link, is left untouched, so a platform that
			// has its own copy of the PAK keeps it.
			if (fromFile.exists())
			{
				actionLog.debug("File {} already exists, not setting symbolic link", fromFile.getAbsolutePath());
			}
			else
			{
				// A relative link target is resolved against the link's own directory, so
				// "../<filePlatform>/<name>" points into the sibling directory named by
				// filePlatform.toString(). This keeps the links valid if the parent distribution
				// directory is moved as a whole.
				Path to = new File(".." + File.separator 
						+ filePlatform.toString() + File.separator + pakFile.getName()).toPath();
				actionLog.debug("Set symbolic link for PAK ID {} from {} to {}", pakID, fromFile.getAbsolutePath(), to);
				Files.createSymbolicLink(fromFile.toPath(), to);
			}
		}
	}
	
	/** 
	 * Move a cargo file to the platform distribution directory.  See the
	 * 3-arg call to distributeCargo().
	 */
	void distributeCargo (final File cargoFile, final QueryPakIDResult queryPak) throws IOException
	{
		distributeCargo(cargoFile, queryPak, false);
	}
	
	/**
	 * For each regular file in this platform's distribution folder, sets
	 *  symbolic links to it from the folders of the PAK's other platforms.
	 */
	private void checkIntegrityOfDistPakFilesDirectories()
	{
		final SuitePlatform myPlatform = buildInfoService.findPlatform();
		final String dir = pakProps.formSuitePlatformDirectory(myPlatform);
		
	   	for (File f : new File(dir).listFiles())
    	{
    		actionLog.debug("Integrity check for file {}",f.getAbsolutePath());
    		// Only regular files are linked from. Symbolic links in this directory are skipped, so
    		// links are never made to links.
    		if (Files.isRegularFile(f.toPath()))	
    		{
    			final QueryPakIDResult queryResult = pakCommand.findPakID(f.getAbsolutePath());
    			try
    			{
    				linkToPakFile(queryResult.getPakID(), f, myPlatform, queryResult.getPlatforms());
    			}
    			catch (IOException ioe)
    			{
    				actionLog.warn("Could not form symbolic link: {}", ioe.toString());
    			}
    		}
    	}

	}

	/** If there is a failed CasaPAK status and the PAK install
	 *  status is "CANDIDATE", the CaSA PAK status represents a 
	 *  more current state.
	 */
	void mergeCasaPakStatus(final Status status)
	{
		// only a CANDIDATE install status is overridden
		if (status.getInstallStatus() == InstallStatus.CANDIDATE)
		{
			// Only a CANDIDATE status is overridden. Any entry for the PAK in the CaSA status map
			// turns that status into FAILED, with details from the entry.
			UpgradeOrchestratorDocument doc = retrieveUpgradeOrchestratorDocument();
			final UpgradeOrchestratorDocument.CasaPakStatus casaStatus = doc.getCasaPakStatusMap().get(status.getPakID());
			if (casaStatus != null)
			{
				status.setInstallStatus(InstallStatus.FAILED);
				final Status.FailedDetails details = new Status.FailedDetails();
				details.setDetectedBy(SoftwareArea.CASA_WEBAPP);
				details.setCommentKey(casaStatus.getFailedMessageKey());
				details.setFailedPakState(casaStatus.getExpectedPakState());
				status.setFailedDetails(details);
			}
		}
	}
	
	boolean shouldProceedWithInstall(final String pakID)
	{
		boolean result = true;
		
		// If the PAK contains an adapter and cluster is not online, reject it.
		if(pakCommand.queryDetailsOfStagedPak(pakID, null).isContainsAdapter()) {
			// Only PAKs that contain an adapter require an ONLINE cluster; all others always
			// proceed.
			if (clusterService.getOnlineState() != ClusterOnlineState.ONLINE) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Record the fact that CaSA Web App was installed.
	 */
	void rememberCasaWebappInstallOnMaster(String pakID)
	{
		// The force-content-update flag is saved together with the PAK ID because
		// resumeCasaWebappInstall restores it after the webapp restarts.
		actionLog.info("informed of Casa Web application install, Pak ID ={}, forceContentUpdate={}", pakID, pakContext.isForceContentUpdate(pakID));
		UpgradeOrchestratorDocument orchestratorDoc = retrieveUpgradeOrchestratorDocument();
		orchestratorDoc.setCasaWebappPakId(pakID);
		orchestratorDoc.setCasaWebappForceContentUpdate(pakContext.isForceContentUpdate(pakID));
		
		// If the record is not stored, the install could not be resumed, so the failure is raised
		// instead of ignored.
		if (!updateUpgradeOrchestratorDocument(orchestratorDoc))
		{
			throw new CasaException("Could not record that CaSA webapp was installed");
		}
	}

	/**
	 * Resume the installation of a recorded CaSA Web App PAK, if any,
	 *  and clear the record.
	 */
	void resumeCasaWebappInstall()
	{
		if( null != pakService) {
			pakService.distributeUpgradeFile(false);
		}
		
		UpgradeOrchestratorDocument doc = retrieveUpgradeOrchestratorDocument();
		String pakID = doc.getCasaWebappPakId();
		if (pakID != null)
		{
			actionLog.info("resume Casa Web application install, Pak ID={}, doc={}", pakID, doc);
			// The record is cleared only after the orchestrator has been told to work. If that
			// call throws, the record remains for the next resume.
			pakService.tellOrchestratorToWork(pakID, casaClusterManager.getClusterMembers());
			pakContext.setForceContentUpdate("reserved_suite_system_update", doc.isCasaWebappForceContentUpdate());
			// After the clear, a second call to this method finds no PAK ID and does nothing
			// further. The result of the update is not checked here.
			doc.setCasaWebappPakId(null);
			doc.setCasaWebappForceContentUpdate(false);
			updateUpgradeOrchestratorDocument(doc);
		}
	}

	/**
	 * Check if there's any need to restrict the products/slices
	 * as per product check NODE_ADDITION. 
	 * 
	 * @param orchestratorRun - The Type of run for the orchestrator.
	 * If the run is not NODE_ADDITION, then product check is not required and no slices would be eliminated. 
	 * @param pakID           - The PAK ID of the product for which product check needs to be performed.
	 * @param startingSet     - The set of slices from which the 
	 * slices that needs to be eliminated has to be filtered.
	 * 
	 * @return The final slice list after elimination/filteration.  
	 */
	Set<String> eliminateProductCheckOnSlices(final OrchestratorRunType orchestratorRun, final String pakID, 
		final Set<String> startingSet)
	{
		// The set is copied so the caller's startingSet is never modified. Every early return
		// hands back all slices unchanged.
		Set<String> result = new HashSet<>(startingSet); // initially result = startingSet
		
		if (orchestratorRun != OrchestratorRunType.NODE_ADDITION)
		{
			actionLog.debug("Skipping elimination of product check for pakID: {} as orchestrator run " +
				"type is not NODE_ADDITION. All slices remain as eligible", pakID);
			return result;
		}

		actionLog.debug("Eliminating product check for PakID: {} and slices: {}", pakID, startingSet);
		
		PakManDetail details = pakCommand.queryDetailsOfStagedPak(pakID, null);
		if (null == details)
		{
			actionLog.debug("Skipping elimination of product check for pakID: {} as PAK details are null. " +
				"Slices {} remain as eligible", pakID, result);
			return result;
		}
		if (null == details.getVcopssuitevmBuildNumber())
		{
			actionLog.debug("Skipping elimination of product check for pakID: {} as there is no build number for " +
				"vcopssuitevm. Slices {} remain as eligible", pakID, result);
			return result;
		}
		
		String pakVmReleaseNumber = PakFunction.computeReleaseNumber(details.getVersion(), 
			details.getVcopssuitevmBuildNumber());
		
		Set<String> slicesToEliminate = new HashSet<>();
		for (String slice : startingSet)
		{
			// Admin slices are never eliminated and are not queried for build info.
			if (membershipHelper.isAdminSlice(slice))
			{
				actionLog.debug("Skipping admin slice: {} elimination of product check for pakID: {}", 
					slice, pakID);
				continue;
			}
			
			// Retrieve slice build info.
			String url = webappInfo.formUrl(slice, "/sysadmin/slice/vmware/buildinfo");
			try
			{
				ResponseEntity<BuildInfoService.BuildInfoResult> respEntity = restTemplate.getForEntity(url, BuildInfoService.BuildInfoResult.class);
				String sliceReleaseNumber = respEntity.getBody().findReleaseNumber();
				
				actionLog.debug("For PakID={}, comparing candidate slice release: {} with pak vm release number: {}", 
					pakID, sliceReleaseNumber, pakVmReleaseNumber);
					
				// Compare pak vm list of vm build number with slice vcopssuitevm build number.
				// Eliminate if pak vm number is older or same as slice build number. 
				Comparator<String> versionComparator = new VersionComparator();
				// A zero or positive result removes the slice, meaning the slice already runs the
				// same or a newer release than the PAK's VM. Only a slice that is older than the
				// PAK stays in the install set.
				int compareResult = versionComparator.compare(sliceReleaseNumber, pakVmReleaseNumber);
				if (compareResult == 0)
				{
					actionLog.info("Build numbers same, vcopssuitevm build number: {} for product pakID={}, "+
						"eliminating node {} from install set, node release number={}", 
						pakVmReleaseNumber, pakID, slice, sliceReleaseNumber);
					slicesToEliminate.add(slice);
				}
				else if (compareResult > 0)
				{
					actionLog.warn("Based on vcopssuitevm build number: {} for product pakID={}, "+
						"eliminating node {} from install set, node release number={}", 
						pakVmReleaseNumber, pakID, slice, sliceReleaseNumber);
					slicesToEliminate.add(slice);
				}
				else
				{
					actionLog.info("Based on vcopssuitevm build number: {} for product pakID={}, "+
							"keeping node {} in install set, node release number={}", 
							pakVmReleaseNumber, pakID, slice, sliceReleaseNumber);
				}
			}
			catch (RestClientException e) 
			{
				// If the build info cannot be fetched, the slice is kept. A slice whose release is
				// unknown is therefore still installed.
				actionLog.warn("Exception while retrieving slice build info. GET {}. {}: {}. Slice {} "+ 
					"remains as eligible for PAK: {} processing.", url, e.getClass().getName(), 
					e.getMessage(), slice, pakID); 
			}
		}
		
		// Removal happens once, after all slices have been compared.
		result.removeAll(slicesToEliminate);	
		return result;
	}
	
	/**
	 * Get a single node's release number.
	 * 
	 * @param slice
	 * @return String release number of the slices
	 */
	String returnSliceReleaseNumber(String slice)
	{
		// Get build info from slice and throw CasaException if cannot be obtained.
		// Slice build info GET.
		String sliceReleaseNumber;
		// Unlike eliminateProductCheckOnSlices, a failed GET here raises CasaException instead of
		// keeping the slice.
		String url = webappInfo.formUrl(slice, "/sysadmin/slice/vmware/buildinfo");
		try 
		{
			ResponseEntity<BuildInfoService.BuildInfoResult> respEntity = restTemplate.getForEntity(url, BuildInfoService.BuildInfoResult.class);
			sliceReleaseNumber = respEntity.getBody().findReleaseNumber();
		}
		catch (RestClientException e) 
		{
			queryLog.warn("GET {}. {}: {}", url, e.getClass().getName(), e.getMessage()); 
			throw new CasaException("Could not get build info from slice");
		}
		queryLog.debug("Found release number: {} for slice: {}", sliceReleaseNumber, slice);
		return sliceReleaseNumber;
	}
	
	List<InstalledPak> findLatestInstalledPaks()
	{
		List<InstalledPak> working = new ArrayList<>();
		
		Set<String> analyzedPakIDName = new HashSet<>();
		InstalledPak[] installedPaks = pakService.findInstalledPaks();
			
		// The scan runs from the end so that, for each PAK ID name, the entry nearest the end of
		// findInstalledPaks() is kept and earlier entries with the same name are skipped.
		for (int i = installedPaks.length - 1; i >= 0; i--)
		{
			InstalledPak pak = installedPaks[i];
			String group = PakFunction.pakIDToPakIDName(pak.getPakID());
			
			if (analyzedPakIDName.contains(group))
			{
				queryLog.debug("skipping {}: already analyzed later version", pak.getPakID());
			}
			else
			{
				analyzedPakIDName.add(group);
				working.add(pak);
			}
		}

		// Reversing restores the input order of the kept entries. For [a-1, b-1, a-2], the
		// backward scan keeps a-2 and then b-1, and the reverse returns [b-1, a-2].
		Collections.reverse(working);
		return working;
	}
	
	PakAction computeAction(final String pakID, final String slice,
		final PakState sliceState, final boolean queuedForOrchestrator,
		final CurrentPakActivity currentActivity)
	{
		PakAction result = PakAction.NO_ACTION;
		
		final OperationName currentOperation = currentActivity.getOperationName();
		if (currentOperation != null && pakID.equals(currentActivity.getPakID()))
		{	
			// A non-admin slice gets the operation's special non-master action,
			//  if it has one.  Otherwise the slice gets its waiting action once
			//  it has reached the operation's waiting threshold, or the
			//  operation's action if it is among the slices to operate on.
			if (membershipHelper.isAdminSlice(slice) || 
				currentOperation.getSpecialNonMasterAction() == PakAction.UNKNOWN)
			{
				// The threshold is checked before the operate list. A slice at or past the
				// threshold gets its waiting action even if it is listed to operate. The
				// comparison follows PakState declaration order.
				if (sliceState.compareTo(currentOperation.getWaitingThreshold()) >= 0)
				{
					// slice has reached the waiting threshold
					result = sliceState.getWaitingAction();
				}
				else if (currentActivity.getOperateSlices().contains(slice))
				{
					// If the slice is in list to operate,
					//  then the action is the 
					//  active Pak activity
					result = currentOperation.getAction();
				}
			}
			else
			{
				result = currentOperation.getSpecialNonMasterAction();
			}
		}
		else if (queuedForOrchestrator)
		{
			// A PAK that is not the current activity only reports waiting when it is queued;
			// otherwise the result is NO_ACTION.
			result = PakAction.WAITING_FOR_ORCHESTRATOR;
		}
		return result;
	}
	
	
	// ---------------------------- UpgradeOrchestrator Document helper methods ----------------------------------------------
	
	UpgradeOrchestratorDocument retrieveUpgradeOrchestratorDocument()
	{
		// Callers always get a document. When nothing is stored, or the stored JSON cannot be
		// parsed, an empty document is returned, and the next update overwrites whatever was
		// stored.
		UpgradeOrchestratorDocument result = new UpgradeOrchestratorDocument();
		
		String json = documentDAO.get(DocName.UPGRADE_ORCHESTRATOR);
		if (json != null)
		{
			try
			{
				result = UpgradeOrchestratorDocument.valueOf(json);
			}
			catch (InstantiationException e)
			{
				queryLog.warn("Bad document in casa.db, json="+json,e);
			}
		}
		queryLog.debug("Retrieved UpdateOrchestratorDocument={}", result);
		return result;
	}

	boolean updateUpgradeOrchestratorDocument(UpgradeOrchestratorDocument newDoc)
	{
		boolean result = false;
		result = documentDAO.put(DocName.UPGRADE_ORCHESTRATOR, StrFunction.toJson(newDoc));
		
		return result;
	}
	
	// ---------------------------- Locale helper methods -------------------------------------
	
	/** 
	 * Supports finding a localized file.
	 * <br>
	 * A localized file has extension substituted with country and language
	 * codes. For example files:
	 * <pre>
	 *   manifest.txt
	 *   manifest_en_US.txt
	 *   debian-ignore
	 *   debian-ignore_en_US
	 * </pre>
	 * As these rules apply only to the last "." the second example is not
	 * converted. 
	 * 
	 * @param directory is the directory of the file.
	 * @param baseFile is base name of file without language or country codes fore suffix.
	 * @param locales is the prioritized list of desired locales
	 * @return the localized file if it exists, otherwise the base file
	 */
	File findLocalizedFile(final String directory, final String baseFile, List<Locale> locales)
	{
		// By default, directly use base file as an initial value,
		//  and return it if no internationalized file is found.
		File retFile = new File(directory + File.separator + baseFile);

		if (locales != null && locales.size() > 0)
		{
			// The greedy first group makes the split fall at the last dot. "a.b.txt" splits into
			// "a.b" and "txt". A name with no dot, such as debian-ignore, does not match, and the
			// base file is returned.
			final Matcher matcher = lastDotPattern.matcher(baseFile);
			if (matcher.matches())
			{
				// Only the first, most preferred locale is used.
				final Locale locale = locales.get(0);
				
				// For "manifest.txt" and Locale en_US, this looks for manifest_en_US.txt first and
				// then manifest_en.txt. If neither exists, manifest.txt is returned even if it
				// does not exist.
				final String insert = "_"+locale.getLanguage()+"_"+locale.getCountry()+".";
				final File candidate = new File(directory + File.separator + matcher.group(1)
						+ insert	+ matcher.group(2));
				if (candidate.exists())
				{
					retFile = candidate;
				}
				else
				{
					// look for just language match
					queryLog.debug("candidate {} does not exist, trying just by language.", 
							candidate.getAbsolutePath());
					final String insert2 = "_"+locale.getLanguage()+".";
					final File candidate2 = new File(directory + File.separator + matcher.group(1)
							+ insert2	+ matcher.group(2));
					
					if (candidate2.exists())
					{
						retFile = candidate2;
					}
					else
					{
						queryLog.debug("candidate {} does not exist.", candidate2.getAbsolutePath());
					}
				}
			}
		}
		return retFile;
	}

	/**
	 * Modifies pakInfo such that displayName, description and vendor
	 * are localized per the locale specified.
	 * 
	 * @param detail  PakManDetail values
	 * @param pakInfo  values to be changed
	 * @param locales   prioritized list of desired locales.
	 */
	void adjustLocalePakInformation(final PakManDetail detail, final PakInformation pakInfo,
			final List<Locale> locales)
	{
		// Only the resources file is localized; manifest.txt is always read unlocalized. A missing
		// file, or any other IOException, leaves pakInfo unchanged.
		final File manifestFile = new File(detail.getPakRootDir() + File.separator + "manifest.txt");
		final File resourceFile = findLocalizedFile(
				detail.getPakRootDir() + File.separator + "resources", "resources.properties", 
				locales);

		actionLog.info("accessing PAK resource file="+resourceFile.getAbsolutePath());

		// Get the label, description and vendor key from maniest, which are
		//  used as lookups in the internationalized properties file.
		try (FileReader manifestReader = new FileReader(manifestFile);
		     InputStreamReader resourceReader = new InputStreamReader(
				new FileInputStream(resourceFile),StandardCharsets.UTF_8))
		{
			// The manifest's display name, description and vendor values are used as keys into the
			// resources file. The resources file is read as UTF-8, while the manifest is read with
			// the platform default charset.
			final PakManifest manifest = PakManifest.valueOf(manifestReader);
			
			final Properties localeProps = new Properties();
			localeProps.load(resourceReader);
			
			final String displayNameCandidate = localeProps.getProperty(manifest.getDisplayName());
			final String descriptionCandidate = localeProps.getProperty(manifest.getDescription());
			final String vendorCandidate = localeProps.getProperty(manifest.getVendor());
			
			// Each field is replaced only when its key exists in the resources, so untranslated
			// fields keep their values.
			if (displayNameCandidate != null)
			{
				pakInfo.getDetails().setDisplayName(displayNameCandidate);
			}
			if (descriptionCandidate != null)
			{
				pakInfo.getDetails().setDescription(descriptionCandidate);
			}
			if (vendorCandidate != null)
			{
				pakInfo.getDetails().setVendor(vendorCandidate);
			}
		}
		catch (IOException e)
		{
			actionLog.info("While adjusting PAK information for PAK {}, exception={}: {}",
					pakInfo.getPakID(), e.getClass().getName(), e.toString());
		}
	}


	
	/**
	 * Return platforms that have been uploaded by
	 *  examining pak distribution files for existence.
	 */
	Collection<SuitePlatform> findUploadedPlatforms(final String pakID)
	{
		Collection<SuitePlatform> result = new ArrayList<>();
		// The result follows SuitePlatform declaration order and is empty if no distribution file
		// exists.
		for (SuitePlatform sp : SuitePlatform.values())
		{
			File f = new File(pakProps.formDistributionPath(sp, pakID));
			if (f.exists())
			{
				result.add(sp);
			}
		}
		
		return result;
	}

	// ---------------------------- Support for CaSA HTTP operations ---------------------------------
	
	/** Checks whether installation of system update is completed on all
	 *  slices except master.
	 * 
	 * @param responses status responses of the slices
	 * @return true if all but one slice have applied the system update
	 */
	boolean checkAllAppliedSystemUpdateExceptMaster(HttpMapResponse[] responses)
	{
		int count = 0;
		
		for (HttpMapResponse response : responses)
		{
			if ((!membershipHelper.isAdminSlice(response.getSliceAddress())) &&
			    response.getHttpCode() == HttpStatus.OK.value())
			{
				final Status respStatus = Status.valueOf(response.getDocument());
				// compareTo uses PakState declaration order, so every state declared after
				// APPLIED_SYSTEM_UPDATE also counts.
				if (respStatus.getState().compareTo(PakState.APPLIED_SYSTEM_UPDATE) >= 0)
				{
					count++;
				}
			}
		}
		
		actionLog.debug("count={}, responses length={}", count, responses.length);
		// The master is never counted, so one slice may be missing. With 3 responses, 2 non-admin
		// slices at APPLIED_SYSTEM_UPDATE or later are enough. An empty array gives 0 >= -1, which
		// is true.
		return (count >= responses.length - 1);
	}
	
	public List<SlicePostUpgradeCheckResponse> returnSlicePostUpgradeChecksList(String[] slices, int responseTimeout)
	{
		List<SlicePostUpgradeCheckResponse> slicePostUpgradeCheckResponses = new ArrayList<>();
		// No slices means no HTTP calls and an empty list.
		if (slices.length > 0)
		{
			HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, 
				"/upgrade/slice/pak/operation/post_upgrade_check",null, null, webappInfo, responseTimeout,
				httpMapFunctionConfig.getRestTemplateFactory());
				
			for (HttpMapResponse sliceResponse : f.execute())
			{
				// verify 200 response
				if (sliceResponse.getHttpCode() == HttpStatus.OK.value())
				{	
					slicePostUpgradeCheckResponses.add(SlicePostUpgradeCheckResponse.valueOf(sliceResponse.getDocument()));
				}
				else
				{
					// One non-200 response aborts the whole call, and the responses already
					// collected are discarded.
					throw new CasaException("Failed to run post upgrade check on "
						+ ", slice address=" + sliceResponse.getSliceAddress() 
						+ ", HTTP status code=" + sliceResponse.getHttpCode());
				}
			}
		}
		return slicePostUpgradeCheckResponses;
	}
	
	// ---------------------------- Getter/Setters ---------------------------------------------------
	
	PakService getPakService()
	{
		return pakService;
	}

	@Required
	public PakSupport setPakService(PakService pakService)
	{
		this.pakService = pakService;
		return this;
	}

	PakContext getPakContext()
	{
		return pakContext;
	}

	@Required
	public PakSupport setPakContext(PakContext pakContext)
	{
		this.pakContext = pakContext;
		return this;
	}

	PakCommand getPakCommand()
	{
		return pakCommand;
	}

	@Required	
	public PakSupport setPakCommand(PakCommand pakCommand)
	{
		this.pakCommand = pakCommand;
		return this;
	}

	public DocumentDAO getDocumentDAO()
	{
		return documentDAO;
	}

	@Required
	public PakSupport setDocumentDAO(DocumentDAO documentDAO)
	{
		this.documentDAO = documentDAO;
		return this;
	}

	CasaClusterManager getCasaClusterManager()
	{
		return casaClusterManager;
	}

	@Required
	public PakSupport setCasaClusterManager(CasaClusterManager casaClusterManager)
	{
		this.casaClusterManager = casaClusterManager;
		return this;
	}

	ClusterService getClusterService()
	{
		return clusterService;
	}

	@Required
	public PakSupport setClusterService(ClusterService clusterService)
	{
		this.clusterService = clusterService;
		return this;
	}

	PakProps getPakProps()
	{
		return pakProps;
	}

	@Required
	public PakSupport setPakProps(PakProps pakProps)
	{
		this.pakProps = pakProps;
		return this;
	}
	
	String getPakFileRegularExpression()
	{
		return pakFileRegularExpression;
	}

	public PakSupport setPakFileRegularExpression(String pakFileRegularExpression)
	{
		this.pakFileRegularExpression = pakFileRegularExpression;
		return this;
	}

	int getIdleOrchestratorPollingSeconds()
	{
		return idleOrchestratorPollingSeconds;
	}

	public PakSupport setIdleOrchestratorPollingSeconds(int seconds)
	{
		this.idleOrchestratorPollingSeconds = seconds;
		return this;
	}

	MembershipHelper getMembershipHelper()
	{
		return membershipHelper;
	}

	@Required	
	public PakSupport setMembershipHelper(MembershipHelper membershipHelper)
	{
		this.membershipHelper = membershipHelper;
		return this;
	}

	BuildInfoService getBuildInfoService()
	{
		return buildInfoService;
	}

	@Required
	public PakSupport setBuildInfoService(BuildInfoService buildInfoService)
	{
		this.buildInfoService = buildInfoService;
		return this;
	}

	WebappInfo getWebappInfo()
	{
		return webappInfo;
	}

	@Required
	public PakSupport setWebappInfo(WebappInfo webappInfo)
	{
		this.webappInfo = webappInfo;
		return this;
	}

	RestTemplate getRestTemplate()
	{
		return restTemplate;
	}

	@Required
	public PakSupport setRestTemplate(RestTemplate restTemplate)
	{
		this.restTemplate = restTemplate;
		return this;
	}

	String getToInstallDir()
	{
		return toInstallDir;
	}

	@Required
	public PakSupport setToInstallDir(String toInstallDir)
	{
		this.toInstallDir = toInstallDir;
		return this;
	}

    public HttpMapFunctionConfig getHttpMapFunctionConfig() 
    {
	    return httpMapFunctionConfig;
    }

    public PakSupport setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) 
    {
	    this.httpMapFunctionConfig = httpMapFunctionConfig;
	    return this;
    }
}
