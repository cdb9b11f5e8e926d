/*
 * Unchecked exception that a cyclic worker under ExactCycles throws when one pass over its tasks
 * takes longer than the cycle time.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

/**
 * This exception can occur, if a cycle of a {@link CyclicTask} takes more time than expected.
 * <p>
 * This can occur, if the {@link CyclicTaskBehavior} was set to {@link CyclicTaskBehavior#ExactCycles}.
 */
public class CycleTimeOverrunException extends RuntimeException
{
    private static final long serialVersionUID = -1884115119909774599L;

    public CycleTimeOverrunException(CyclicTaskWorker task, long overrunNanos)
    {
        // The message embeds the worker's toString, which lists the cycle time, priority and
        // tasks, plus the overrun; for example, a 10 ms cycle whose pass took 12 ms reports
        // 2000000 nanoseconds.
        super(String.format(
                "CyclicTask '%s' had an overrun of %d nanoseconds and no overruns were tolerated because the behavior of the task is set to ExactCycles.",
                task, overrunNanos));
    }
}
