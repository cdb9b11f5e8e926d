package com.quatelor.common.concurrent;

import com.quatelor.common.ThreadInterruptedException;

/**
 * Barrier that is set while its count is above zero; {@link #countUp()} and {@link #countDown()} change the count,
 * which never drops below zero. The reset token lets threads wait until the count is zero again.
 */
public class CountDownBarrier
{
    private int count;

    private final IWaitToken resetToken = () -> {
        synchronized (CountDownBarrier.this)
        {
            try
            {
                while (count > 0)
                {
                    CountDownBarrier.this.wait();
                }
            }
            catch (InterruptedException e)
            {
                ThreadInterruptedException.interruptAndThrow(e);
            }
        }
    };

    public synchronized void countUp()
    {
        count++;
    }

    public synchronized void countDown()
    {
        if (count > 0 && --count == 0)
        {
            notifyAll();
        }
    }

    public synchronized boolean isSet()
    {
        return count > 0;
    }

    /** @return a token whose {@code await()} blocks while the count is above zero */
    public IWaitToken getResetToken()
    {
        return resetToken;
    }
}
