package com.vmware.vcops.casa.sysadmin.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A node's SSH enable/disable reply reads back with its flags.
 */
public class SshEnableDisableVOTest {

    @Test
    public void replyReadsBackWithItsFlags() throws Exception {
        String reply = new SshEnableDisableVO().setIsSshEnabled(true).setSshStatus(true).toString();
        assertEquals(reply, SshEnableDisableVO.valueOf(reply).toString());
    }
}
