/*
 * Sets up a CommonSCPTask for migration in the same way as the rsync variant: it takes the source
 * admin password from the JSON argument and the source address from the task's properties. It
 * writes them to "SourcePassword" and "SourceAddress" and then hands off to the inherited SCP run.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonSCPTask;

import org.json.JSONObject;

public class MigrationSCPTask extends CommonSCPTask {

    public MigrationSCPTask() {}

    public <T extends AbstractCommon & IParent> MigrationSCPTask(
            T parent, String uuid) throws Exception {
        super(parent, uuid);
    }

    @Override
    public Boolean run() {
        try {
            logger().info("Start Migration SCP Task: " + this.getNodeSpecUuid());

            String inputData = (String)getProperty(MigrationUtils.MIGRATION_INIT_TASK_JSON_ARGUMENT);
            assert null != inputData;

            JSONObject jsonInput = new JSONObject(inputData);
            // Password lookup path: the argument's sourceClusterCredentials object, then its
            // sourceClusterAdminPswd string.
            JSONObject sourceCreds  = jsonInput.getJSONObject(MigrationUtils.SOURCE_CLUSTER_CREDENTIALS);
            assert null != sourceCreds;

            String p = sourceCreds.getString(MigrationUtils.SOURCE_CLUSTER_ADMIN_PSWD);
            setProperty("SourcePassword", p);

            String sa = (String)getProperty(MigrationUtils.SOURCE_NODE_ADDRESS);
            setProperty("SourceAddress", sa);

            return super.run();

        } catch (Exception e) {
            setProperty(MigrationUtils.MIGRATION_TASK_ERROR_MESSAGE_KEY, "Error is occurred in MigrationSCPTask execution." + e.getMessage());
            this.getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }
}
