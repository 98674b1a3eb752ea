/*
 * Exercises the pak upgrade endpoints of the running service over HTTP as an admin user, with
 * small paks built per test. Most tests upload a pak through the slice upload path, follow its
 * pak_state through the status endpoint (DISTRIBUTED after upload, STAGED after stage,
 * NOT_DISTRIBUTED when unknown or cancelled), and purge it in a finally block so that files and
 * pak manager state do not carry over to the next test. The other tests cover per-pak switches,
 * slice configuration, platform compatibility and the post-upgrade check, undoing the files or
 * documents they write.
 */
package com.vmware.vcops.casa.upgrade.pak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

/**
 * The upgrade controllers of the started service, one test each, with small paks made here: a zip
 * with a manifest.txt that the pak_manager stand-in reads. Each test purges the paks it uploads.
 */
public class PakWebTest extends CasaWebTestBase {

   /**
    * Every request in this class carries this bearer value for the ADMIN_USER role.
    */
   private static String admin() {
      return bearer(SecurityRole.ADMIN_USER);
   }

   /**
    * Slice upload to this node, which answers 200; the cluster upload used later answers 202.
    */
   private static final String SLICE_UPLOAD = "/private/upgrade/slice/pak/reserved/operation/upload";

   /** Uploads a pak to this node (multipart part "contents") and gives its PAK ID. */
   private static String upload(String fileName, byte[] pak) throws Exception {
      // The response body is the assertion message, so a failed upload shows the server's own
      // answer.
      HttpResponse<String> response = uploadRequest(SLICE_UPLOAD, fileName, pak);
      assertEquals(response.body(), 200, response.statusCode());
      return new JSONObject(response.body()).getString("pak_id");
   }

   /**
    * Asserts nothing, so tests can check a refused upload or a 202 answer themselves.
    */
   private static HttpResponse<String> uploadRequest(String path, String fileName, byte[] pak) throws Exception {
      return postFile(path, "contents", fileName, pak, admin());
   }

   /**
    * Sends no body, only the admin Authorization header; the caller checks the status code.
    */
   private static HttpResponse<String> call(String method, String path) throws Exception {
      return send(method, path, null, "Authorization", admin());
   }

   private static JSONObject status(String pakID) throws Exception {
      // An unknown PAK ID still answers 200, with pak_state NOT_DISTRIBUTED.
      HttpResponse<String> status = call("GET", "/private/upgrade/slice/pak/" + pakID + "/status");
      assertEquals(status.body(), 200, status.statusCode());
      return new JSONObject(status.body());
   }

   /** Removes the pak's files and the pak manager's state of it. */
   private static void purge(String pakID) throws Exception {
      // The trailing true also deletes the pak file, while false only drops the staging. The
      // answer is not checked, so cleanup never fails a test.
      call("DELETE", "/private/upgrade/slice/pak/core/" + pakID + "/true");
   }

   @Test
   public void orchestratorUploadsAndStagesAPakOnTheSlice() throws Exception {
      String pakID = upload("orchestrated-10.pak", pak("orchestrated", false));
      try {
         // The PAK ID is the file name without .pak.
         assertEquals("orchestrated-10", pakID);
         // Upload alone leaves the pak DISTRIBUTED, not yet staged.
         assertEquals("DISTRIBUTED", status(pakID).getString("pak_state"));
         // in the distribution folder of its first platform (VA_LINUX wins) under STORAGE
         assertTrue(new File(casaHome, "storage/db/casa/pak/dist_pak_files/VA_LINUX/orchestrated-10.pak").isFile());
         HttpResponse<String> stage = call("POST", "/private/upgrade/slice/pak/" + pakID + "/operation/stage");
         assertEquals(stage.body(), 200, stage.statusCode());
         assertEquals("STAGED", status(pakID).getString("pak_state"));
         // a file name that is no PAK ID is refused before anything is stored
         HttpResponse<String> refused = uploadRequest(SLICE_UPLOAD, "Not A Pak.pak", pak("orchestrated", false));
         // A bad file name gives 500, with the syntax error in the body.
         assertEquals(500, refused.statusCode());
         assertTrue(refused.body(), refused.body().contains("has invalid syntax"));
      } finally {
         // Placed in finally so the pak is removed even after a failed assertion and cannot affect
         // later uploads.
         purge(pakID);
      }
   }

   @Test
   public void infoStatusTellsAnUploadedPakFromAnUnknownOne() throws Exception {
      String pakID = upload("statuspak-10.pak", pak("statuspak", false));
      try {
         JSONObject status = status(pakID);
         assertEquals("DISTRIBUTED", status.getString("pak_state"));
         // An uploaded pak that is not installed reports CANDIDATE as its install status.
         assertEquals("CANDIDATE", status.getString("pak_install_status"));
         assertEquals("NOT_DISTRIBUTED", status("nosuchpak-10").getString("pak_state"));
      } finally {
         purge(pakID);
      }
   }

   @Test
   public void metadataGivesTheFileInformationOfTheUploadedPak() throws Exception {
      byte[] pak = pak("metapak", false);
      String pakID = upload("metapak-10.pak", pak);
      try {
         HttpResponse<String> info = call("GET", "/upgrade/slice/pak/" + pakID + "/file_information");
         assertEquals(info.body(), 200, info.statusCode());
         JSONArray platforms = new JSONObject(info.body()).getJSONArray("file_info_suite_platforms");
         // One entry for each of three platforms, all built from the one uploaded file.
         assertEquals(3, platforms.length());
         // Hex SHA-1 of the exact bytes sent; every platform entry must report this digest and the
         // byte length.
         String sha1 = Hex.encodeHexString(MessageDigest.getInstance("SHA-1").digest(pak));
         for (int i = 0; i < platforms.length(); i++) {
            assertEquals(sha1, platforms.getJSONObject(i).getString("sha1"));
            assertEquals(pak.length, platforms.getJSONObject(i).getLong("length"));
         }
      } finally {
         purge(pakID);
      }
   }

   @Test
   public void installHistoryListsThePakFilesOnTheSlice() throws Exception {
      String pakID = upload("listedpak-10.pak", pak("listedpak", false));
      try {
         HttpResponse<String> list = call("GET", "/upgrade/slice/pak/reserved/list");
         assertEquals(list.body(), 200, list.statusCode());
         // Matches the whole JSON member, so only a pak_file of exactly listedpak-10.pak counts.
         assertTrue(list.body(), list.body().contains("\"pak_file\":\"listedpak-10.pak\""));
      } finally {
         purge(pakID);
      }
      // Runs after the finally block, so it checks that purging also takes the pak off the list;
      // it only runs if the try body passed.
      assertFalse(call("GET", "/upgrade/slice/pak/reserved/list").body().contains("listedpak-10"));
   }

   @Test
   public void installUploadsAPakToTheClusterAndCancelsItsStage() throws Exception {
      // Uses uploadRequest rather than upload because this endpoint answers 202, not 200.
      HttpResponse<String> upload = uploadRequest("/upgrade/cluster/pak/reserved/operation/upload", "uploaded-10.pak",
            pak("uploaded", false));
      try {
         // on the master the upload distributes, stages and validates the pak
         assertEquals(upload.body(), 202, upload.statusCode());
         JSONObject response = new JSONObject(upload.body());
         assertEquals("uploaded-10", response.getString("pak_id"));
         assertFalse(response.getBoolean("is_signed"));
         assertEquals("PREAPPLY_VALIDATED", status("uploaded-10").getString("pak_state"));
         HttpResponse<String> cancel = call("POST", "/upgrade/cluster/pak/uploaded-10/operation/cancel_stage");
         assertEquals(cancel.body(), 200, cancel.statusCode());
         // Cancelling the stage goes back past DISTRIBUTED to NOT_DISTRIBUTED.
         assertEquals("NOT_DISTRIBUTED", status("uploaded-10").getString("pak_state"));
      } finally {
         // The literal ID, since no pakID is parsed before the try.
         purge("uploaded-10");
      }
   }

   @Test
   public void corePurgeWithoutRemovingTheFileForgetsTheStaging() throws Exception {
      String pakID = upload("corepak-10.pak", pak("corepak", false));
      try {
         // The result is not checked here; the state on the next line shows the stage took effect.
         call("POST", "/private/upgrade/slice/pak/" + pakID + "/operation/stage");
         assertEquals("STAGED", status(pakID).getString("pak_state"));
         HttpResponse<String> purge = call("DELETE", "/private/upgrade/slice/pak/core/" + pakID + "/false");
         assertEquals(purge.body(), 200, purge.statusCode());
         // With false the file stays, so the pak falls back from STAGED to DISTRIBUTED rather than
         // disappearing.
         assertEquals("DISTRIBUTED", status(pakID).getString("pak_state"));
      } finally {
         // The finally purge with true then removes the file as well.
         purge(pakID);
      }
   }

   @Test
   public void logFileServesThePreapplyValidationLog() throws Exception {
      // A pak made with true fails preapply validation on a missing release.txt, which gives this
      // test a log to read.
      String pakID = upload("loggedpak-10.pak", pak("loggedpak", true));
      try {
         call("POST", "/private/upgrade/slice/pak/" + pakID + "/operation/stage");
         HttpResponse<String> validate = call("POST", "/private/upgrade/slice/pak/" + pakID + "/operation/preapply_validate");
         // Failed validation answers 500; the log assertions below rely on that run having written
         // standard_error.
         assertEquals(validate.body(), 500, validate.statusCode());
         HttpResponse<String> log = call("GET", "/upgrade/slice/pak/" + pakID + "/log/preapply_validate/standard_error");
         assertEquals(log.body(), 200, log.statusCode());
         assertTrue(log.body(), log.body().contains("release.txt is missing"));
         // An unknown log name answers 500, not 404.
         assertEquals(500, call("GET", "/upgrade/slice/pak/" + pakID + "/log/preapply_validate/other_output").statusCode());
      } finally {
         purge(pakID);
      }
   }

   @Test
   public void preUpgradeValidationCheckIsSwitchedPerPak() throws Exception {
      // No pak is uploaded: the switch is kept per PAK ID, whether or not such a pak exists.
      String base = "/upgrade/slice/pak/switchedpak-10/pre_upgrade_check/";
      try {
         HttpResponse<String> disable = call("PUT", base + "disable");
         assertEquals(disable.body(), 200, disable.statusCode());
         // enabled comes back as the string "false", not a JSON boolean.
         assertEquals("false", new JSONObject(call("GET", base + "status").body()).getString("enabled"));
         HttpResponse<String> refused = call("PUT", base + "sometimes");
         // A value other than a known switch is refused with 400, and the next assertion shows the
         // setting stays as it was.
         assertEquals(400, refused.statusCode());
         assertEquals("false", new JSONObject(call("GET", base + "status").body()).getString("enabled"));
      } finally {
         // The switch is kept in bypass_prechecks_<PAK ID>.json in the pak repository, so deleting
         // that file resets it for later runs.
         new File(rootContext().getBean(PakService.class).getPakRepoLocation(), "bypass_prechecks_switchedpak-10.json").delete();
      }
   }

   @Test
   public void configKeepsTheSlicePakConfiguration() throws Exception {
      File config = new File(rootContext().getBean(PakService.class).getPakRepoLocation(), "config_paks.json");
      try {
         // An empty object is refused with 400.
         HttpResponse<String> missing = send("POST", "/upgrade/slice/pak/config_paks", "{}", "Authorization", admin());
         assertEquals(400, missing.statusCode());
         HttpResponse<String> set = send("POST", "/upgrade/slice/pak/config_paks", "{\"skip_cleaning_up_old_paks\":true}",
               "Authorization", admin());
         assertEquals(set.body(), 200, set.statusCode());
         // The GET answer wraps the configuration: httpCode, and configPaks as a JSON string that
         // is parsed again below.
         JSONObject slice = new JSONObject(call("GET", "/upgrade/slice/pak/config_paks").body());
         assertEquals(200, slice.getInt("httpCode"));
         assertTrue(new JSONObject(slice.getString("configPaks")).getBoolean("skip_cleaning_up_old_paks"));
      } finally {
         // Removes config_paks.json so the value set here does not leak into other tests.
         config.delete();
      }
   }

   @Test
   public void reinstallIsNotRunningOnANewNode() throws Exception {
      HttpResponse<String> reinstall = call("GET", "/upgrade/cluster/pak/reinstall/status");
      assertEquals(reinstall.body(), 200, reinstall.statusCode());
      // The body is the bare text false, not a JSON object.
      assertEquals("false", reinstall.body());
   }

   @Test
   public void remoteCollectorDownloadsThePakFile() throws Exception {
      byte[] pak = pak("rcpak", false);
      String pakID = upload("rcpak-10.pak", pak);
      try {
         // Built by hand because the body is binary and needs the byte-array handler rather than
         // the string helpers.
         HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + "/private/upgrade/slice/pak/" + pakID + "/Windows/file"))
               .header("Authorization", admin()).GET().build();
         HttpResponse<byte[]> file = http.send(request, HttpResponse.BodyHandlers.ofByteArray());
         assertEquals(200, file.statusCode());
         // The Windows file request returns the uploaded bytes unchanged.
         assertTrue(java.util.Arrays.equals(pak, file.body()));
      } finally {
         purge(pakID);
      }
   }

   @Test
   public void platformCompatibilityNamesBothPlatforms() throws Exception {
      HttpResponse<String> compatibility = call("GET", "/private/upgrade/slice/pak/reserved/platform_compatibility?vcops_platform=VA_LINUX");
      assertEquals(compatibility.body(), 200, compatibility.statusCode());
      JSONObject doc = new JSONObject(compatibility.body());
      // The answer echoes the vcops_platform query value as client_suite_platform.
      assertEquals("VA_LINUX", doc.getString("client_suite_platform"));
      assertTrue(doc.getBoolean("compatible"));
   }

   @Test
   public void debuggingRunsThePostUpgradeCheckOnTheSlice() throws Exception {
      // the check reports for the local node, so this node is made a member of its cluster meanwhile
      DocumentDAO documents = rootContext().getBean(DocumentDAO.class);
      CasaClusterManager clusterManager = rootContext().getBean("documentCasaClusterManager", CasaClusterManager.class);
      // Saved first so the finally block can put it back; it may be null on a fresh node.
      String membership = documents.get(DocName.CLUSTER_MEMBERSHIP);
      String pakID = upload("checkedpak-10.pak", pak("checkedpak", true));
      try {
         Cluster cluster = clusterManager.getCluster();
         cluster.getSlices().put("pakwebtest-slice", new Slice().setSliceIdentifier("pakwebtest-slice")
               .setIpAddress("127.0.0.1").setSliceName("127.0.0.1").setIsAdminNode(true));
         // Writes the changed cluster locally so the check sees the added slice.
         clusterManager.forceUpdateLocally(cluster);
         call("POST", "/private/upgrade/slice/pak/" + pakID + "/operation/stage");
         // Stage and validate results are not checked; the failed validation of this pak is what
         // the check reports below.
         call("POST", "/private/upgrade/slice/pak/" + pakID + "/operation/preapply_validate");

         HttpResponse<String> check = call("GET", "/upgrade/slice/pak/operation/post_upgrade_check");
         assertEquals(check.body(), 200, check.statusCode());
         JSONObject result = new JSONObject(check.body());
         assertEquals("127.0.0.1", result.getString("node"));
         assertTrue(result.getInt("cpuCount") > 0);
         // False because the pak's validation failed; the message names the missing release.txt.
         assertFalse(result.getBoolean("upgradeCheckResult"));
         assertTrue(check.body(), check.body().contains("\"stateName\":\"checkedpak-10 validate\""));
         assertTrue(check.body(), check.body().contains("pak_release_info_file: release.txt is missing"));
      } finally {
         // Puts back the saved membership, or an empty Cluster as JSON when there was none, before
         // purging the pak.
         documents.put(DocName.CLUSTER_MEMBERSHIP, membership != null ? membership : StrFunction.toJson(new Cluster()));
         purge(pakID);
      }
   }
}
