package com.vmware.workflow.utils.casa;

import static org.junit.Assert.assertEquals;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.netty.NettyNode;

import java.io.File;

import org.junit.Test;

/**
 * The task that starts CaSA completes once the start is done: after a failed start it waits for
 * no ping (no CaSA answers here).
 */
public class StartCasaServiceTest {

    @Test(timeout = 10000)
    public void failedStartCompletesAsFailed() throws Exception {
        System.setProperty("HOST_ADDRESS", "127.0.0.1");
        // the node's maintenance user and master key (the ping's login), from the shipped files
        File conf = new File(getClass().getResource("/workflow/data/user/conf/adminuser.properties").getFile()).getParentFile();
        System.setProperty("ALIVE_BASE", conf.getParentFile().getParent());
        System.setProperty("USER_CONF", conf.toString());
        NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT());
        StartCasaService start = new StartCasaService(new CommonWorkflow("StartCasaServiceTest"), "StartCasaService", "1.0");

        start.completeTask(false);

        assertEquals(Event.EventStatus.SET, start.getEventByType(Event.EventType.EXECUTION_FAILED).getStatus());
    }
}
