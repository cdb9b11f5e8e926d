package com.quatelor.roboticsAPI.concurrencyModel;

/**
 * Base interface for accessing cyclic tasks
 */
public interface ICyclicTaskContainer
{
    /**
     * Returns true if the cyclic tasks are running and have not been canceled.
     */
    boolean isActive();

    /**
     * Will cancel the current execution if applicable and {@link CyclicTask#onCancel()} is going to be called.
     */
    void cancel();

    /**
     * Gets the duration of the last run, measured from before the first tasks run method until the last task run method.
     * <p>
     * This excludes the preset sleep time.
     */
    double getLastDurationMillis();
}
