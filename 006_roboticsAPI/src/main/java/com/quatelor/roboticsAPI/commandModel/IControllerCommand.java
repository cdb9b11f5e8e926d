package com.quatelor.roboticsAPI.commandModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

/**
 * Interface encapsulating a controller command.
 * <p>
 * A <b>controller command</b> is a single unit of work containing all needed information to fulfill it.
 * <p>
 * A single controller command is responsible for allocating and releasing the resources it needs. A controller
 * command should always allocate all needed resources before the execution and release them afterwards.
 *
 * 
 * @see Instruction
 */
public interface IControllerCommand
{
    /**
     * The {@link Controller} where this command will be executed
     *
     * @return Controller that will execute this {@link IControllerCommand}
     */
    public Controller getController();

    /**
     * Allocate all needed controller resources to be used by the executing command container.
     * <p>
     * These resources must <b>always</b> be released after this command was executed (or when there is no more need to
     * hold these resources).
     * <p>
     * Allocating the specified resources may block the current thread.
     *
     * @param container
     *            the command container that this controller command will be executed by.
     * 
     * @throws InterruptedException
     *             if the thread was interrupted in any way. This may leave some or all resources in an unallocated
     *             state.
     * 
     * @see #releaseResources(ICommandContainer)
     */
    void acquireResources(ICommandContainer container) throws InterruptedException;

    /**
     * Releases all controller resources acquired via {@link #acquireResources(ICommandContainer)}.
     * <p>
     * This method does <b>not</b> throw an interrupted exception.
     *
     * @param container
     *            the command container that this controller command will be executed by.
     *
     * @see #acquireResources(ICommandContainer)
     */
    void releaseResources(ICommandContainer container);

    /**
     * Gets the runtime data object of this controller command.
     * 
     * @return the runtime data object of this controller command.
     */
    ICommandRuntimeData getRuntimeData();
}
