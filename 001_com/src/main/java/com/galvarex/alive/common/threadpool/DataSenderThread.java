/*
 * Batches items handed in by producer threads and passes them to the subclass's sendData on this
 * thread. addData appends to the shared dataQueue under this object's monitor: it blocks while the
 * queue holds maxBuffSize items and wakes the sender once minDataSize items are present. run waits
 * up to timeoutMsecs for that minimum, then moves up to maxDataSize items into a local batch. It
 * then wakes blocked producers and sends the batch outside the lock. enforceSendData instead
 * flushes everything synchronously while holding the monitor.
 */
package com.galvarex.alive.common.threadpool;

import com.galvarex.alive.common.util.BaseThread;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class DataSenderThread<E> extends BaseThread {
    private static final Logger logger = LogManager.getLogger(DataSenderThread.class.getName());

    /**
     * Guarded by this object's monitor; every read and write happens inside a synchronized block
     * or method.
     */
    protected final List<E> dataQueue = new LinkedList<E>();

    protected final int minDataSize;
    protected final int maxDataSize;
    protected final int maxBuffSize;
    protected final int timeoutMsecs;

    public DataSenderThread(int minDataSize, int maxDataSize, int maxBuffSize, int timeoutMsecs) {
        this(null, null, minDataSize, maxDataSize, maxBuffSize, timeoutMsecs);
    }

    public DataSenderThread(String name, int minDataSize, int maxDataSize, int maxBuffSize, int timeoutMsecs) {
        this(null, name, minDataSize, maxDataSize, maxBuffSize, timeoutMsecs);
    }

    public DataSenderThread(ThreadGroup group, String name, int minDataSize, int maxDataSize, int maxBuffSize, int timeoutMsecs) {
        super(group, name != null ? name : DataSenderThread.class.getSimpleName());

        // The bounds are forced into the order min >= 1, max >= min, buffer >= max; e.g. arguments
        // (0, 5, 3) become min 1, max 5, buffer 5.
        this.minDataSize = Math.max(1, minDataSize);
        this.maxDataSize = Math.max(this.minDataSize, maxDataSize);
        this.maxBuffSize = Math.max(this.maxDataSize, maxBuffSize);
        this.timeoutMsecs = timeoutMsecs;
    }

    @Override
    public void signalStopAndWait() {
        // Wakes the sender from its timed wait so it rechecks the stop condition instead of
        // sleeping out the timeout.
        synchronized (this) {
            this.notifyAll();
        }

        super.signalStopAndWait();
    }

    public void run() {
        List<E> sendDataList = new LinkedList<E>();
        while (true) {
            try {
                synchronized (this) {
                    // Stopping needs an empty queue, so data still queued when the stop is
                    // signalled is sent first.
                    if (this.dataQueue.isEmpty() && checkStopEvent()) {
                        break;
                    }

                    // Wait for some data.
                    if (this.dataQueue.isEmpty() || this.dataQueue.size() < this.minDataSize) {
                        try {
                            // Returns on a producer's notify, a stop signal or the timeout; with a
                            // timeoutMsecs of 0 it waits until notified.
                            this.wait(this.timeoutMsecs);
                        } catch (InterruptedException e) {
                            logger.info("Data sender thread interrupted.");
                            // An interrupt ends the thread at once, leaving queued items unsent
                            // and skipping the stopped message.
                            return;
                        }
                    }
                    while (this.dataQueue.size() > 0 && sendDataList.size() < this.maxDataSize) {
                        sendDataList.add(this.dataQueue.remove(0));
                    }
                    // Let any pending addData threads take the lock and add data if we have
                    // reached the retain buffer size.
                    this.notifyAll();
                }

                // Sending happens outside the lock so producers can keep adding meanwhile; if
                // sendData throws, clear is skipped and those items go out again with the next
                // batch.
                if (sendDataList.size() > 0) {
                    sendData(sendDataList);
                    sendDataList.clear();
                }
            } catch (Throwable t) {
                logger.error("Error sending data.", t);
            }
        }
        logger.info("Data sender thread stopped successfully.");
    }

    /**
     * sendData runs while the monitor is held, so addData and run block until the flush ends; e.g.
     * 7 queued items with a maxDataSize of 3 go out as 3, 3 and 1.
     */
    public synchronized void enforceSendData() {
        if (this.dataQueue.size() > 0) {
            List<E> sendDataList = new LinkedList<E>();
            while (this.dataQueue.size() > 0) {
                while (this.dataQueue.size() > 0 && sendDataList.size() < this.maxDataSize) {
                    sendDataList.add(this.dataQueue.remove(0));
                }

                sendData(sendDataList);
                sendDataList.clear();
            }
        }
    }

    public synchronized void addData(E data) {
        // Wait for the sender thread to drain the queue before adding more data.
        while (this.dataQueue.size() >= this.maxBuffSize) {
            long start = System.currentTimeMillis();
            if (logger.isInfoEnabled()) {
                logger.info("DataSend thread is running very slowly, waiting until it catches up.  Queue " + getQueueDetails());
            }

            try {
                // Untimed wait released by the sender's notifyAll after it drains a batch; the
                // loop rechecks the size because another producer may refill the queue first.
                this.wait();
            } catch (InterruptedException e) {
                logger.warn("Received interrupted exception when trying to add data");
                // On interrupt the item is dropped without being queued.
                return;
            }

            if (logger.isInfoEnabled()) {
                logger.info("Data enqueue blocked (ms): " + (System.currentTimeMillis() - start));
            }
        }

        this.dataQueue.add(data);

        // Enough data has been gathered, notify the sender thread.
        if (this.dataQueue.size() >= this.minDataSize) {
            this.notifyAll();
        }
    }

    public synchronized String getQueueDetails() {
        StringBuilder queueSizeDetails = new StringBuilder();

        queueSizeDetails.append("(n:").append(this.dataQueue.size()).append(")");

        return queueSizeDetails.toString();
    }

    protected abstract void sendData(Collection<E> dataList);
}
