/*
 * Holds the settings of one data recording run as a controller command that an execution service
 * can begin. These are the recording SPR, the data recorder with its configuration, and whether a
 * trigger starts the run. Apart from the trigger flag, every field is filled by setters after
 * construction. getController delegates to the data recorder, so setDataRecorder must come before
 * the command is handed to a service.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.sensorModel.DataRecorder;
import com.quatelor.roboticsAPI.sensorModel.RecorderConfiguration;

public class SunriseRecordingCommand implements IControllerCommand {
	private SPR _recordingSPR;
	private DataRecorder _recorder;
	private RecorderConfiguration _recorderConfiguration;
	private boolean _hasTrigger = false;

	/**
	 * Creates a recording command.
	 * 
	 * @param hasTrigger
	 *            if {@code true} the recording is started by a trigger.
	 */
	public SunriseRecordingCommand(boolean hasTrigger) {
		_hasTrigger = hasTrigger;
	}

	public void setRecordingSPR(SPR recordingSpr) {
		this._recordingSPR = recordingSpr;
	}

	public SPR getRecordingSPR() {
		return _recordingSPR;
	}

	public void setRecorderConfiguration(RecorderConfiguration recorderConfiguration) {
		this._recorderConfiguration = recorderConfiguration;
	}

	public RecorderConfiguration getRecorderConfiguration() {
		return this._recorderConfiguration;
	}

	public DataRecorder getDataRecorder() {
		return this._recorder;
	}

	public void setDataRecorder(DataRecorder recorder) {
		this._recorder = recorder;
	}

	@Override
	public Controller getController() {
		return _recorder.getController();
	}

	/**
	 * Recording reserves no resources, so this hook and releaseResources do nothing.
	 */
	@Override
	public void acquireResources(ICommandContainer container) throws InterruptedException {
	}

	@Override
	public void releaseResources(ICommandContainer container) {
	}

	@Override
	public ICommandRuntimeData getRuntimeData() {
		// No runtime data is offered; callers get null.
		return null;
	}

	public boolean hasTrigger() {
		return this._hasTrigger;
	}

	@Override
	public String toString() {
		// Used in debug logs; unset fields print as "null" through string concatenation.
		return "SunriseRecordingCommand[SPR" + _recordingSPR + ",recorder" + _recorder + ",hasTrigger=" + _hasTrigger + "]";
	}
}
