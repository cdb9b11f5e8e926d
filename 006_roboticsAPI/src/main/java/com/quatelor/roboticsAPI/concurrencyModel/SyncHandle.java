/*
 * Names a CyclicBarrier whose await variants rethrow every failure as ConcurrencyException. They
 * reset the barrier after the last arrival, an interrupt or a timeout, so the same handle can be
 * awaited again by a later round of parties.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SyncHandle extends CyclicBarrier
{
    private final String _name;

    public SyncHandle(String name, int parties)
    {
        // super(parties) runs before the name check, so a parties count of zero or less fails
        // inside CyclicBarrier with IllegalArgumentException even when the name is also invalid.
        super(parties);
        if (name == null || name.equals(""))
        {
            throw new IllegalArgumentException("name may not be null or empty");
        }
        this._name = name;
    }

    public String getName()
    {
        return _name;
    }

    @Override
    public int await()
    {
        try
        {
            int retVal = super.await();
            // CyclicBarrier numbers arrivals downward: with 3 parties the first caller gets 2, the
            // second 1, and only the last one, which trips the barrier, gets 0.
            if (retVal == 0)
            {
                // this thread released all other threads waiting on the barrier
                // -> "consume" the barrier
                this.reset();
            }
            return retVal;
        }
        catch (InterruptedException e)
        {
            // release all waiting threads
            this.reset();
            // The interrupt has already broken the barrier, so the other waiters get
            // BrokenBarrierException; the reset before this throw only re-arms the barrier for
            // later rounds.
            throw new ConcurrencyException(e);
        }
        catch (Exception e)
        {
            // BrokenBarrierException from a barrier broken by another thread ends here, wrapped
            // without a further reset.
            throw new ConcurrencyException(e);
        }
    }

    @Override
    public int await(long timeout, TimeUnit unit)
    {
        try
        {
            int retVal = super.await(timeout, unit);
            if (retVal == 0)
            {
                // this thread released all other threads waiting on the barrier
                // -> "consume" the barrier
                this.reset();
            }
            return retVal;
        }
        catch (InterruptedException e)
        {
            // release all waiting threads
            this.reset();
            throw new ConcurrencyException(e);
        }
        catch (TimeoutException e)
        {
            // release all waiting threads
            this.reset();
            throw new ConcurrencyException(e);
        }
        catch (Exception e)
        {
            throw new ConcurrencyException(e);
        }
    }

    @Override
    public String toString()
    {
        return String.format("SyncHandle [total=%d, waiting=%d]", getParties(), getNumberWaiting());
    }
}
