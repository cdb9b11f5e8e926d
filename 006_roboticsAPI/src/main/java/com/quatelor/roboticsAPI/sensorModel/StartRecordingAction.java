package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;

/**
 * Class implements {@link ITriggerAction} interface. An object from this type
 * launches the recording.
 */
public class StartRecordingAction implements ITriggerAction
{
	/**
	 * Creates new action and enables recording of the given {@link DataRecorder}
	 * via the controller's recording service.
	 * 
	 * @param recorder
	 *            {@link DataRecorder} to enable recording for.
	 */
	public StartRecordingAction(DataRecorder recorder)
	{
		recorder.getController().getRecordingService().enableRecording(recorder, true);
	}
}
