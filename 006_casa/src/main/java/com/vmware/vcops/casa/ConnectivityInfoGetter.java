/*
 * Caches the connectivity info from CaSARequester and uses the modification time of a marker file
 * under STORAGE/db/casa as the signal to refresh it. setConnectivityInfoChange touches the marker,
 * and the next getConnectivityInfo sees a different timestamp and fetches again. Both methods are
 * static synchronized, so they share the class lock and a touch cannot interleave with a refresh.
 */
package com.vmware.vcops.casa;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ConnectivityInfoGetter {

    private ConnectivityInfoGetter() {}

    private static final Logger logger = LogManager.getLogger(ConnectivityInfoGetter.class);
    private static final String path = UserUtils.STORAGE + File.separator + "db" 
            + File.separator + "casa";
    private static final String filePath = path + File.separator + "connectivity_info.monitor";
    /**
     * Long.MIN_VALUE starts the comparison off from any real timestamp, and the null check on
     * connectivityInfo also forces the first fetch.
     */
    private static long lastModified = Long.MIN_VALUE;
    private static ClusterConnectivityInfo connectivityInfo = null;

    /**
     * Create or update the time stamp of communication file.
     */
    public static synchronized void setConnectivityInfoChange() {
        File file = new File(filePath);
        if (!file.exists()) {
            logger.warn("The communication file {} does not exist, so creating it.", filePath);
            File dirPath = new File(path);
            try {
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
                logger.error("Failed to create the communication file {}.", filePath);
                return;
            }
        }

        Date date = new Date();
        logger.info("Updating the communication file timestamp {}", filePath);
        file.setLastModified(date.getTime());
    }

    /**
     * Get the connectivity information from CaSA, if this file not exists or 
     * the time stamp of the file changed than the last time stamp.
     *
     * @return the retrieved connectivity information
     */
    public static synchronized ClusterConnectivityInfo getConnectivityInfo() {
        try {
            File file = new File(filePath);
            // Without the marker every call goes to CaSA and nothing is cached, so lastModified
            // and connectivityInfo keep their old values.
            if (!file.exists()) {
                logger.warn("The communication file {} does not exist, " + 
                        "so considering the data is not up to date.", filePath);
                return CaSARequester.requestConnectivityInfo();
            }

            if (null == connectivityInfo || file.lastModified() != lastModified) {
                // Read before the request, so a touch that lands while the request runs leaves a
                // newer stamp on the file and triggers another fetch on the next call.
                long currentModified = file.lastModified();
                logger.info("The communication file {} timestamp is changed, " + 
                        "so requesting the updated data from the casa.", filePath);
                connectivityInfo = CaSARequester.requestConnectivityInfo();
                lastModified = currentModified;
            }
        } catch (Exception e) {
            // A failed fetch throws before either static field is assigned, so the old cache and
            // stamp remain and the next call retries; this call returns an empty object whose
            // fields are all null.
            logger.error("Failed to get the connectivity info", e);
            return new ClusterConnectivityInfo();
        }
        return connectivityInfo;
    }
}
