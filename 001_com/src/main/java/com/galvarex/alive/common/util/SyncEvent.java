package com.galvarex.alive.common.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An event that threads wait on until another thread sets it. A manual-reset event stays set until
 * resetEvent(); an auto-reset event is cleared again by the one waiter (or check) that sees it set.
 * A timeout of 0 means wait without limit.
 */
public class SyncEvent {
    private final boolean manualReset;
    private final Lock lock;
    private final Condition condition;
    private boolean signaled;
    private final List<MultiEventListener> listeners = new CopyOnWriteArrayList<MultiEventListener>();

    /** A manual-reset event. */
    public SyncEvent() {
        this(true);
    }

    public SyncEvent(boolean manualReset) {
        this(manualReset, new ReentrantLock());
    }

    /**
     * The event waits and signals under the given lock, so a caller already holding it can check
     * its own state and wait without a gap in which a setEvent could be missed.
     */
    public SyncEvent(boolean manualReset, Lock lock) {
        this.manualReset = manualReset;
        this.lock = lock;
        this.condition = lock.newCondition();
    }

    public void setEvent() {
        lock.lock();
        try {
            signaled = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
        for (MultiEventListener listener : listeners) {
            listener.eventSet();
        }
    }

    public void resetEvent() {
        lock.lock();
        try {
            signaled = false;
        } finally {
            lock.unlock();
        }
    }

    /** Returns whether the event is set, without waiting. */
    public boolean checkEvent() {
        lock.lock();
        try {
            return consume();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Waits until the event is set or the timeout (ms, 0 = no limit) runs out. Returns true when
     * the event was set, false on timeout or interrupt.
     */
    public boolean waitForEvent(long timeout) {
        lock.lock();
        try {
            long deadline = System.currentTimeMillis() + timeout;
            while (!signaled) {
                if (timeout <= 0) {
                    condition.await();
                } else {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        return false;
                    }
                    condition.await(left, TimeUnit.MILLISECONDS);
                }
            }
            return consume();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            lock.unlock();
        }
    }

    private boolean consume() {
        boolean result = signaled;
        if (result && !manualReset) {
            signaled = false;
        }
        return result;
    }

    void addListener(MultiEventListener listener) {
        listeners.add(listener);
    }
}
