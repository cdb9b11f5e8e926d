package com.quatelor.roboticsAPI.actionModel;

/**
 * An action implementation of an high level action.
 * <p>
 * It defines two methods called {@link #doHighLevelAction} to start an execution and
 * {@link #cancelHighLevelAction(Integer)} to cancel a currently running execution.
 */
public interface IHighLevelActionImplementation
{
    /**
     * Runs the high level action.
     * <p>
     * To cancel the current action use<code>cancelHighLevelAction</code>
     * 
     * @param containerId
     *            The command id the high action has been added.
     * @see #cancelHighLevelAction
     */
    void doHighLevelAction(Integer containerId);

    /**
     * Cancels a running action.
     * <p>
     * This method is supposed to safely stop the currently executing action. Therefore, this method should be
     * implemented fast to immediately cancel the currently running action.
     * 
     * @param containerId
     *            The container id which will be cancelled
     *
     */
    void cancelHighLevelAction(Integer containerId);

}
