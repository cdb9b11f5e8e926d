/*
 * Provides a named mutual-exclusion region backed by a fair ReentrantLock, so waiting threads
 * enter roughly in arrival order. Every successful enter or tryEnter must be paired with exit on
 * the same thread. A false return means the area was not entered, and calling exit then throws
 * IllegalMonitorStateException.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A named critical area guarded by a fair lock.
 */
public final class CriticalArea
{
    /**
     * The lock is reentrant: the same thread may enter again, and it must call exit once for each
     * successful entry.
     */
    private final Lock _lock = new ReentrantLock(true);
    private final String _name;

    public String getName()
    {
        return _name;
    }

    public CriticalArea(String name)
    {
        if (name == null || name.equals(""))
        {
            throw new IllegalArgumentException("name may not be null or empty");
        }
        this._name = name;
    }

    public boolean enter()
    {
        try
        {
            _lock.lockInterruptibly();
            return true;
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that the exception cleared, so the caller sees false and
            // can still detect the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean tryEnter(long time, TimeUnit unit)
    {
        try
        {
            // Returns false when the time runs out; a zero or negative time makes this a single
            // attempt that does not wait.
            return _lock.tryLock(time, unit);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void exit()
    {
        _lock.unlock();
    }

}
