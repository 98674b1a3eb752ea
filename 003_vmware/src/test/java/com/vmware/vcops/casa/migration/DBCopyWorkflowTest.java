package com.vmware.vcops.casa.migration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Task;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.utils.CommonShellCommandTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A copy step of the DB copy that fails while the source tree is mounted: the mount point is
 * released (the stubs' sshfs "mounts" by a link, their umount undoes it).
 */
public class DBCopyWorkflowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void failedCopyStepUnmountsTheSource() throws Exception {
        File mnt = new File(folder.getRoot(), "mnt");
        Files.createSymbolicLink(mnt.toPath(), folder.newFolder("source").toPath());
        System.setProperty("MIGRATION_MOUNT_DIR", mnt.toString());
        System.setProperty("SHELL_PATH", new File("../stubs/bin").getCanonicalPath());
        System.setProperty("HOST_ADDRESS", "127.0.0.1");
        NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT());
        DBCopyWorkflow copy = new DBCopyWorkflow(new CommonWorkflow("DBCopyWorkflowTest"), "DBCopy", "node", "1.0");

        // the copy out of the mount fails
        for (AbstractCommon c : copy.getChildren()) {
            if (c.getNodeSpecUuid().endsWith("_RSYNCData")) {
                ((Task) c).completeTask(false);
            }
        }
        // the unmount steps whose conditions now hold run
        for (AbstractCommon c : copy.getChildren()) {
            if (c instanceof CommonShellCommandTask && c.eventsInExpectedState()) {
                ((Task) c).run();
            }
        }

        assertTrue(mnt.isDirectory());
        assertFalse(Files.isSymbolicLink(mnt.toPath()));
    }
}
