/*
 * Reads the CLUSTER_MEMBERSHIP cluster document from the HSQLDB-backed document store that the
 * suite properties file configures. It then reads the sliced instance id from the platform state
 * INI file. Both values are stored in the parent workflow's document, keyed by the local node
 * UUID. run builds SuiteProps, then a DSEnv, then an HsqldbDocumentDAO handed to a
 * DSCasaDocumentService, and destroys the DAO once the JSON is read, before the platform state
 * file is touched. A missing INI file falls back to its .old backup or to an empty configuration.
 */
package com.vmware.workflow.utils.casa;

import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.ds.impl.DSCasaDocumentService;
import com.vmware.vcops.casa.ds.impl.DSEnv;
import com.vmware.vcops.casa.ds.impl.HsqldbDocumentDAO;
import com.vmware.vcops.casa.ds.impl.SuitePropsDSEnv;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.IParent;

import java.io.File;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalINIConfiguration;

public class CasaDocumentReaderTask extends CommonTask {

    public final static String PLATFORM_UUID    = "uuid";
    public final static String DOC_NAME_PATH    = "docName";
    public final static String CASA_DOC_JSON    = "casa_doc_json";

    /**
     * Both paths are read from system properties once, when the class is initialised, so changing
     * those properties later has no effect.
     */
    private final static String PROPERTY_PATH   = System.getProperty("SUITE_PROPERTIES_FILE", "/usr/lib/vmware-vcopssuite/utilities/conf/vCenterOperationsSuite.properties");
    private final static String PLATFORM_STATE_PATH = System.getProperty("PLATFORM_STATE_FILE", "/usr/lib/vmware-vcopssuite/utilities/sliceConfiguration/data/platformState.properties");

    public CasaDocumentReaderTask() {
        super();
    }

    public <T extends AbstractCommon & IParent> CasaDocumentReaderTask(T parent, String uuid,
            String version) throws Exception {
        super(parent, uuid, version);
    }

    public <T extends AbstractCommon & IParent> CasaDocumentReaderTask(T parent, String uuid,
            String version, Set<AbstractNode> nodes) throws Exception {
        super(parent, uuid, version, nodes);
    }

    // Returns the file if it exists, otherwise its .old backup if that exists,
    // otherwise null
    private File getFileLockLess(String fileName){
        File file = new File(fileName);
        File oldFile = new File(fileName + ".old");
        
        if(file.exists()){
            return file;
        }
        
        if(oldFile.exists()){
            logger().info("Configuration file '{" + fileName +"}' doesn't exist, but its backup does'");
            return oldFile;
        }
        
        logger().info("Configuration file '{" + fileName +"}' doesn't exist'");
        return null;
    }

    // This method does not lock the file that is being read or make a .old
    // file backup; an empty configuration is returned if no file is found.
    private HierarchicalINIConfiguration loadIniFile(String fileName) throws ConfigurationException {
        File file = getFileLockLess(fileName);
        return file != null ? new HierarchicalINIConfiguration(file) : new HierarchicalINIConfiguration();
    }

    @Override
    public Boolean run() {
        try {
            String CASA_DOCS = "CLUSTER_MEMBERSHIP";
            // The name is written to this task's document and read back below. DocName.valueOf
            // throws IllegalArgumentException, which this method does not catch, if the name
            // matches no constant.
            getDocument().putProperty(DOC_NAME_PATH, AbstractNode.GET_LOCAL_NODE().getNodeUuid(), CASA_DOCS);

            SuiteProps sprops = new SuiteProps(PROPERTY_PATH);
            DSEnv env = new SuitePropsDSEnv (sprops);
            DocumentDAO hdcdao = new HsqldbDocumentDAO (env);
            String docName = (String)getDocument().getProperty(DOC_NAME_PATH);
            DSCasaDocumentService casaDocumentService = new DSCasaDocumentService();
            casaDocumentService.setDocumentDAO(hdcdao);
            DocName eDocName = DocName.valueOf(docName);
            String cdj = casaDocumentService.getCasaDocumentJson(eDocName);
            // A null JSON is only logged; it is still stored below.
            if(null == cdj){
                logger().error("casa document json is null");
            }
            ((HsqldbDocumentDAO)hdcdao).destroy();
            logger().info("casa document has been destroyed successfully.");

            AbstractCommon ac = getParent();
            // Writes to the parent's document when there is a parent and to this task's own
            // document otherwise, so the results land at the workflow level.
            GeneralDocument doc = null == ac ? getDocument() : ac.getDocument();
            doc.putProperty(CASA_DOC_JSON, AbstractNode.GET_LOCAL_NODE().getNodeUuid(), cdj);

            HierarchicalINIConfiguration platformstate = loadIniFile(PLATFORM_STATE_PATH);
            if(null == platformstate){
                logger().error("platformstate is null");
                return null;
            }

            // An empty configuration, left when both the file and its backup are missing, yields
            // null here. That null is logged and still stored.
            String uuid = platformstate.getString("ids.slicedinstanceid", null);
            if(null == uuid){
                logger().error("uuid is null");
            }
            doc.putProperty(PLATFORM_UUID, AbstractNode.GET_LOCAL_NODE().getNodeUuid(), uuid);

        } catch (ConfigurationException ex) {
            logger().error(ex.toString());
            return false;
        }
        return true;
    }
}
