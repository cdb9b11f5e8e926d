package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

/**
 * The class represents recording command data container for SunriseController. The class handles the data recording SPR that is executed in
 * the controller.
 * 
 */
public class SunriseRecordingCommand implements IControllerCommand
{

    private SPR _recordingSPR;
    private DataRecorder _recorder;
    private RecorderConfiguration _recorderConfiguration;
    private boolean _hasTrigger = false;

    /**
     * Constructor
     * 
     * @param hasTrigger
     *            boolean that indicates if the data recording has a trigger
     */
    public SunriseRecordingCommand(boolean hasTrigger)
    {
        _hasTrigger = hasTrigger;
    }

    /**
     * sets the SPR to record data.
     * 
     * @param recordingSpr
     *            SPR
     */
    public void setRecordingSPR(SPR recordingSpr)
    {
        this._recordingSPR = recordingSpr;
    }

    /**
     * Gets the {@link SPR} that is used for the recording
     * 
     * @return {@link SPR} that is used for the recording
     */
    public SPR getRecordingSPR()
    {
        return this._recordingSPR;
    }

    public void setRecorderConfiguration(RecorderConfiguration recorderConfiguration)
    {
        this._recorderConfiguration = recorderConfiguration;
    }

    public RecorderConfiguration getRecorderConfiguration()
    {
        return this._recorderConfiguration;
    }

    /**
     * Gets the data recorder that initiated the data recording.
     * 
     * @return data recorder
     */
    public DataRecorder getDataRecorder()
    {
        return this._recorder;
    }

    /**
     * sets the data recorder
     * 
     * @param recorder
     */
    public void setDataRecorder(DataRecorder recorder)
    {
        this._recorder = recorder;
    }

    @Override
    public Controller getController()
    {
        return this._recorder.getController();
    }

    @Override
    public ICommandRuntimeData getRuntimeData()
    {
        // no runtime data to return
        return null;
    }

    @Override
    public void acquireResources(ICommandContainer container) throws InterruptedException
    {
    }

    @Override
    public void releaseResources(ICommandContainer container)
    {
    }

    /**
     * Has the data recording a trigger?
     * 
     * @return <code>true</code> if the data record has trigger; otherwise <code>false</code>
     */
    public boolean hasTrigger()
    {
        return this._hasTrigger;
    }

    @Override
    public String toString()
    {
        return "SunriseRecordingCommand[SPR" + this._recordingSPR + ",recorder" + this._recorder + ",hasTrigger=" + this._hasTrigger + "]";
    }
}
