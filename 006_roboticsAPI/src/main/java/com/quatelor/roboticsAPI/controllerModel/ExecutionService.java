/*
 * Base for controller services that run commands. Subclasses supply beginExecution, cancel and
 * cancelAll, and execute turns beginExecution into a blocking call by awaiting the returned
 * container. The class also owns two executors for container work: a single-thread executor for
 * state-change events, so they run one at a time in submission order, and a five-thread pool for
 * cleanup. Both executors exist only between initialize and dispose; subclasses reach them through
 * the protected getters, which return null before initialize and after dispose.
 */
package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.common.NamedThreadFactory;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract base class of execution services.
 */
public abstract class ExecutionService extends ControllerService
{
    private ExecutorService _containerEventWorker;
    private ExecutorService _containerCleanupWorker;


    /**
     * @return internal service for container events (state changes).
     */
    protected ExecutorService getContainerEventWorker()
    {
        return _containerEventWorker;
    }

    /**
     * @return internal service for container cleanup.
     */
    protected ExecutorService getContainerCleanupWorker()
    {
        return _containerCleanupWorker;
    }

    /* (non-Javadoc)
    * @see com.quatelor.roboticsAPI.controllerModel.ControllerService#initialize()
    */
    @Override
    protected void initialize()
    {
        super.initialize();
        _containerEventWorker = Executors.newSingleThreadExecutor(new NamedThreadFactory("ContainerEvents", true));
        _containerCleanupWorker = Executors.newFixedThreadPool(5, new NamedThreadFactory("ContainerEvents", true));
    }

    /* (non-Javadoc)
     * @see com.quatelor.roboticsAPI.controllerModel.ControllerService#dispose()
     */
    @Override
    protected void dispose()
    {
        // The null checks let dispose run before initialize, or a second time, without failing.
        // shutdownNow interrupts running tasks and drops queued ones, and the fields are cleared
        // so the getters then return null.
        if (_containerEventWorker != null)
        {
            _containerEventWorker.shutdownNow();
            _containerEventWorker = null;
        }
        if (_containerCleanupWorker != null)
        {
            _containerCleanupWorker.shutdownNow();
            _containerCleanupWorker = null;
        }

        // The workers are stopped before the base class disposes, so no queued container task
        // starts once super.dispose begins.
        super.dispose();
    }

    /**
     * Starts the execution of the given command.
     *
     * @param command
     *        The command to be executed.
     * @param listener
     *        Optional event listener, which is attached before execution gets started.
     * @return the command container (which includes information about current execution state and command progress).
     */
    public abstract ICommandContainer beginExecution(IControllerCommand command, IContainerStateListener listener);

    /**
     * Executes the given command and waits until the returned container has finished.
     *
     * @param command
     *        The command to be executed.
     * @param listener
     *        Optional event listener, which is attached before execution gets started.
     * @return the command container (which includes information about current execution state and command progress).
     */
    public ICommandContainer execute(IControllerCommand command, IContainerStateListener listener)
    {
        // Blocks the caller until the container finishes, then returns the same container so the
        // caller can read the outcome from it.
        ICommandContainer c = beginExecution(command, listener);
        c.await();
        return c;
    }

    /**
     * Cancels the given running container.
     *
     * @param container
     *        The container to be cancelled.
     */
    public abstract void cancel(ICommandContainer container);

    /**
     * Cancels all running containers.
     */
    public abstract void cancelAll();
    

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "Execution service for controller: " + getController().getName();
    }
}
