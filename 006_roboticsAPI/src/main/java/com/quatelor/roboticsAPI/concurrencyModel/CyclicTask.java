/*
 * Base for work that a cyclic worker runs repeatedly: the worker calls initialize once, then run
 * in every cycle, and onCancel after cancellation. Each task records the worker it was handed to,
 * and CyclicTasks checks that record so that a task is not scheduled twice.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

/**
 * A synchronized task that can be registered to run on a cyclic basis.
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
 * 
 * @see CyclicTasks#doCyclic(int, CyclicTask...)
 */
public abstract class CyclicTask implements Runnable
{
    /**
     * Set when a worker is built for this task and not cleared by cancel, so the task stays bound
     * to that worker afterwards.
     */
    private CyclicTaskWorker _worker;

    void setWorker(CyclicTaskWorker worker)
    {
        this._worker = worker;
    }

    CyclicTaskWorker getWorker()
    {
        return _worker;
    }

    /**
     * The method which will be called cyclic by a cyclic worker thread.
     */
    @Override
    public abstract void run();

    /**
     * Notifies the cyclic task that it will <em>NOT</em> be called again.
     */
    protected void onCancel()
    {
        // default implementation is empty.
    }

    /**
     * Will be called once by the worker thread before the first cycle.
     */
    protected void initialize()
    {
        // default implementation is empty.
    }
}
