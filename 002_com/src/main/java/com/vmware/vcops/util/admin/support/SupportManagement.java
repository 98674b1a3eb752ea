/*
 * Drives support bundle operations through the CaSA REST endpoints over HTTPS: listing, creating,
 * deleting and uploading bundles. Listing fetches one JSON array with an entry per node, parses
 * each node on its own thread, starts further threads per bundle to fetch status and summary
 * links, groups the resulting file entries under a shared timestamp key, and finally lowers each
 * bundle's status to the worst status of its files. Threads share the result object, the
 * per-timestamp file lists and the bundle keys, so those are guarded by synchronized blocks. The
 * create, delete and upload methods fold per-request outcomes into SUCCEEDED, SUCCEEDED_PARTIALLY
 * or the initial FAILED.
 */
package com.vmware.vcops.util.admin.support;

import com.vmware.vcops.common.util.IPHelper;
import com.vmware.vcops.util.admin.BaseManagement;
import com.vmware.vcops.util.admin.HTTPSRequester;
import com.vmware.vcops.util.admin.HTTPSRequester.HTTPSResponse;
import com.vmware.vcops.util.admin.support.SupportBundleDTO.SupportBundleFileInfoDTO;
import com.vmware.vcops.util.admin.support.SupportBundleDTO.SupportBundleStatusEnum;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIBase.SucceededStatus;
import com.vmware.vcops.util.result.ResultUIDtoMap;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class SupportManagement extends BaseManagement {
    private static final Logger logger = Logger.getLogger(SupportManagement.class);
    private static final String MAIN_URL = "https://localhost:" + CASA_PORT;
    /**
     * A GET here lists bundles from every node; a POST with a body starts creating a bundle on all
     * nodes.
     */
    private static final String BUNDLE_LIST_FULL = MAIN_URL + "/casa/sysadmin/cluster/support_bundle";
    // currently used short version of this path
    private static final String BUNDLE_LIST_SHORT = "/casa/sysadmin/slice/support_bundle";
    /**
     * Appended after "/<timestamp>" to address an operation on one bundle.
     */
    private static final String BUNDLE_DELETE = "/op/delete";
    private static final String BUNDLE_UPLOAD = "/op/ftp_upload";
    /**
     * The trailing slash lets a timestamp be appended directly; the same prefix becomes each
     * listed bundle's link.
     */
    private static final String BUNDLE_ALL_NODES = MAIN_URL + "/casa/sysadmin/cluster/support_bundle/";
    /**
     * The %s is filled with a node id to request a bundle on that node only.
     */
    private static final String BUNDLE_SAVE_FORMAT = MAIN_URL + "/casa/sysadmin/slice/%s/support_bundle";

    /**
     * Only a 200 response with a body is parsed; any other response yields a FAILED result holding
     * the raw body as its error. Exceptions from the request or from JSON parsing propagate to the
     * caller.
     */
    public static ResultUIDtoMap<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>> getSupportBundleList()
    throws Exception {
        final HTTPSResponse response = HTTPSRequester.doHttpGet(BUNDLE_LIST_FULL);
        String restMessage = response.responseString;
        ResultUIDtoMap<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>> result = null;
        if (response.responseCode == 200 && response.responseString != null) {
            result = getSupportBundleByTimestamp(restMessage);
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result = new ResultUIDtoMap<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>>(
                    ResultUIBase.SucceededStatus.FAILED);
            result.addCaSAResponseError(response.responseString);
        }
        return result;
    }

    /**
     * Builds the timestamp-to-files map from the listing response, starting one thread per node
     * entry and joining them all before returning. Errors inside a thread are logged and recorded
     * on the shared result instead of being thrown, so a bad node entry does not stop the other
     * nodes. The result starts as SUCCEEDED and is lowered to partial by rejected node entries and
     * by failed status or summary requests.
     */
    private static ResultUIDtoMap<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>> getBundlesInfo(
            final String jsonString)
    throws Exception {
        final ResultUIDtoMap<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>> result = new ResultUIDtoMap<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>>(
                ResultUIBase.SucceededStatus.SUCCEEDED);

        /*
         * "response":[{"href":"/casa/sysadmin/slice/http_code":200,
         * "document": [
         * {"timestamp":"1547443391309","links":[{"href":"/casa/sysadmin/slice/1547441963980/
         * support_bundle/1547443391309/support_bundle.zip","rel":
         * "bundle_slice_level_file"}]}],...
         * "slice_address":"...","content-type":"application/json"},...
         *
         * if not exist slice, that request returns "/""http_code":404,......."slice_address"",...
         */

        final JSONArray slicesArray = new JSONArray(jsonString);
        // Collected so every node thread can be joined after all have been started.
        final ArrayList<Thread> tasksSlices = new ArrayList<Thread>();

        final int size = slicesArray.length();

        for (int i = 0; i < size; i++) {
            // The loop index is copied because the anonymous thread can only capture an
            // effectively final local.
            final int finalI = i;
            final Thread slicetask = new Thread() {
                @Override
                public void run() {
                    try {
                        final JSONObject sliceObject = slicesArray.getJSONObject(finalI);
                        final String sliceAddress = sliceObject.getString("slice_address");
                        // A node entry counts only with http_code 200 and a non-empty address;
                        // org.json's getString throws when slice_address is absent, which lands in
                        // the catch below and records an error without marking the result partial.
                        if (sliceObject.getInt("http_code") == 200 && sliceAddress != null && !sliceAddress.isEmpty()) {
                            final JSONArray bundles = sliceObject.getJSONArray("document");

                            final int size = bundles.length();
                            for (int j = 0; j < size; j++) {
                                final JSONObject bundleObject = bundles.getJSONObject(j);
                                final JSONArray bundleLinks = bundleObject.getJSONArray("links");
                                // toString accepts the timestamp whether the JSON holds it as a
                                // number or a string.
                                final String bundleTimestamp = bundleObject.get("timestamp").toString();
                                final SupportBundleDTO spBundle = new SupportBundleDTO();
                                spBundle.setTimestamp(bundleTimestamp);
                                spBundle.setLink(BUNDLE_ALL_NODES + bundleTimestamp);

                                ArrayList<SupportBundleFileInfoDTO> arr;
                                SupportBundleDTO keyBundle = spBundle;
                                // Node threads share the map, so lookup and insert happen under
                                // one lock; the first node to report a timestamp inserts the key
                                // with SUCCESS and an empty list, later nodes reuse that list.
                                synchronized (result) {
                                    arr = result.getDtoMap().get(spBundle);
                                    if (arr == null) {
                                        spBundle.setBundleStatus(SupportBundleStatusEnum.BUNDLE_STATUS_SUCCESS);
                                        arr = new ArrayList<SupportBundleFileInfoDTO>();
                                        result.put(spBundle, arr);
                                    } else {
                                        // The key object actually stored in the map is located
                                        // because setSummaryInfo writes the size type onto the
                                        // bundle it receives; writing to the fresh, merely equal
                                        // spBundle would leave the stored key unchanged.
                                        for (final SupportBundleDTO key : result.getDtoMap().keySet()) {
                                            if (key.equals(spBundle)) {
                                                keyBundle = key;
                                            }
                                        }
                                    }
                                }

                                // One file entry per bundle per node, filled in concurrently by
                                // the status and summary threads before it is published.
                                final SupportBundleFileInfoDTO spBundleFile = new SupportBundleFileInfoDTO();
                                String hrefCluster = null;
                                String hrefSlice = null;

                                final ArrayList<Thread> tasks = new ArrayList<Thread>();
                                final int linksSize = bundleLinks.length();
                                for (int k = 0; k < linksSize; k++) {
                                    final JSONObject link = bundleLinks.getJSONObject(k);
                                    final String rel = link.getString("rel");
                                    // Dispatches on rel: file hrefs are remembered, status and
                                    // summary links are fetched on their own threads, and other
                                    // rels are ignored; if several links share a rel, the last
                                    // href wins.
                                    if ("bundle_cluster_level_file".equals(rel)) {
                                        hrefCluster = link.getString("href");
                                    } else {
                                        if ("bundle_slice_level_file".equals(rel)) {
                                            hrefSlice = link.getString("href");
                                        } else {
                                            if ("bundle_status".equals(rel)) {
                                                // get info about file
                                                tasks.add(setStatusInfo(link.getString("href"), spBundleFile, result));
                                            } else {
                                                if ("bundle_summary".equals(rel)) {
                                                    // get info about file
                                                    tasks.add(setSummaryInfo(link.getString("href"), keyBundle,
                                                            spBundleFile, result));
                                                }
                                            }
                                        }
                                    }
                                }

                                // wait for additional info from slice
                                for (final Thread task : tasks) {
                                    try {
                                        // Joining before publishing ensures the status, success
                                        // flag and status text are set before the entry is added
                                        // and before the cluster-level copy below duplicates them.
                                        task.join();
                                    } catch (final InterruptedException ex) {
                                        logger.error("Set support bundle summary and status parallel call exception");
                                        // An interrupted join records an error but does not change
                                        // the result status.
                                        result.addCaSAResponseError(null);
                                    }
                                }

                                spBundleFile.setAddress(sliceAddress);
                                spBundleFile.setLink(hrefSlice);
                                spBundleFile.setClusterInfo(false);
                                // Several node threads can append to the same timestamp's list, so
                                // additions lock the list itself.
                                synchronized (arr) {
                                    arr.add(spBundleFile);
                                }

                                // A cluster-level entry exists only when the node reported a
                                // cluster file link; it copies the node entry's status fields and
                                // goes to the front of the list.
                                if (hrefCluster != null) {
                                    final SupportBundleFileInfoDTO spBundleFileCluster = new SupportBundleFileInfoDTO();
                                    spBundleFileCluster.setAddress(spBundleFile.getAddress());
                                    spBundleFileCluster.setLink(hrefCluster);
                                    spBundleFileCluster.setClusterInfo(true);
                                    spBundleFileCluster.setBundleStatus(spBundleFile.getBundleStatus());
                                    spBundleFileCluster.setSuccess(spBundleFile.isSuccess());
                                    spBundleFileCluster.setStatus(spBundleFile.getStatus());
                                    synchronized (arr) {
                                        arr.add(0, spBundleFileCluster);
                                    }
                                }
                            }
                        } else {
                            // A rejected node entry lowers the overall result to partial success
                            // and records an error.
                            result.setSucceededPartially();
                            logger.error("CaSA invalid response for getSupportBundleByTimestamp: " + sliceAddress
                                    + sliceObject.toString());
                            result.addCaSAResponseError(null);
                        }
                    } catch (final Exception ex) {
                        logger.error(
                                "Set support bundles summaries and statuses parallel call exception " + ex);
                        result.addCaSAResponseError(null);
                    }
                }
            };
            tasksSlices.add(slicetask);
            slicetask.start();
        }

        for (final Thread task : tasksSlices) {
            try {
                // Every node thread is joined so callers receive a fully populated map; the join
                // order does not affect the outcome.
                task.join();
            } catch (final InterruptedException ex) {
                logger.error("Set support bundles summaries and statuses parallel call exception " + ex);
                result.addCaSAResponseError(null);
            }
        }

        return result;
    }

    /**
     * After parsing, sets each bundle key to the status with the lowest ordinal among its files.
     * Example: a key starting at SUCCESS (3) with files at PROGRESS (2) and one never given a
     * status (read as NOT_FOUND, 1) ends as NOT_FOUND.
     */
    private static ResultUIDtoMap<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>> getSupportBundleByTimestamp(
            final String jsonString)
    throws Exception {
        final ResultUIDtoMap<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>> result = getBundlesInfo(jsonString);
        final Map<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>> bundles = result.getDtoMap();

        // set cluster status
        SupportBundleStatusEnum bundleStatus;
        // An empty map leaves the result as it is; every key reaching the loop already holds
        // SUCCESS, so the first comparison never sees a null status.
        if (bundles != null && !bundles.isEmpty()) {
            for (final Entry<SupportBundleDTO, ArrayList<SupportBundleFileInfoDTO>> entry : bundles.entrySet()) {
                bundleStatus = entry.getKey().getBundleStatus();
                for (final SupportBundleFileInfoDTO slice : entry.getValue()) {
                    if (bundleStatus.ordinal() > slice.getBundleStatus()
                            .ordinal()) {
                        bundleStatus = slice.getBundleStatus();
                    }
                }
                entry.getKey().setBundleStatus(bundleStatus);
            }
        }

        return result;
    }

    /**
     * Starts the thread before returning it, so the caller only joins. Writes success and status
     * text onto the file entry, and the size type onto the shared bundle key under that key's
     * monitor, because several node threads may report the same bundle.
     */
    private static Thread setSummaryInfo(final String href, final SupportBundleDTO spBundle,
            final SupportBundleFileInfoDTO spBundleFile, final ResultUIBase resultBase)
    throws Exception {
        final Thread task = new Thread() {
            @Override
            public void run() {
                try {
                    final HTTPSResponse response = HTTPSRequester.doHttpGet(href);
                    if (response.responseCode == 200 && response.responseString != null) {
                        final JSONObject bundleSummary = new JSONObject(response.responseString);
                        spBundleFile.setSuccess(bundleSummary.getBoolean("success"));
                        spBundleFile.setStatus(bundleSummary.getString("status"));

                        // set cluster level sizeType summary param
                        final String bundleSizeType = bundleSummary.getString("size_type");
                        synchronized (spBundle) {
                            // Differing size types between nodes are only logged; the last thread
                            // to write wins.
                            if (spBundle.getSizeType() != null && !spBundle.getSizeType().equals(bundleSizeType)) {
                                logger.error("CaSA response: bundle sizetype mismatched for timestamp = "
                                        + spBundle.getTimestamp());
                            }

                            spBundle.setSizeType(bundleSizeType);
                        }
                    } else {
                        logger.error("CaSA response: " + response.responseCode + response.responseString);
                        // A non-200 response marks the result partial, while an exception in this
                        // thread only records an error.
                        resultBase.setSucceededPartially();
                        resultBase.addCaSAResponseError(response.responseString);
                    }
                } catch (final Exception ex) {
                    logger.error("Set support bundle summary info error  " + ex);
                    resultBase.addCaSAResponseError(null);
                }
            };

        };
        task.start();

        return task;
    }

    /**
     * Starts the thread before returning it. Maps the response status text through
     * getBundleStatusByName, so unknown text becomes FAILED; when the request fails the entry's
     * status stays unset and later reads as NOT_FOUND.
     */
    private static Thread setStatusInfo(final String href, final SupportBundleFileInfoDTO spBundleFile,
            final ResultUIBase resultBase)
    throws Exception {

        final Thread task = new Thread() {
            @Override
            public void run() {
                try {
                    final HTTPSResponse response = HTTPSRequester.doHttpGet(href);
                    if (response.responseCode == 200 && response.responseString != null) {
                        final JSONObject bundleSummary = new JSONObject(response.responseString);
                        spBundleFile.setBundleStatus(SupportBundleStatusEnum.getBundleStatusByName(bundleSummary
                                .getString("status")));
                    } else {
                        logger.error("CaSA response: " + response.responseCode + response.responseString);
                        resultBase.setSucceededPartially();
                        resultBase.addCaSAResponseError(response.responseString);
                    }
                } catch (final Exception ex) {
                    logger.error("Set support bundle status info error " + ex);
                    resultBase.addCaSAResponseError(null);
                }
            }

        };
        task.start();

        return task;
    }

    /**
     * Returns the "sha1" field of a successful response; any other response is logged, marks the
     * result partial, records the body and returns null.
     */
    private static String getSha1Info(final String href, final ResultUIBase resultBase)
    throws Exception {
        final HTTPSResponse response = HTTPSRequester.doHttpGet(href);
        if (response.responseCode == 200 && response.responseString != null) {
            final JSONObject bundleSummary = new JSONObject(response.responseString);
            return bundleSummary.getString("sha1");
        } else {
            logger.error("CaSA response: " + response.responseCode + response.responseString);
            resultBase.setSucceededPartially();
            resultBase.addCaSAResponseError(response.responseString);
        }

        return null;
    }

    /**
     * Checks each node entry's http_code against the expected code. Example: codes [202, 500] with
     * 202 expected give SUCCEEDED_PARTIALLY; a null body or an empty array passes nothing and
     * returns FAILED; every mismatching entry is added as an error.
     */
    private static SucceededStatus parseResponse(final String jsonString, final int response,
            final ResultUIBase resultBase)
    throws Exception {
        SucceededStatus result = SucceededStatus.FAILED;
        boolean atLeastOnePassed = false;
        boolean atLeastOneFailed = false;
        if (jsonString != null) {
            final JSONArray bundleArray = new JSONArray(jsonString);
            for (int i = 0; i < bundleArray.length(); i++) {
                final JSONObject bundleObject = bundleArray.getJSONObject(i);
                final int responseCode = bundleObject.getInt("http_code");
                if (responseCode == response) {
                    atLeastOnePassed = true;
                } else {
                    atLeastOneFailed = true;
                    final String sliceAddress = bundleObject.getString("slice_address");
                    logger.error("CaSA invalid response for parseResponse: " + sliceAddress + bundleObject.toString());
                    resultBase.addCaSAResponseError(bundleObject.toString());
                }
            }
        }
        if (atLeastOnePassed) {
            if (!atLeastOneFailed) {
                result = SucceededStatus.SUCCEEDED;
            } else {
                result = SucceededStatus.SUCCEEDED_PARTIALLY;
            }
        }
        return result;
    }

    /**
     * Create support bundle request to vcops
     *
     * @param fullBundle
     *            - full or light bundle
     *
     * @throws Exception
     */
    public static ResultUIBase createSupportBundle(final String[] sliceIds, final boolean fullBundle)
    throws Exception {
        final ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
        boolean atLeastOnePassed = false;
        boolean atLeastOneFailed = false;

        final JSONObject postBody = new JSONObject();
        // One timestamp is used for every node so the new bundle later lists under a single key.
        final String timestamp = String.valueOf(System.currentTimeMillis());

        postBody.put("timestamp", timestamp);
        if (fullBundle) {
            postBody.put("size", "FULL");
        } else {
            postBody.put("size", "LIGHT");
        }

        // Without node ids a single cluster-wide POST is sent, and each node's code inside the
        // body must be 202; with ids, one POST per node is sent and only each top-level code
        // counts. An empty id array sends nothing and stays FAILED.
        if (sliceIds == null) {
            final HTTPSResponse response = HTTPSRequester.doHttpPost(BUNDLE_LIST_FULL, postBody.toString());
            if (response.responseCode == 200 || response.responseCode == 202) {
                result.setResultStatus(parseResponse(response.responseString, 202, result));
            } else {
                result.addCaSAResponseError(response.responseString);
            }
        } else {
            for (final String sliceId : sliceIds) {
                final HTTPSResponse response = HTTPSRequester.doHttpPost(String.format(BUNDLE_SAVE_FORMAT, sliceId),
                        postBody.toString());

                // 200 and 202 both count as accepted.
                if (response.responseCode == 200 || response.responseCode == 202) {
                    atLeastOnePassed = true;
                } else {
                    atLeastOneFailed = true;
                    result.addCaSAResponseError(response.responseString);
                }
            }
            if (atLeastOnePassed) {
                if (!atLeastOneFailed) {
                    result.setSucceededCompletely();
                } else {
                    result.setSucceededPartially();
                }
            }
        }
        return result;
    }
    /**
     * Method to delete selected support file
     *
     * @param bundles
     *            - timestamps of the bundles to delete
     *
     * @throws Exception
     */
    public static ResultUIBase deleteSupportBundle(final Set<String> bundles)
    throws Exception {
        final ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
        boolean atLeastOnePassed = false;
        boolean atLeastOneFailed = false;
        if (bundles != null && !bundles.isEmpty()) {
            for (final String timestamp : bundles) {
                final HTTPSResponse response = HTTPSRequester.doHttpPost(
                        BUNDLE_ALL_NODES + timestamp + BUNDLE_DELETE, null);
                if (response.responseCode == 200) {
                    final SucceededStatus status = parseResponse(response.responseString, 200, result);
                    if (status == ResultUIBase.SucceededStatus.SUCCEEDED) {
                        atLeastOnePassed = true;
                    } else {
                        if (status == SucceededStatus.SUCCEEDED_PARTIALLY) {
                            atLeastOnePassed = true;
                            atLeastOneFailed = true;
                        } else {
                            atLeastOneFailed = true;
                        }
                    }
                } else {
                    atLeastOneFailed = true;
                    result.addCaSAResponseError(response.responseString);
                }
            }
        }
        if (atLeastOnePassed) {
            if (!atLeastOneFailed) {
                result.setSucceededCompletely();
            } else {
                result.setSucceededPartially();
            }
        }
        return result;
    }

    /**
     * Method to upload selected support file
     *
     * @param bundles
     *            - map with key = bundle timestamp - value = list with ip address of slice (when nodes list is empty -
     *            operation calls on cluster)
     *
     * @throws Exception
     */
    public static ResultUIBase uploadSupportBundle(final Map<String, Set<String>> bundles,
            final BundleUploadParam bundleUploadParam)
    throws Exception {
        final ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
        boolean atLeastOnePassed = false;
        boolean atLeastOneFailed = false;
        if (bundles != null && !bundles.isEmpty() && bundleUploadParam != null) {
            final JSONObject postBody = new JSONObject();
            postBody.put("ftp_server", bundleUploadParam.getFtp_server());
            postBody.put("user", bundleUploadParam.getUser());
            postBody.put("password", bundleUploadParam.getPassword());

            for (final Entry<String, Set<String>> entry : bundles.entrySet()) {
                final String timestamp = entry.getKey();
                final Set<String> sliceIpAddresses = entry.getValue();
                if (sliceIpAddresses != null && !sliceIpAddresses.isEmpty()) {
                    for (final String sliceIP : sliceIpAddresses) {
                        // The node address goes through IPHelper before being placed in the host
                        // part of the URL; the per-node request uses the node path, not the
                        // cluster one.
                        final HTTPSResponse response = HTTPSRequester.doHttpPost(
                                "https://" + IPHelper.cleanIPAddressWithIPv6Brackets(sliceIP) + ":" + CASA_PORT + BUNDLE_LIST_SHORT + "/"
                                        + timestamp + BUNDLE_UPLOAD, postBody.toString());
                        if (response.responseCode == 200 || response.responseCode == 202) {
                            atLeastOnePassed = true;
                        } else {
                            atLeastOneFailed = true;
                            result.addCaSAResponseError(response.responseString);
                        }
                    }
                } else {
                    // No node addresses means the upload is requested for the whole cluster.
                    final HTTPSResponse response = HTTPSRequester.doHttpPost(BUNDLE_ALL_NODES + timestamp
                            + BUNDLE_UPLOAD, postBody.toString());
                    if (response.responseCode == 200 || response.responseCode == 202) {
                        atLeastOnePassed = true;
                    } else {
                        atLeastOneFailed = true;
                        result.addCaSAResponseError(response.responseString);
                    }
                }
            }
        }
        if (atLeastOnePassed) {
            if (!atLeastOneFailed) {
                result.setSucceededCompletely();
            } else {
                result.setSucceededPartially();
            }
        }
        return result;
    }
}
