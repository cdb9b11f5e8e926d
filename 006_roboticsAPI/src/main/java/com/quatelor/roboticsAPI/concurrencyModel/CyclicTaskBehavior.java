package com.quatelor.roboticsAPI.concurrencyModel;

/**
 * The behavior of a cyclic task.
 */
public enum CyclicTaskBehavior
{
    /**
     * Will reach the given cycle time exactly. If the run method does not complete within the specified amount of time,
     * an exception will be thrown.
     */
    ExactCycles,

    /**
     * Tries to reach the cycle time, but will not throw exceptions if the cycle time is not met.
     */
    BestEffortCycles,

    /**
     * Will wait for the next cycle if the given cycle time is overrun. These cycles will have lower jitter but longer
     * cycle times than {@link #BestEffortCycles}.
     */
    FixedCycles;
}
