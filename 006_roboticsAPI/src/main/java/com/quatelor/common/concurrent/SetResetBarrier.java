package com.quatelor.common.concurrent;

import com.quatelor.common.ThreadInterruptedException;

/**
 * Barrier that blocks waiters of its reset token between {@link #set()} and {@link #reset()}.
 */
public class SetResetBarrier
{
    private boolean set;

    private final IWaitToken resetToken = () -> {
        synchronized (SetResetBarrier.this)
        {
            try
            {
                while (set)
                {
                    SetResetBarrier.this.wait();
                }
            }
            catch (InterruptedException e)
            {
                ThreadInterruptedException.interruptAndThrow(e);
            }
        }
    };

    public synchronized void set()
    {
        set = true;
    }

    public synchronized void reset()
    {
        set = false;
        notifyAll();
    }

    /** @return a token whose {@code await()} blocks while the barrier is set */
    public IWaitToken getResetToken()
    {
        return resetToken;
    }
}
