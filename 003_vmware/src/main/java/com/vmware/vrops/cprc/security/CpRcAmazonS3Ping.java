/*
 * Each call reads the stored status document, stamps the ping time, and tries the URL. It then
 * records the response code, the reason and SUCCESS or FAIL, and writes the document back, so
 * fields untouched by a failed ping carry over between calls.
 */
package com.vmware.vrops.cprc.security;

import com.vmware.vrops.cprc.common.CpRcCommon;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.common.CpRcEnums;
import com.vmware.vrops.cprc.status.health.CpRcAmazonS3PingStatusDO;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pings the Amazon S3 end point the cluster hands out, and records the outcome in
 * cprc.amazon.s3.ping.status.
 */
public class CpRcAmazonS3Ping {

   public static final String STATUS_PATH = CpRcCommon.STATUS_DIR + "cprc.amazon.s3.ping.status";

   private static final int TIMEOUT_MS = 30000;

   /**
    * Sends a GET to the URL. Any HTTP answer below 400 counts as success.
    *
    * @return true when the ping succeeded
    */
   public boolean ping(String url) {
      // A missing or unreadable file starts a fresh document. Otherwise lastSuccessfulPingTime
      // from earlier pings is kept, because a failed ping does not overwrite it.
      CpRcAmazonS3PingStatusDO status = new CpRcDOReader(STATUS_PATH).read(CpRcAmazonS3PingStatusDO.class);
      if (status == null) {
         status = new CpRcAmazonS3PingStatusDO();
      }
      // One timestamp serves as both the ping time and, on success, the last successful ping time,
      // so the two match exactly.
      String now = CpRcCommon.localTime();
      status.setPingTime(now);
      boolean success = false;
      // With no URL, no connection is made, and the failure is recorded as code 0.
      if (url == null || url.isEmpty()) {
         status.setResponseCode(0);
         status.setReason("No ping URL");
      } else {
         HttpURLConnection connection = null;
         try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            // getResponseCode sends the request. For example, 204 gives success and 404 gives
            // failure.
            int code = connection.getResponseCode();
            status.setResponseCode(code);
            status.setReason(connection.getResponseMessage());
            success = code < 400;
            // For codes of 400 or more the error stream is used. It may be null, hence the check.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
               in.close();
            }
         } catch (IOException | RuntimeException e) {
            status.setResponseCode(0);
            status.setReason(e.getMessage());
         } finally {
            if (connection != null) {
               connection.disconnect();
            }
         }
      }
      status.setStatus(success ? CpRcEnums.SuccessFailStatus.SUCCESS : CpRcEnums.SuccessFailStatus.FAIL);
      if (success) {
         status.setLastSuccessfulPingTime(now);
      }
      // The write result is ignored, so the return value reflects only the ping.
      CpRcCommon.write(status, STATUS_PATH);
      return success;
   }
}
