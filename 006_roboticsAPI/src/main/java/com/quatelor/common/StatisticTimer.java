package com.quatelor.common;

import java.util.Locale;

/**
 * Collects duration statistics (count, min, max, mean) of repeatedly timed steps.
 */
public class StatisticTimer
{
    private long nCalls;
    private long minNanos = Long.MAX_VALUE;
    private long maxNanos;
    private long totalNanos;

    /** Starts timing one step; {@link OneTimeStep#end()} records it. */
    public OneTimeStep newTimeStep()
    {
        return new OneTimeStep(this);
    }

    public synchronized long getNCalls()
    {
        return nCalls;
    }

    private synchronized void record(long nanos)
    {
        nCalls++;
        totalNanos += nanos;
        minNanos = Math.min(minNanos, nanos);
        maxNanos = Math.max(maxNanos, nanos);
    }

    @Override
    public synchronized String toString()
    {
        if (nCalls == 0)
        {
            return "calls: 0";
        }
        return String.format(Locale.US, "calls: %d, min: %.3f ms, max: %.3f ms, mean: %.3f ms", nCalls, minNanos / 1e6,
                maxNanos / 1e6, totalNanos / 1e6 / nCalls);
    }

    /** One timed step of a {@link StatisticTimer}. */
    public static class OneTimeStep
    {
        private final StatisticTimer timer;
        private final long start = System.nanoTime();

        private OneTimeStep(StatisticTimer timer)
        {
            this.timer = timer;
        }

        /** Stops timing and records the duration in the owning timer. */
        public void end()
        {
            timer.record(System.nanoTime() - start);
        }
    }
}
