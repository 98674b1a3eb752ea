/*
 * Runs as a background loop that, on each pass, reads a set of status and configuration records
 * through fixed-path CpRcDOReader instances, converts them into one CloudProxyLifeStatusDTO and
 * PUTs it to a local webapp endpoint. run reads the transmission configuration first, then the
 * main configuration, and only when transmission is enabled and a UUID is present does it call
 * getCloudProxyLifeStatus and then transmitLifeStatusToCluster. Those two rely on the fields
 * lifeStatusConfiguration and cprcConfiguration that run stores earlier on the same pass, so they
 * must not be called before run has filled them. Every section getter except
 * getCloudProxyConfiguration returns null when its record reads as null, so that section is left
 * empty in the payload rather than stopping the send.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.vmware.vcops.casa.saas.cloudproxy.configuration.CloudProxyBuildConfigurationDTO;
import com.vmware.vcops.casa.saas.cloudproxy.configuration.CloudProxyConfigurationDTO;
import com.vmware.vcops.casa.saas.cloudproxy.configuration.CloudProxyNetworkProxyConfigurationDTO;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.common.CpRcEnums;
import com.vmware.vrops.cprc.configuration.CpRcBuildConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcLifeStatusTransmissionConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcNetworkProxyConfigurationDO;
import com.vmware.vrops.cprc.status.health.CpRcAmazonS3PingStatusDO;
import com.vmware.vrops.cprc.status.health.CpRcHealthStatusDO;
import com.vmware.vrops.cprc.status.support.CpRcSupportBundleStatusDO;
import com.vmware.vrops.cprc.status.support.CpRcSupportBundlesStatusDO;
import com.vmware.vrops.cprc.status.upgrade.CpRcPAKStatusDO;
import com.vmware.vrops.cprc.status.upgrade.CpRcPAKsStatusDO;
import com.vmware.vrops.cprc.status.upgrade.CpRcUpgradeStatusDO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class CloudProxyLifeStatusTransmitter implements Runnable {
   private final static Logger log = LoggerFactory.getLogger(CloudProxyLifeStatusTransmitter.class);

   private RestTemplateFactory restTemplateFactory;
   private WebappInfo webappInfo;

   /**
    * Shared state between run and the helpers: replaced on every pass, and getCloudProxyPAKStatus
    * takes its PAK window size from getPaksCount on this object.
    */
   private CpRcLifeStatusTransmissionConfigurationDO lifeStatusConfiguration;
   /**
    * Replaced on every pass once transmission is enabled; getCloudProxyConfiguration copies from
    * it and transmitLifeStatusToCluster takes the UUID from it.
    */
   private CpRcConfigurationDO cprcConfiguration;

   /**
    * Each reader is bound to one fixed path and created once per instance; read is called again on
    * every pass, so the values sent are those returned at that moment.
    */
   private CpRcDOReader cprcLifeStatusConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.life.status.transmission.configuration");
   private CpRcDOReader cprcConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");
   private CpRcDOReader cprcBuildConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.build.configuration");
   private CpRcDOReader cprcProxyConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.network.proxy.configuration");
   private CpRcDOReader cprcPaksStatusReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/status/cprc.paks.status");
   private CpRcDOReader cprcPakStatusReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/status/cprc.pak.status");
   private CpRcDOReader cprcUpgradeStatusReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/status/cprc.upgrade.status");
   private CpRcDOReader cprcHealthStatusReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/status/cprc.health.check.status");
   private CpRcDOReader cprcAmazonStatusReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/status/cprc.amazon.s3.ping.status");
   private CpRcDOReader cprcSupportBundleStatusReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/status/cprc.support.bundle.status");

   /**
    * Milliseconds between passes: 5*60*1000 = 300000 ms, five minutes. It is used only until a
    * transmission configuration is read; afterwards it keeps the last configured value, which is
    * what the null-configuration branch and the failure wait then use.
    */
   int interval = 5*60*1000;

   @Override
   public void run() {
      log.info("CPRC life-status transmitter started.");

      // The loop ends on an interrupt. Any other Exception is logged and followed by another full
      // wait before the next attempt.
      while (true) {
         try {
            // Re-read at the start of each pass so that changes to the enabled flag or the
            // interval take effect on the next cycle.
            lifeStatusConfiguration = cprcLifeStatusConfigurationReader.read(CpRcLifeStatusTransmissionConfigurationDO.class);

            // With no configuration there is no new interval, so the wait uses the default or
            // whatever value was last read.
            if (null == lifeStatusConfiguration) {
               log.warn("CPRC life-status configuration is NULL. Using interval: [{}ms]", interval);
               Thread.sleep(interval);
               continue;
            }

            // Taken before the enabled check so that a disabled configuration is still polled at
            // its own rate, e.g. an interval of 60000 means the flag is rechecked once a minute.
            interval = lifeStatusConfiguration.getInterval();
            if (!lifeStatusConfiguration.isEnabled()) {
               log.info("CPRC life-status transmission is disabled. Retrying after: [{}ms]", interval);
               Thread.sleep(interval);
               continue;
            }

            // Read only after transmission is known to be enabled; nothing else is read while
            // disabled.
            cprcConfiguration = cprcConfigurationReader.read(CpRcConfigurationDO.class);
            if (null == cprcConfiguration) {
               log.error("CPRC configuration is NULL. Retrying after: [{}ms]", interval);
               Thread.sleep(interval);
               continue;
            }

            // Without a UUID nothing is assembled or sent; this check is what lets
            // transmitLifeStatusToCluster normally find a UUID.
            if (null == cprcConfiguration.getUUID()) {
               log.info("CPRC did not get UUI yet. Not transmitting life-status. Retrying after: [{}ms]", interval);
               Thread.sleep(interval);
               continue;
            }

            // Assembly reads the remaining records; an unchecked exception raised while mapping
            // them, such as an enum name with no counterpart, jumps to the generic catch and
            // nothing is sent this cycle.
            CloudProxyLifeStatusDTO cloudProxyLifeStatus = getCloudProxyLifeStatus();
            log.info("CPRC life-status transmission to vRops cloud by [{}ms] delay", interval);
            transmitLifeStatusToCluster(cloudProxyLifeStatus);

            // The wait starts after the send returns, so the real period is the interval plus the
            // time spent gathering and sending.
            Thread.sleep(interval);
         }
         catch (InterruptedException ex) {
            // Restores the interrupt flag that Thread.sleep cleared, so the code that runs this
            // thread can still see the interrupt after the loop returns.
            Thread.currentThread().interrupt();
            log.info("CPRC life-status transmitter stopped.");
            return;
         }
         catch (Exception ex) {
            // Only the message is logged, not the stack trace, so the source of the failure has to
            // be inferred from the message.
            log.warn("CPRC life-status transmitter exception: {}", ex.getMessage());
            try {
               // A failed pass waits the current interval before retrying rather than looping
               // immediately.
               Thread.sleep(interval);
            }
            catch (InterruptedException iex) {
               log.warn("Thread interrupted: {}", iex.getMessage());
               Thread.currentThread().interrupt();
               return;
            }
         }
      }
   }

   /**
    * Fills each section of a new CloudProxyLifeStatusDTO in turn; apart from the configuration
    * section and the PAK window, which use fields set by run, each section comes from its own
    * reader call, and a section whose record reads as null is left null.
    */
   private CloudProxyLifeStatusDTO getCloudProxyLifeStatus() {

      CloudProxyLifeStatusDTO cloudProxyLifeStatus = new CloudProxyLifeStatusDTO();
      // Epoch milliseconds taken before any section is read, so it marks the start of gathering
      // rather than the moment of sending.
      cloudProxyLifeStatus.setTimestamp(System.currentTimeMillis());

      // The only section that does not read its own record; it copies from cprcConfiguration
      // loaded earlier by run.
      CloudProxyConfigurationDTO configuration = getCloudProxyConfiguration();
      cloudProxyLifeStatus.setConfiguration(configuration);

      CloudProxyBuildConfigurationDTO buildConfiguration = getCloudProxyBuildConfiguration();
      cloudProxyLifeStatus.setBuildConfiguration(buildConfiguration);

      CloudProxyUpgradeStatusDTO cloudProxyUpgradeStatus = getCloudProxyUpgradeStatus();
      cloudProxyLifeStatus.setUpgradeStatus(cloudProxyUpgradeStatus);

      CloudProxyHealthStatusDTO cloudProxyHealthStatus = getCloudProxyHealthStatus();
      cloudProxyLifeStatus.setHealthStatus(cloudProxyHealthStatus);

      CloudProxyAmazonS3PingStatusDTO cloudProxyAmazonS3PingStatus = getCloudProxyAmazonS3PingStatus();
      cloudProxyLifeStatus.setAmazonS3PingStatus(cloudProxyAmazonS3PingStatus);

      CloudProxyNetworkProxyConfigurationDTO cloudProxyNetworkProxyConfiguration = getCloudProxyNetworkProxyConfiguration();
      cloudProxyLifeStatus.setNetworkProxyConfiguration(cloudProxyNetworkProxyConfiguration);

      // Depends on lifeStatusConfiguration for how many PAK entries to keep.
      List<CloudProxyPAKStatusDTO> cloudProxyPAKs = getCloudProxyPAKStatus();
      cloudProxyLifeStatus.setPaks(cloudProxyPAKs);

      List<CloudProxySupportBundleStatusDTO> cloudProxySupportBundles = getCloudProxySupportBundles();
      cloudProxyLifeStatus.setSupportBundles(cloudProxySupportBundles);

      return cloudProxyLifeStatus;
   }

   /**
    * Wraps the life status with the proxy UUID in an update request and PUTs it to the local
    * webapp; no response body is read.
    */
   private void transmitLifeStatusToCluster(CloudProxyLifeStatusDTO cloudProxyLifeStatus) {

      String UUID = cprcConfiguration.getUUID();
      // A repeat of the UUID check in run, so the method does not send a request without an id
      // even if it is called on another path.
      if (null == UUID) {
         log.error("CPRC failed to send life-status to cluster: null UUID");
         return;
      }

      CloudProxyLifeStatusUpdateRequestDTO request = new CloudProxyLifeStatusUpdateRequestDTO();
      request.setUUID(UUID);
      request.setLifeStatus(cloudProxyLifeStatus);

      // A RestTemplate is obtained from the factory for every send rather than being kept in a
      // field.
      RestTemplate restTemplate = restTemplateFactory.getRestTemplate();
      // The host is always localhost, so the request goes to the webapp on this machine at the
      // fixed update path that formUrl combines with it.
      String url = webappInfo.formUrl("localhost", "/saasproxy/saas/v1/cloudproxy/life/status/update");
      // RestTemplate.put throws a RestClientException on HTTP or connection errors; it propagates
      // to run, which logs it and waits a full interval.
      restTemplate.put(url, request);
   }

   /**
    * Copies fields one by one from cprcConfiguration; dates travel as separate day, month and year
    * values, and the connect status is sent as its string form.
    */
   private CloudProxyConfigurationDTO getCloudProxyConfiguration() {

      CloudProxyConfigurationDTO configuration = new CloudProxyConfigurationDTO();
      configuration.setIP(cprcConfiguration.getIP());
      configuration.setName(cprcConfiguration.getName());
      configuration.setUUID(cprcConfiguration.getUUID());
      configuration.setCreated(cprcConfiguration.isCreated());
      configuration.setCreationDateDay(cprcConfiguration.getCreationdateday());
      configuration.setCreationDateMonth(cprcConfiguration.getCreationdatemonth());
      configuration.setCreationDateYear(cprcConfiguration.getCreationdateyear());
      configuration.setConnectStatus(cprcConfiguration.getConnectstatus().toString());
      configuration.setConnectReason(cprcConfiguration.getConnectreason());
      configuration.setConnectDateDay(cprcConfiguration.getConnectdateday());
      configuration.setConnectDateMonth(cprcConfiguration.getConnectdatemonth());
      configuration.setConnectDateYear(cprcConfiguration.getConnectdateyear());

      return configuration;
   }

   private CloudProxyBuildConfigurationDTO getCloudProxyBuildConfiguration() {

      // Build details are read on every pass, not cached, so the values reported are the ones the
      // reader returns at the time.
      CpRcBuildConfigurationDO cprcBuildConfiguration = cprcBuildConfigurationReader.read(CpRcBuildConfigurationDO.class);

      if (null == cprcBuildConfiguration) {
         log.error("CPRC build configuration is null");
         return null;
      }

      // Field-by-field copy; the DO's version parts are not joined here, unlike the PAK version
      // string built further down.
      CloudProxyBuildConfigurationDTO cloudProxyBuildConfiguration = new CloudProxyBuildConfigurationDTO();

      cloudProxyBuildConfiguration.setVersionMajor(cprcBuildConfiguration.getVersionMajor());
      cloudProxyBuildConfiguration.setVersionMinor(cprcBuildConfiguration.getVersionMinor());
      cloudProxyBuildConfiguration.setVersionMaintenance(cprcBuildConfiguration.getVersionMaintenance());
      cloudProxyBuildConfiguration.setRelease(cprcBuildConfiguration.getRelease());
      cloudProxyBuildConfiguration.setBuild(cprcBuildConfiguration.getBuild());
      cloudProxyBuildConfiguration.setCLN(cprcBuildConfiguration.getCLN());

      return cloudProxyBuildConfiguration;
   }

   private CloudProxyUpgradeStatusDTO getCloudProxyUpgradeStatus() {

      // A null record means no upgrade section in the payload; each enum below is mapped only when
      // present.
      CpRcUpgradeStatusDO cprcUpgradeStatus = cprcUpgradeStatusReader.read(CpRcUpgradeStatusDO.class);

      if (null == cprcUpgradeStatus) {
         log.error("CPRC upgrade status is null");
         return null;
      }

      CloudProxyUpgradeStatusDTO cloudProxyUpgradeStatus = new CloudProxyUpgradeStatusDTO();

      cloudProxyUpgradeStatus.setPakId(cprcUpgradeStatus.getPAKID());
      cloudProxyUpgradeStatus.setDownloadStartTime(cprcUpgradeStatus.getDownloadStartTime());
      cloudProxyUpgradeStatus.setDownloadEndTime(cprcUpgradeStatus.getDownloadEndTime());
      cloudProxyUpgradeStatus.setDownloadedSize(cprcUpgradeStatus.getDownloadedSize());
      cloudProxyUpgradeStatus.setExtractStartTime(cprcUpgradeStatus.getExtractStartTime());
      cloudProxyUpgradeStatus.setExtractEndTime(cprcUpgradeStatus.getExtractEndTime());
      cloudProxyUpgradeStatus.setStartTime(cprcUpgradeStatus.getStartTime());
      cloudProxyUpgradeStatus.setEndTime(cprcUpgradeStatus.getEndTime());
      cloudProxyUpgradeStatus.setSystemRebootStartTime(cprcUpgradeStatus.getSystemRebootStartTime());
      cloudProxyUpgradeStatus.setSystemRebootEndTime(cprcUpgradeStatus.getSystemRebootEndTime());

      // Enums are converted by constant name: valueOf throws IllegalArgumentException when the
      // target enum has no constant of the same name, which aborts the whole life status for that
      // cycle through run's catch. A null source leaves the DTO field unset.
      if (null != cprcUpgradeStatus.getDownloadStatus()) {
         String cprcDownloadStatusStr = cprcUpgradeStatus.getDownloadStatus().name();
         cloudProxyUpgradeStatus.setDownloadStatus(UpgradeStatusEnums.UpgradeDownloadStatus.valueOf(cprcDownloadStatusStr));
      }

      if (null != cprcUpgradeStatus.getSystemRebootStatus()) {
         String cprcSystemRebootStatusStr = cprcUpgradeStatus.getSystemRebootStatus().name();
         cloudProxyUpgradeStatus.setSystemRebootStatus(UpgradeStatusEnums.UpgradeSystemRebootStatus.valueOf(cprcSystemRebootStatusStr));
      }

      if (null != cprcUpgradeStatus.getExtractStatus()) {
         String cprcExtractStatsStr = cprcUpgradeStatus.getExtractStatus().name();
         cloudProxyUpgradeStatus.setExtractStatus(UpgradeStatusEnums.UpgradeExtractStatus.valueOf(cprcExtractStatsStr));
      }

      if (null != cprcUpgradeStatus.getType()) {
         String cprcTypeStr = cprcUpgradeStatus.getType().name();
         cloudProxyUpgradeStatus.setType(UpgradeStatusEnums.UpgradeType.valueOf(cprcTypeStr));
      }

      if (null != cprcUpgradeStatus.getStatus()) {
         String cprcStatus = cprcUpgradeStatus.getStatus().name();
         cloudProxyUpgradeStatus.setStatus(UpgradeStatusEnums.UpgradeDownloadStatus.valueOf(cprcStatus));
      }

      return cloudProxyUpgradeStatus;
   }

   /**
    * Returns the most recent PAK records, with the one currently being processed appended at the
    * end when it has a status other than NONE, trimmed to the configured count and converted to
    * DTOs.
    */
   private List<CloudProxyPAKStatusDTO> getCloudProxyPAKStatus() {

      CpRcPAKsStatusDO cprcPaksStatus = cprcPaksStatusReader.read(CpRcPAKsStatusDO.class);

      // A missing record yields null, while a record with no PAK list yields an empty list, so the
      // payload distinguishes an unreadable file from one with no PAKs.
      if (null == cprcPaksStatus) {
         log.error("CPRC paks status is null");
         return null;
      }

      List<CpRcPAKStatusDO> cprcAllPaks = cprcPaksStatus.getPAKs();
      if (null == cprcAllPaks) {
         return new ArrayList<>();
      }

      // The current PAK comes from a separate record and is appended last, so it counts as the
      // newest entry when the window is cut.
      CpRcPAKStatusDO cprcCurrentPAKStatus = cprcPakStatusReader.read(CpRcPAKStatusDO.class);

      // A missing current-PAK record is only logged; the stored list is still reported.
      if (null == cprcCurrentPAKStatus) {
         log.warn("CPRC PAK status is null");
      }
      else if (cprcCurrentPAKStatus.getStatus() != CpRcEnums.UpgradeStatus.NONE) {
         log.info("CPRC pak status is {}: adding PAK status", cprcCurrentPAKStatus.getStatus());
         cprcAllPaks.add(cprcCurrentPAKStatus);
      }

      // Keeps the last getPaksCount entries: with 7 entries and a count of 3 the sublist runs from
      // index 4 to 7; with a count of 10, max(7 - 10, 0) = 0 keeps all 7.
      List<CpRcPAKStatusDO> cprcLatestPaks = cprcAllPaks.subList(Math.max(cprcAllPaks.size() - lifeStatusConfiguration.getPaksCount(), 0), cprcAllPaks.size());
      List<CloudProxyPAKStatusDTO> paksStatus = new ArrayList<>();

      for (CpRcPAKStatusDO cprcPAKStatus : cprcLatestPaks) {
         // NONE entries still take a slot in the window before being dropped here, so the result
         // can be shorter than the count, e.g. one NONE among the last three gives two DTOs.
         if (cprcPAKStatus.getStatus() == CpRcEnums.UpgradeStatus.NONE) {
            continue;
         }
         CloudProxyPAKStatusDTO cloudProxyPAKStatusDTO = new CloudProxyPAKStatusDTO();

         cloudProxyPAKStatusDTO.setID(cprcPAKStatus.getID());
         CpRcBuildConfigurationDO buildInfo = cprcPAKStatus.getBuildInfo();
         if (null != buildInfo) {
            String version = buildInfo.getVersionMajor() + "." + buildInfo.getVersionMinor() + "." + buildInfo.getVersionMaintenance() + "." + buildInfo.getBuild();
            cloudProxyPAKStatusDTO.setVersion(version);
         }
         cloudProxyPAKStatusDTO.setStartTime(cprcPAKStatus.getStartTime());
         cloudProxyPAKStatusDTO.setEndTime(cprcPAKStatus.getEndTime());
         cloudProxyPAKStatusDTO.setExtractStartTime(cprcPAKStatus.getExtractStartTime());
         cloudProxyPAKStatusDTO.setExtractEndTime(cprcPAKStatus.getExtractEndTime());
         cloudProxyPAKStatusDTO.setExtractLocation(cprcPAKStatus.getExtractLocation());
         cloudProxyPAKStatusDTO.setDownloadStartTime(cprcPAKStatus.getDownloadStartTime());
         cloudProxyPAKStatusDTO.setDownloadEndTime(cprcPAKStatus.getDownloadEndTime());
         cloudProxyPAKStatusDTO.setDownloadLocation(cprcPAKStatus.getDownloadLocation());
         cloudProxyPAKStatusDTO.setSystemRebootStartTime(cprcPAKStatus.getSystemRebootStartTime());
         cloudProxyPAKStatusDTO.setSystemRebootEndTime(cprcPAKStatus.getSystemRebootEndTime());
         cloudProxyPAKStatusDTO.setURL(cprcPAKStatus.getURL());
         cloudProxyPAKStatusDTO.setDetailStatusPath(cprcPAKStatus.getDetailStatusPath());

         if (null != cprcPAKStatus.getDownloadStatus()) {
            String cprcDownloadStatusStr = cprcPAKStatus.getDownloadStatus().name();
            cloudProxyPAKStatusDTO.setDownloadStatus(UpgradeStatusEnums.UpgradeDownloadStatus.valueOf(cprcDownloadStatusStr));
         }

         // A null status passes the NONE filter above and simply leaves the DTO status unset.
         if (null != cprcPAKStatus.getStatus()) {
            String cprcStatusStr = cprcPAKStatus.getStatus().name();
            cloudProxyPAKStatusDTO.setStatus(UpgradeStatusEnums.UpgradeStatus.valueOf(cprcStatusStr));
         }

         if (null != cprcPAKStatus.getSystemRebootStatus()) {
            String cprcSystemRebootStatusStr = cprcPAKStatus.getSystemRebootStatus().name();
            cloudProxyPAKStatusDTO.setSystemRebootStatus(UpgradeStatusEnums.UpgradeSystemRebootStatus.valueOf(cprcSystemRebootStatusStr));
         }

         if (null != cprcPAKStatus.getType()) {
            String cprcTypeStr = cprcPAKStatus.getType().name();
            cloudProxyPAKStatusDTO.setType(UpgradeStatusEnums.UpgradeType.valueOf(cprcTypeStr));
         }

         paksStatus.add(cloudProxyPAKStatusDTO);
      }

      return paksStatus;
   }

   /**
    * Copies the halt flag, health flag and check and ping times from the health record; returns
    * null when the record reads as null.
    */
   private CloudProxyHealthStatusDTO getCloudProxyHealthStatus() {

      CpRcHealthStatusDO cprcHealthStatus = cprcHealthStatusReader.read(CpRcHealthStatusDO.class);

      if (null == cprcHealthStatus) {
         log.error("CPRC health status is null");
         return null;
      }

      CloudProxyHealthStatusDTO cloudProxyHealthStatus = new CloudProxyHealthStatusDTO();

      cloudProxyHealthStatus.setGoingToHalt(cprcHealthStatus.isGoingToHalt());
      cloudProxyHealthStatus.setIsHealthy(cprcHealthStatus.getIsHealthy());
      cloudProxyHealthStatus.setLastCheckTime(cprcHealthStatus.getLastCheckTime());
      cloudProxyHealthStatus.setLastSuccessfulPing(cprcHealthStatus.getLastSuccessfulPing());
      // Mapped by constant name like the other enums; a name missing from HaltResponseSource
      // throws and fails the pass.
      if (cprcHealthStatus.getHaltResponseSource() != null) {
         String cprcHaltResponseSourceStr = cprcHealthStatus.getHaltResponseSource().name();
         cloudProxyHealthStatus.setHaltResponseSource(CloudProxyHealthStatusDTO.HaltResponseSource.valueOf(cprcHaltResponseSourceStr));
      }

      return cloudProxyHealthStatus;
   }

   /**
    * Copies ping times, response code and reason; the status is mapped by name into the DTO's own
    * SuccessFailStatus enum.
    */
   private CloudProxyAmazonS3PingStatusDTO getCloudProxyAmazonS3PingStatus() {

      CpRcAmazonS3PingStatusDO cprcAmazonS3PingStatusDO = cprcAmazonStatusReader.read(CpRcAmazonS3PingStatusDO.class);

      if (null == cprcAmazonS3PingStatusDO) {
         log.error("CPRC amazon ping status is null");
         return null;
      }

      CloudProxyAmazonS3PingStatusDTO cloudProxyAmazonS3PingStatus = new CloudProxyAmazonS3PingStatusDTO();

      cloudProxyAmazonS3PingStatus.setLastSuccessfulPingTime(cprcAmazonS3PingStatusDO.getLastSuccessfulPingTime());
      cloudProxyAmazonS3PingStatus.setPingTime(cprcAmazonS3PingStatusDO.getPingTime());
      cloudProxyAmazonS3PingStatus.setResponseCode(cprcAmazonS3PingStatusDO.getResponseCode());
      cloudProxyAmazonS3PingStatus.setReason(cprcAmazonS3PingStatusDO.getReason());

      if (null != cprcAmazonS3PingStatusDO.getStatus()) {
         String cprcStatusStr = cprcAmazonS3PingStatusDO.getStatus().name();
         cloudProxyAmazonS3PingStatus.setStatus(CloudProxyAmazonS3PingStatusDTO.SuccessFailStatus.valueOf(cprcStatusStr));
      }

      return cloudProxyAmazonS3PingStatus;
   }

   /**
    * Copies the network proxy fields that are set below, including the user name; returns null
    * when the record reads as null.
    */
   private CloudProxyNetworkProxyConfigurationDTO getCloudProxyNetworkProxyConfiguration() {

      CpRcNetworkProxyConfigurationDO cprcNetworkProxyConfiguration = cprcProxyConfigurationReader.read(CpRcNetworkProxyConfigurationDO.class);

      if (null == cprcNetworkProxyConfiguration) {
         log.error("CPRC network proxy configuration is null");
         return null;
      }

      CloudProxyNetworkProxyConfigurationDTO networkProxyConfiguration = new CloudProxyNetworkProxyConfigurationDTO();

      networkProxyConfiguration.setCustomCA(cprcNetworkProxyConfiguration.getCustomCA());
      networkProxyConfiguration.setProxyIP(cprcNetworkProxyConfiguration.getProxyIP());
      networkProxyConfiguration.setProxyPort(cprcNetworkProxyConfiguration.getProxyPort());
      networkProxyConfiguration.setProxyUserName(cprcNetworkProxyConfiguration.getProxyUserName());
      networkProxyConfiguration.setProxySSL(cprcNetworkProxyConfiguration.getProxySSL());
      networkProxyConfiguration.setProxySSLVerification(cprcNetworkProxyConfiguration.getProxySSLVerification());
      networkProxyConfiguration.setReason(cprcNetworkProxyConfiguration.getReason());

      // Status is mapped by name into NetworkProxyStatus; a null status leaves it unset.
      if (null != cprcNetworkProxyConfiguration.getStatus()) {
         String networkProxyStatusStr = cprcNetworkProxyConfiguration.getStatus().name();
         networkProxyConfiguration.setStatus(CloudProxyNetworkProxyConfigurationDTO.NetworkProxyStatus.valueOf(networkProxyStatusStr));
      }

      return networkProxyConfiguration;
   }

   /**
    * Converts each stored support bundle entry in list order to a DTO carrying name, times, size
    * and status.
    */
   private List<CloudProxySupportBundleStatusDTO> getCloudProxySupportBundles() {

      CpRcSupportBundlesStatusDO cprcBundlesStatus = cprcSupportBundleStatusReader.read(CpRcSupportBundlesStatusDO.class);

      // As with the PAKs, a null record gives null while a record with no bundle list gives an
      // empty list.
      if (null == cprcBundlesStatus) {
         log.error("CPRC support bundles status is null");
         return null;
      }

      List<CloudProxySupportBundleStatusDTO> cloudProxySupportBundles = new ArrayList<>();

      if (null != cprcBundlesStatus.getSupportBundles()) {
         for (CpRcSupportBundleStatusDO cprcSupportBundle : cprcBundlesStatus.getSupportBundles()) {

            CloudProxySupportBundleStatusDTO cloudProxySupportBundle = new CloudProxySupportBundleStatusDTO();
            cloudProxySupportBundle.setName(cprcSupportBundle.getName());
            cloudProxySupportBundle.setStartTime(cprcSupportBundle.getStartTime());
            cloudProxySupportBundle.setEndTime(cprcSupportBundle.getEndTime());
            cloudProxySupportBundle.setSize(cprcSupportBundle.getSize());

            // Mapped by name into SupportBundleStatus; a null status leaves it unset.
            if (null != cprcSupportBundle.getStatus()) {
               String cprcBundleStatusStr = cprcSupportBundle.getStatus().name();
               cloudProxySupportBundle.setStatus(CloudProxySupportBundleStatusDTO.SupportBundleStatus.valueOf(cprcBundleStatusStr));
            }

            cloudProxySupportBundles.add(cloudProxySupportBundle);
         }
      }

      return cloudProxySupportBundles;
   }

   @Required
   public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
      this.restTemplateFactory = restTemplateFactory;
   }

   /**
    * Also checked by Spring at initialisation; webappInfo builds the local URL for every send.
    */
   @Required
   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }

}
