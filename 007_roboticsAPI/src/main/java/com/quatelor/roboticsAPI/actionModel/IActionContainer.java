/*
 * Extends an execution container with access to its current action, appending further actions, and
 * cancellation.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.executionModel.IExecutionContainer;

public interface IActionContainer extends IExecutionContainer
{
    IAction currentAction();

    void append(IAction action);

    void cancel();

}
