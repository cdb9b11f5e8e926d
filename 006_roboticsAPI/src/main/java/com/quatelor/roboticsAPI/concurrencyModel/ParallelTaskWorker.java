/*
 * Thread body for a ParallelTask: it signals spawn that the thread is running, then calls run
 * either at once or after taking one permit from the shared semaphore.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

final class ParallelTaskWorker implements Runnable
{
    private final ParallelTask _task;
    private final CountDownLatch _taskStartBlocker;

    private final Semaphore _semaphoreToAquire;
    private final boolean _startImmediately;

    public ParallelTaskWorker(ParallelTask task, CountDownLatch taskStartBlocker, Semaphore semaphoreToAquire,
            boolean startImmediately)
    {
        _semaphoreToAquire = semaphoreToAquire;
        _taskStartBlocker = taskStartBlocker;
        _task = task;
        _startImmediately = startImmediately;
    }

    @Override
    public void run()
    {
        // Counting down before the semaphore wait lets spawn return without waiting for a permit.
        _taskStartBlocker.countDown();
        if (!_startImmediately)
        {
            try
            {
                // The permit is not returned after run, so each task that does not start
                // immediately uses up one permit.
                _semaphoreToAquire.acquire();
            }
            catch (InterruptedException e)
            {
                // If the thread is interrupted while waiting for a permit, it ends with an
                // IllegalStateException and the task never runs.
                throw new IllegalStateException(e);
            }
        }
        _task.run();
    }
}
