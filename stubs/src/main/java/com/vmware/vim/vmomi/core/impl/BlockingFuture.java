/* Stand-in for the vSphere vmomi runtime (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.core.impl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The result of an asynchronous call; get() waits for it. */
public class BlockingFuture<T> implements Future<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private T value;
    private Throwable fault;

    public void set(T value) {
        this.value = value;
        done.countDown();
    }

    public void setException(Throwable fault) {
        this.fault = fault;
        done.countDown();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        done.await();
        return result();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    private T result() throws ExecutionException {
        if (fault != null) {
            throw new ExecutionException(fault);
        }
        return value;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }
}
