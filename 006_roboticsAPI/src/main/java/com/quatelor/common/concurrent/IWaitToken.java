package com.quatelor.common.concurrent;

/**
 * Something a thread can wait for.
 */
public interface IWaitToken
{
    /**
     * Blocks until the token is finished.
     *
     * @throws com.quatelor.common.ThreadInterruptedException if the waiting thread is interrupted
     */
    void await();
}
