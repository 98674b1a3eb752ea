package com.vmware.vcops.platform.gemfire.regionkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Task, chunk and ack keys read back from their strings.
 */
public class RegionKeysTest {

    private static final long TASK_ID = 5000000000L;

    @Test
    public void readsBackKeysOfTaskIdsPastTheIntRange() {
        RegionKeyTask task = RegionKeyTask.getFromString(new RegionKeyTask(7, TASK_ID, true).toString());
        assertEquals(TASK_ID, task.getTaskId());
        RegionKeyChunk chunk = RegionKeyChunk.getFromString(new RegionKeyChunk(7, TASK_ID, 2).toString());
        assertEquals(TASK_ID, chunk.getTaskId());
        RegionKeyAck ack = RegionKeyAck.getFromString(new RegionKeyAck(7, TASK_ID, 3).toString());
        assertEquals(TASK_ID, ack.getTaskId());
        assertEquals(3, ack.getAckId());
    }

    @Test
    public void rejectsChunkAndAckKeysWhoseNumbersDoNotParse() {
        for (String key : new String[] {"CHK:7:x:2:1000", "ACK:7:42:x:1000"}) {
            try {
                RegionKey parsed = key.startsWith("CHK") ? RegionKeyChunk.getFromString(key) : RegionKeyAck.getFromString(key);
                fail(key + " was read as " + parsed);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
