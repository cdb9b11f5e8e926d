/*
 * Receives each container state change; ExecutionContainer calls it asynchronously on its event
 * executor.
 */
package com.quatelor.roboticsAPI.executionModel;

import com.quatelor.common.events.IEventListener;

public interface IContainerStateListener extends IEventListener
{

	public void onStateChanged(IExecutionContainer container, ExecutionState newState);

}
