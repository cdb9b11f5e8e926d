/*
 * Runs a group of cyclic tasks on one dedicated daemon thread. After spawn starts the thread, run
 * initializes every task once, then loops: it calls each task's run in order, times the pass, and
 * sleeps for the rest of the cycle. When a pass exceeds the cycle time, the chosen behavior
 * decides whether to throw, wait for the next slot or continue at once. cancel sets the stop flag,
 * interrupts and joins the thread, and only then calls onCancel, so onCancel never overlaps a run
 * call. The worker itself is the ICyclicTaskContainer handle returned to callers.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

import com.quatelor.common.ThreadUtil;
import com.quatelor.common.UnhandledExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker for the tasks which will be called cyclic.
 *
 */
final class CyclicTaskWorker implements Runnable, ICyclicTaskContainer
{
    private Thread _workerThread;
    private final CyclicTaskBehavior _behavior;

    private final List<CyclicTask> _tasks = new ArrayList<CyclicTask>();
    private final int _priority;
    private final long _cycleTimeNanos;

    /**
     * Written by cancel on the caller's thread and read by the worker thread, hence volatile; it
     * is checked between tasks, so a cancel takes effect without finishing the pass.
     */
    private volatile boolean _stop = false;
    /**
     * True from spawn until run exits by any path, including an exception thrown by a task.
     */
    private volatile boolean _active;
    /**
     * Holds the duration of the last complete pass; a pass cut short by stop does not update it.
     */
    private volatile long _lastDurationNanos;

    public CyclicTaskWorker(int cycleTimeMillis, int priority, CyclicTaskBehavior behavior, CyclicTask[] tasks)
    {
        if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY)
        {
            throw new IllegalArgumentException("priority must be between 1 and 10 where 10 is highest and 1 lowest");
        }

        _priority = priority;
        _behavior = behavior;

        // Converted once to nanoseconds in long arithmetic, which avoids int overflow; for
        // example, 10 ms becomes 10000000 ns.
        _cycleTimeNanos = cycleTimeMillis * 1000000L;
        for (CyclicTask task : tasks)
        {
            task.setWorker(this);
            _tasks.add(task);
        }
    }

    @Override
    public void run()
    {
        try
        {
            // A cancel that arrives before the thread starts its work skips initialize entirely.
            if (_stop)
            {
                return;
            }

            for (CyclicTask task : _tasks)
            {
                task.initialize();
            }

            while (!_stop)
            {
                long startNano = System.nanoTime();
                for (CyclicTask task : _tasks)
                {
                    task.run();
                    // Leaving mid-pass means the remaining tasks are not run after a cancel.
                    if (_stop)
                    {
                        break;
                    }
                }
                // A pass cut short by stop is neither timed nor followed by a sleep.
                if (_stop)
                {
                    return;
                }

                _lastDurationNanos = System.nanoTime() - startNano;
                // Example with a 10 ms cycle: a 3 ms pass leaves 7 ms to sleep; a 12 ms pass gives
                // -2 ms and goes to overrun handling; a pass of exactly 10 ms continues at once.
                long sleepTimeNano = _cycleTimeNanos - _lastDurationNanos;
                if (sleepTimeNano > 0)
                {
                    ThreadUtil.nanoSleep(sleepTimeNano);
                }
                else if (sleepTimeNano < 0)
                {
                    applyCycleOverrunBehavior(sleepTimeNano);
                }
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        finally
        {
            // Runs on every exit path; an exception from a task or a CycleTimeOverrunException
            // then goes on to the uncaught exception handler set in spawn.
            _active = false;
        }
    }

    private void applyCycleOverrunBehavior(long sleepTimeNano) throws InterruptedException
    {
        switch (_behavior)
        {
            case ExactCycles:
                // Passes the overrun as a positive number, so a sleepTimeNano of -2000000 is
                // reported as 2000000; the exception ends run and the thread.
                throw new CycleTimeOverrunException(this, -sleepTimeNano);

            case FixedCycles:
                // Waits for the next cycle boundary: with a 10 ms cycle and a 12 ms pass, toSleep
                // is 8 ms, so the next pass starts 20 ms after this one began.
                long toSleep = _cycleTimeNanos + sleepTimeNano % _cycleTimeNanos;
                // Splits the nanoseconds into whole milliseconds and the remaining nanoseconds, so
                // 8500000 ns becomes 8 ms plus 500000 ns.
                Thread.sleep(toSleep / 1000000, (int) (toSleep % 1000000));
                // Fall through intended
            default:
                // BestEffortCycles starts the next pass immediately, with no correction.
                break;
        }
    }

    @Override
    public boolean isActive()
    {
        return _active;
    }

    @Override
    public double getLastDurationMillis()
    {
        // Example: 3500000 ns reads as 3.5 ms.
        return _lastDurationNanos / 1E6;
    }

    @Override
    public void cancel()
    {
        // Set before the interrupt, so the worker sees the flag when it wakes from a sleep and
        // leaves its loop.
        _stop = true;
        try
        {
            _workerThread.interrupt();
            // Blocks the caller until the task currently running returns; a task that never
            // returns keeps cancel waiting.
            _workerThread.join();
            for (final CyclicTask task : _tasks)
            {
                task.onCancel();
            }
        }
        catch (InterruptedException e)
        {
            // If the caller is interrupted while joining, onCancel is skipped and the interrupt
            // flag is restored.
            Thread.currentThread().interrupt();
        }
    }

    void spawn()
    {
        // A second spawn does nothing, so a worker never owns more than one thread.
        if (_workerThread != null)
        {
            return;
        }
        // Set before start, so isActive already returns true when doCyclic returns, even if the
        // thread has not run yet.
        _active = true;

        _workerThread = new Thread(this);
        // A daemon thread, so a running cyclic task does not keep the JVM alive.
        _workerThread.setDaemon(true);
        _workerThread.setPriority(_priority);
        _workerThread.setName("Cyclic Task Thread");
        _workerThread.setUncaughtExceptionHandler(new UnhandledExceptionHandler());
        _workerThread.start();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("CyclicTaskGroup (cycle time=%.2fms; prio=%d)", _cycleTimeNanos / 1E6, _priority));

        for (CyclicTask task : _tasks)
        {
            builder.append("\r\n\t");
            builder.append(task.toString());
        }

        return builder.toString();
    }
}
