package com.quatelor.roboticsAPI.concurrencyModel;

import java.util.concurrent.Semaphore;

/**
 * Utility to execute multiple execution units in parallel.
 * 
 */
public final class ParallelTasks
{
    private ParallelTasks()
    {
    }

    /**
     * Executes the given execution units contents in parallel
     * 
     * @param tasks
     *            the tasks to be executed in parallel
     */
    public static void doParallel(final Runnable... tasks)
    {
        final ParallelTask[] tmpTasks = new ParallelTask[tasks.length];
        for (int i = 0; i < tasks.length; i++)
        {
            if (tasks[i] instanceof ParallelTask)
            {
                tmpTasks[i] = (ParallelTask) tasks[i];
            }
            else
            {
                if (tasks[i] == null)
                {
                    throw new IllegalArgumentException("a task is null");
                }
                final Runnable runnable = tasks[i];
                tmpTasks[i] = new ParallelTask()
                {
                    @Override
                    public void run()
                    {
                        runnable.run();
                    }
                };
            }
        }
        doParallel(tmpTasks);
    }

    /**
     * Executes the given execution units contents in parallel
     * 
     * @param tasks
     *            the tasks to be executed in parallel
     */
    public static void doParallel(ParallelTask... tasks)
    {
        doParallel(ParallelTaskStatementBehavior.Blocking, tasks);
    }

    /**
     * Executes the given execution units contents in parallel
     * 
     * @param statementBehavior
     *            the execution behavior of the command
     * @param tasks
     *            the tasks to be executed in parallel
     */
    public static void doParallel(ParallelTaskStatementBehavior statementBehavior, ParallelTask... tasks)
    {
        for (ParallelTask task : tasks)
        {
            if (task == null)
            {
                throw new IllegalArgumentException("a task is null");
            }
        }
        Semaphore semaphore = new Semaphore(0);
        for (ParallelTask task : tasks)
        {
            task.spawn(semaphore);
        }
        semaphore.release(tasks.length);

        if (statementBehavior == ParallelTaskStatementBehavior.Blocking)
        {
            for (int i = 0; i < tasks.length; i++)
            {
                tasks[i].waitForFinished();
            }
        }
    }
}
