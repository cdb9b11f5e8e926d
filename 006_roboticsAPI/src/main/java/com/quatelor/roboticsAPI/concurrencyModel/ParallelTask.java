/*
 * Base for work that runs once on its own daemon thread. spawn starts a ParallelTaskWorker thread
 * and blocks until that thread has begun. Unless the task starts immediately, the thread then
 * waits for a permit from the given semaphore before calling run, so whoever releases the
 * semaphore controls the actual start. waitForFinished joins the thread, with an optional timeout.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

import com.quatelor.common.UnhandledExceptionHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Parallel task.
 *
 */
public abstract class ParallelTask implements Runnable
{
    private int _priority;
    /**
     * When true, the worker thread runs the task without taking a semaphore permit.
     */
    private boolean _startImmediately;

    /**
     * The worker thread counts this down as its first step; spawn waits on it, so the thread is
     * known to be running when spawn returns.
     */
    private final CountDownLatch _taskStartBlocker = new CountDownLatch(1);

    private Thread _workerThread;

    protected ParallelTask()
    {
        this(Thread.NORM_PRIORITY, false);
    }

    protected ParallelTask(int priority)
    {
        this(priority, false);
    }

    protected ParallelTask(boolean startImmediately)
    {
        this(Thread.NORM_PRIORITY, startImmediately);
    }

    protected ParallelTask(int priority, boolean startImmediately)
    {
        if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY)
        {
            throw new IllegalArgumentException("priority must be between 1 and 10 where 10 is highest and 1 lowest");
        }
        this._startImmediately = startImmediately;
        this._priority = priority;
    }

    @Override
    public abstract void run();

    /**
     * Each call creates a new thread and overwrites _workerThread, so waitForFinished joins only
     * the latest one; the latch stays at zero after the first spawn, so later calls do not wait
     * for their thread to start.
     */
    final void spawn(Semaphore semaphore)
    {
        _workerThread = new Thread(new ParallelTaskWorker(this, _taskStartBlocker, semaphore, _startImmediately));
        _workerThread.setName("Parallel Task Thread");
        _workerThread.setPriority(_priority);
        _workerThread.setDaemon(true);
        _workerThread.setUncaughtExceptionHandler(new UnhandledExceptionHandler());
        _workerThread.start();
        try
        {
            _taskStartBlocker.await();
        }
        catch (InterruptedException e)
        {
            // An interrupted wait returns early with the interrupt flag restored, possibly before
            // the worker has counted down.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Uses <tt>Thread.join()</tt> of the underlying thread of this task.
     */
    public final void waitForFinished()
    {
        // A timeout of 0 becomes join(0), which waits without limit.
        waitForFinished(0, TimeUnit.DAYS);
    }

    /**
     * Wraps <tt>Thread.join()</tt> to stop method execution until this task has finished its work.
     *
     * @param timeout
     *            how long to wait for the underlying reference thread
     * @param unit
     *            unit of <tt>timeout</tt>
     */
    public final void waitForFinished(long timeout, TimeUnit unit)
    {
        try
        {
            // The timeout is truncated to milliseconds; a positive timeout under 1 ms, such as 500
            // microseconds, is rounded up to 1 ms so that it still bounds the wait.
            long millis = unit.toMillis(timeout);
            _workerThread.join(timeout > 0 && millis == 0 ? 1 : millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

}
