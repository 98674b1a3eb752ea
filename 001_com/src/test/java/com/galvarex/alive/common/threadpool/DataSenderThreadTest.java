/*
 * Checks DataSenderThread through a Recorder subclass that copies each batch passed to sendData.
 * Data queued before start must be sent in order, in batches of at most the max size, and fully
 * drained by signalStopAndWait. enforceSendData must flush on the calling thread without the
 * sender thread running.
 */
package com.galvarex.alive.common.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class DataSenderThreadTest {

    private static class Recorder extends DataSenderThread<Integer> {
        final List<List<Integer>> batches = new ArrayList<>();

        Recorder(int min, int max, int buff, int timeout) {
            super("test-sender", min, max, buff, timeout);
        }

        @Override
        protected void sendData(Collection<Integer> dataList) {
            // sendData runs on the sender thread while the test reads batches afterwards, so
            // additions are synchronized. The stored copy cannot change if the passed collection
            // changes later.
            synchronized (batches) {
                batches.add(new ArrayList<>(dataList));
            }
        }
    }

    @Test
    public void sendsQueuedDataInBatchesOfAtMostMaxAndDrainsOnStop() throws Exception {
        // A max of 3 with 7 items means at least three batches, for example 3, 3 and 1.
        Recorder sender = new Recorder(1, 3, 100, 50);
        // Queue before the thread runs, so the batching is deterministic.
        for (int i = 0; i < 7; i++) {
            sender.addData(i);
        }
        sender.start();
        sender.signalStopAndWait();
        assertTrue(!sender.isAlive());

        List<Integer> all = new ArrayList<>();
        for (List<Integer> batch : sender.batches) {
            assertTrue("batch " + batch, batch.size() <= 3);
            all.addAll(batch);
        }
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6), all);
    }

    @Test
    public void enforceSendDataFlushesWithoutTheThread() {
        Recorder sender = new Recorder(2, 2, 100, 50);
        sender.addData(1);
        sender.addData(2);
        sender.addData(3);
        sender.enforceSendData();
        // With a max of 2, the three queued items come out as a full batch [1, 2] and a remainder
        // [3].
        assertEquals(List.of(List.of(1, 2), List.of(3)), sender.batches);
    }
}
