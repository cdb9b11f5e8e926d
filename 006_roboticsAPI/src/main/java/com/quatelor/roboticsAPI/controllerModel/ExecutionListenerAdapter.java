package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ResumeMode;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;

/**
 * Empty implementation of the execution listener interface of a controller.
 */
public class ExecutionListenerAdapter implements IExecutionListener
{
	/*
	 * (non-Javadoc)
	 * @see com.quatelor.roboticsAPI.controllerModel.IExecutionListener#onExecutionPaused(com.quatelor.roboticsAPI.controllerModel.Controller)
	 */
	@Override
	public void onExecutionPaused(Controller controller)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.quatelor.roboticsAPI.controllerModel.IExecutionListener#onExecutionResumed(com.quatelor.roboticsAPI.controllerModel.Controller, com.quatelor.roboticsAPI.controllerModel.sunrise.ResumeMode)
	 */
	@Override
	public void onExecutionResumed(Controller sender, ResumeMode mode)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.quatelor.roboticsAPI.controllerModel.IExecutionListener#onExecutionModeChanged(com.quatelor.roboticsAPI.controllerModel.Controller, com.quatelor.roboticsAPI.executionModel.ExecutionMode)
	 */
	@Override
	public void onExecutionModeChanged(Controller sender, ExecutionMode newMode)
	{
	}
}
