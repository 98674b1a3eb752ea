/*
 * Drives DataForwarder through a recording channel that throws NotEnoughBufferSpace for a set
 * number of its first calls. After signalStopAndWait, the test checks what reached the channel and
 * the forwarder's statistics. The second forwarder's channel refuses every call, so that case
 * expects a rejection count and nothing sent.
 */
package com.vmware.vcops.platform.common;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.dataobject.ForwardData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The collector's data forwarding: queued data goes out in batches through the forwarding
 * channel, which is retried while the receiving side reports a full buffer. The channel here
 * records what it is sent instead of putting it into the Geode forward-data region.
 */
public class DataForwarderTest {

    /**
     * fullBuffers counts the calls still to be refused. getAndDecrement tests the old value, so
     * with 2 the first two calls throw and the third goes through. Both methods are synchronized,
     * so the sent list is never changed by two calls at once.
     */
    private static class Channel implements IRawDataForwarder {
        final List<ForwardData> sent = new ArrayList<>();
        final AtomicInteger fullBuffers;

        Channel(int fullBuffers) {
            this.fullBuffers = new AtomicInteger(fullBuffers);
        }

        @Override
        public synchronized void sendForwardData(Collection<ForwardData> forwardDataList) throws NotEnoughBufferSpace {
            // With Integer.MAX_VALUE, every call this test can make throws, because the counter
            // would need billions of calls to reach zero.
            if (fullBuffers.getAndDecrement() > 0) {
                throw new NotEnoughBufferSpace();
            }
            sent.addAll(forwardDataList);
        }

        @Override
        public synchronized void sendForwardDataAlt(ForwardData forwardData) throws NotEnoughBufferSpace {
            // The alternate path goes through sendForwardData, so both paths share one refusal
            // counter.
            sendForwardData(java.util.Collections.singletonList(forwardData));
        }
    }

    private static DataForwarder forwarder(IRawDataForwarder channel) {
        return new DataForwarder(channel, 3, 10, 1, 10, 100, 50);
    }

    @Test
    public void retriesWhileBufferIsFullAndGivesUpAfterMaxTries() {
        Channel channel = new Channel(2);
        DataForwarder forwarder = forwarder(channel);
        forwarder.forwardData(new ForwardData(1, 7, new ArrayList<>(), null, false));
        forwarder.forwardData(new ForwardData(2, 7, new ArrayList<>(), null, false));
        // The assertions follow signalStopAndWait, so queued data is expected to be sent by the
        // time it returns. Two refusals come first, and then both items go out.
        forwarder.signalStopAndWait();
        assertEquals(2, channel.sent.size());
        assertEquals(2, forwarder.getStatisticInfo(false).totalNumberOfSentResources);

        Channel full = new Channel(Integer.MAX_VALUE);
        DataForwarder rejecting = forwarder(full);
        // Against a channel that always refuses, the alternate send is expected to give up:
        // nothing is sent and one rejection is counted.
        rejecting.sendForwardDataByAlt(new ForwardData(3, 7, new ArrayList<>(), null, false));
        rejecting.signalStopAndWait();
        assertEquals(0, full.sent.size());
        assertEquals(1, rejecting.getStatisticInfo(false).totalNumberOfRejectedFDAlt);
    }
}
