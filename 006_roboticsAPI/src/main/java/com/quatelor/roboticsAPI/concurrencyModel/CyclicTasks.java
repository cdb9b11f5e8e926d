/*
 * Entry point for cyclic execution. Each doCyclic call validates its arguments, builds one
 * CyclicTaskWorker for all the given tasks, starts its thread and returns the worker as the
 * caller's handle for isActive, getLastDurationMillis and cancel. The shorter overloads fill in
 * Thread.NORM_PRIORITY and, where it is not given, BestEffortCycles, then delegate to the full
 * form. Tasks passed together share one thread and one cycle, so a slow task delays the others in
 * its group.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

/**
 * Creates a synchronized task that can be registered to run on a cyclic basis.
 *
 * <pre>
 * private CyclicTask cycTask = new CyclicTask()
 * {
 *     &#064;Override
 *     protected void initialize()
 *     {
 *         // initialize the cyclic task here
 *     }
 * 
 *     &#064;Override
 *     public void run()
 *     {
 *         // run the cyclic task here
 *     }
 * 
 *     &#064;Override
 *     protected void onCancel()
 *     {
 *         // clean up the resources allocated by the cyclic task here
 *     }
 * };
 * 
 * ICyclicTaskContainer control = CyclicTasks.doCyclic(10, cycTask);
 * 
 * control.cancel();
 * </pre>
 */
public final class CyclicTasks
{

    /**
     * Private, so no instances can be created; all use goes through the static methods.
     */
    private CyclicTasks()
    {
    }

    /**
     * Will start the given {@link CyclicTask}s with the provided CycleTime on one thread with one priority. Will start
     * an asynchronous execution of {@link CyclicTask#run()} and return immediately. Will also call the
     * {@link CyclicTask#initialize()}.
     *
     * @see ICyclicTaskContainer#cancel()
     *
     * @param cycleTimeMillis
     *            the cycle time in milliseconds
     * @param priority
     *            the priority of the cyclic task goes from {@link Thread#MIN_PRIORITY} to {@link Thread#MAX_PRIORITY}
     * @param behavior
     *            the behavior of the cyclic task
     * @param tasks
     *            the tasks that must be run cyclic
     * @return the container which denotes the thread in which the task is running and which can be used to cancel the
     *         task
     */
    public static ICyclicTaskContainer doCyclic(int cycleTimeMillis, int priority, CyclicTaskBehavior behavior,
            CyclicTask... tasks)
    {
        if (behavior == null)
        {
            throw new IllegalArgumentException("behavior is null");
        }
        // A null array is rejected here, but an empty array passes and produces a worker that runs
        // no tasks and still sleeps through each cycle.
        if (tasks == null)
        {
            throw new IllegalArgumentException("tasks are null");
        }
        // All tasks are checked before any of them is bound, so a rejection leaves none bound; a
        // task is refused after cancel too, because its worker reference is kept; the same task
        // listed twice passes this check and then runs twice in each pass.
        for (CyclicTask t : tasks)
        {
            if (t.getWorker() != null)
            {
                throw new IllegalArgumentException("A task is already spawned: " + t);
            }
        }

        // The worker constructor checks the priority before binding any task, so an out-of-range
        // priority throws IllegalArgumentException while the tasks stay unbound.
        CyclicTaskWorker worker = new CyclicTaskWorker(cycleTimeMillis, priority, behavior, tasks);
        // The thread is started before this method returns, so initialize and the first run may
        // already be executing when the caller gets the handle.
        worker.spawn();
        return worker;
    }

    /**
     * Will start the given {@link CyclicTask}s with the provided CycleTime on one thread with one priority. Will start
     * an asynchronous execution of {@link CyclicTask#run()} and return immediately. Will also call the
     * {@link CyclicTask#initialize()}. Uses a default priority of 5 and the {@link CyclicTaskBehavior#BestEffortCycles}.
     *
     * @see #doCyclic(int, int, CyclicTaskBehavior, CyclicTask...)
     *
     * @param cycleTimeMillis
     *            the cycle time in milliseconds
     * @param tasks
     *            the tasks that must be run cyclic
     * @return the container which denotes the thread in which the task is running
     */
    public static ICyclicTaskContainer doCyclic(int cycleTimeMillis, CyclicTask... tasks)
    {
        // Example: doCyclic(10, a, b) runs a and then b every 10 ms at priority 5, and after an
        // overrun the next pass simply starts at once.
        return doCyclic(cycleTimeMillis, Thread.NORM_PRIORITY, CyclicTaskBehavior.BestEffortCycles, tasks);
    }

    /**
     * Will start the given {@link CyclicTask}s with the provided CycleTime on one thread with one priority. Will start
     * an asynchronous execution of {@link CyclicTask#run()} and return immediately. Will also call the
     * {@link CyclicTask#initialize()}. Uses a default priority of 5.
     *
     * @see #doCyclic(int, int, CyclicTaskBehavior, CyclicTask...)
     *
     * @param cycleTimeMillis
     *            the cycle time in milliseconds
     * @param behavior
     *            the behavior of the cyclic task
     * @param tasks
     *            the tasks that must be run cyclic
     * @return the container which denotes the thread in which the task is running and which can be used to cancel the
     *         task
     */
    public static ICyclicTaskContainer doCyclic(int cycleTimeMillis, CyclicTaskBehavior behavior, CyclicTask... tasks)
    {
        // Delegates with Thread.NORM_PRIORITY (5); behavior is still checked for null in the full
        // form.
        return doCyclic(cycleTimeMillis, Thread.NORM_PRIORITY, behavior, tasks);
    }

}
