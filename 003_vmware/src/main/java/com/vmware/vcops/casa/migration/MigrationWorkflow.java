/*
 * Boots the migration process on the local node and runs its sub-workflows in a fixed order. The
 * port constructor calls boot. boot builds the MigrationNode, registers this workflow under its
 * constant id and the node's uuid, and starts the node's service. It then creates and executes
 * five sub-workflows, each given this workflow as parent and the same MigrationNode. The start,
 * stop and status methods delegate to that node, so they need boot to have run first. They rewrap
 * any Throwable as an Exception that carries only its message.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.IStartup;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyNode;

public class MigrationWorkflow extends CommonWorkflow implements IStartup {
    public static final String MIGRATION_WORKFLOW_UUID = "MIGRATION-WORKFLOW-UUID";
    public static final String MIGRATION_WORKFLOW_VERSION = "1.0";

    /**
     * Set only in boot, which the no-argument constructor does not call; the service methods and
     * sub-workflows all use this one node.
     */
    private MigrationNode migrationNode;

    private ClusterInitializationWorkflow clusterInitializationWorkflow;
    private ClusterConfigurationWorkflow clusterConfigurationWorkflow;
    private NodePreCheckerWorkflow nodePreCheckerWorkflow;
    private MigrateNodeWorkflow migrateNodeWorkflow;
    private MigrationStatusReportingWorkflow migrationStatusReportingWorkflow;

    public MigrationWorkflow() {
    }

    public MigrationWorkflow(final int port) throws Throwable {
        boot(port);
        logger().info("Migration workflow construction !!! port: " + port);
    }

    public MigrationNode getNode() {
        return migrationNode;
    }

    public void startService() throws Exception {
        try {
            migrationNode.startService();
        } catch (Throwable ex) {
            throw new Exception("Migration workflow service start failure: " + ex.getMessage());
        }
    }

    public void stopService() throws Exception {
        try {
           migrationNode.stopService();
        } catch (Throwable ex) {
            throw new Exception("Migration workflow service stop failure: " + ex.getMessage());
        }
    }

    public boolean isServiceStarted() throws Exception {
        try {
            boolean isStarted = migrationNode.isServiceStarted();
            return isStarted;
        } catch (Throwable ex) {
            throw new Exception("Migration workflow service status fetching failure: " + ex.getMessage());
        }
    }

    /**
     * Every sub-workflow is built with this workflow as parent and the shared node, so this must
     * run after boot has created the node.
     */
    private void createWorkflows() throws Throwable {
        clusterInitializationWorkflow = new ClusterInitializationWorkflow(this, migrationNode);
        nodePreCheckerWorkflow = new NodePreCheckerWorkflow(this, migrationNode);
        clusterConfigurationWorkflow = new ClusterConfigurationWorkflow(this, migrationNode);
        migrateNodeWorkflow = new MigrateNodeWorkflow(this, migrationNode);
        migrationStatusReportingWorkflow = new MigrationStatusReportingWorkflow(this, migrationNode);
    }

    /**
     * Calls execute in the order initialization, pre-check, configuration, node migration, status
     * reporting; a throw from any one skips those after it.
     */
    private void executeWorkflows() throws Throwable {
        clusterInitializationWorkflow.execute();
        nodePreCheckerWorkflow.execute();
        clusterConfigurationWorkflow.execute();
        migrateNodeWorkflow.execute();
        migrationStatusReportingWorkflow.execute();
    }

    @Override
    public void boot(final Integer port) {
        try {
            logger().info("BOOT");
            // This is a static flag, so it switches every NettyClient in the process to non-secure
            // mode before the node is created.
            NettyClient.SECURE = false;
            // A null port falls back to the library's default port.
            migrationNode = new MigrationNode(NettyNode.GET_LOCAL_NETTY_NODE(port != null ? port : NettyNode.DEFAULT_PORT()));

            // Registration needs the node's uuid, so it has to follow the node's construction.
            super.initialize(MIGRATION_WORKFLOW_UUID,
                    migrationNode.getNodeUuid(), MIGRATION_WORKFLOW_VERSION);
            migrationNode.startService();

            createWorkflows();
            executeWorkflows();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new RuntimeException("Migration workflow boot failure: " + throwable.getMessage(), throwable);
        }
    }
}
