package com.quatelor.roboticsAPI.executionModel;

import com.quatelor.roboticsAPI.commandModel.IControllerCommand;

/**
 * {@link IExecutionContainer} that is based on a controller command.
 */
public interface ICommandContainer extends IExecutionContainer
{

    /**
     * @return
     *            The command on which this container is based on.
     */
    IControllerCommand getCommand();
    
    /**
     * @return
     *            Returns the current state of the command execution.
     */
    ExecutionState getState();

}
