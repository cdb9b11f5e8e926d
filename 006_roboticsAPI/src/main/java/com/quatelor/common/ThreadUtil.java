package com.quatelor.common;

import java.util.concurrent.locks.LockSupport;

/**
 * Sleeping without checked exceptions and access to the main thread group.
 */
public final class ThreadUtil
{
    private ThreadUtil()
    {
    }

    /**
     * Sleeps for the given time.
     *
     * @throws ThreadInterruptedException if the thread is interrupted; its interrupt flag is set again
     */
    public static void milliSleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            ThreadInterruptedException.interruptAndThrow(e);
        }
    }

    /**
     * Sleeps for the given number of nanoseconds.
     *
     * @throws InterruptedException if the thread is interrupted (the interrupt flag is cleared, as by Thread.sleep)
     */
    public static void nanoSleep(long nanos) throws InterruptedException
    {
        final long deadline = System.nanoTime() + nanos;
        for (long left = nanos; left > 0; left = deadline - System.nanoTime())
        {
            LockSupport.parkNanos(left);
            if (Thread.interrupted())
            {
                throw new InterruptedException();
            }
        }
    }

    /**
     * @return the top application thread group ("main", the child of the system group), so that threads created
     *         in it outlive the thread groups of applications
     */
    public static ThreadGroup getMainThreadGroup()
    {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null && group.getParent().getParent() != null)
        {
            group = group.getParent();
        }
        return group;
    }
}
