package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;

/**
 * Class implements {@link ITriggerAction} interface. An object from this type
 * stops the recording of its {@link DataRecorder}.
 */
public class StopRecordingAction implements ITriggerAction
{
	private final DataRecorder _recorder;
	
	/**
	 * Creates new action for stopping {@link DataRecorder}.
	 * 
	 * @param recorder
	 *            {@link DataRecorder} to attach action to.
	 */
	public StopRecordingAction(DataRecorder recorder)
	{
		_recorder = recorder;
	}
	
	/**
	 * Returns the data recorder instance of stop action
	 * 
	 * @return {@link DataRecorder} related to stop recording Action.
	 */
	public DataRecorder getRecorder()
	{
		return _recorder;
	}
}
