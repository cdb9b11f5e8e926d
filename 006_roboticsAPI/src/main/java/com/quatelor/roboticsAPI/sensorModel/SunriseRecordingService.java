/*
 * Runs two controller-side jobs, data recording and measured-torque statistics, each as a command
 * with its own SPR that is handed to the controller's execution service. Recording goes through
 * enableRecording, which starts the SPR, waits for tuning and settles the log file name; then
 * optionally startRecording, which sends a start request to the running SPR; then stopRecording,
 * which cancels it. Evaluation goes through startEvaluation and then stopEvaluation, which cancels
 * the statistic SPR and turns its per-joint data into a MeasuredTorqueStatistic. Enabled,
 * recording and evaluating are read from the SPR runtime state rather than stored.
 */
package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.RecordingService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunriseRecordingService extends RecordingService
{
    private static final Logger LOG = LoggerFactory.getLogger(SunriseRecordingService.class);

    /**
     * Each field holds a single command, so a new enableRecording or startEvaluation replaces the
     * previous one; volatile makes the latest reference visible to other threads.
     */
    private volatile SunriseRecordingCommand _recordingCommand;
    private volatile MeasuredTorqueStatisticCommand _statisticCommand;
    /**
     * Cached log file name, cleared at the start of each enableRecording so that
     * getDefaultFileName asks the controller again.
     */
    private volatile String _fileName = null;
    /**
     * Start and stop times of the current evaluation; stopEvaluation resets both to null after it
     * builds the result.
     */
    private volatile Date _startTime;
    private volatile Date _stopTime;

    @Override
    public void startRecording(DataRecorder dataRecorder)
    {
        // A manual start is allowed only for a recording enabled without a trigger, and it needs
        // enableRecording to have created the command first.
        if (this._recordingCommand.hasTrigger())
        {
            throw new IllegalStateException("The data recorder is started by a trigger.");
        }
        
        long id = this._recordingCommand.getRecordingSPR().getRuntime().getId();
        
        SSR ssr = SSRFactory.createCompoundRequest(id, "DataRecorderTriggerAction", "StartRecording");
        
        ((SunriseController) this._recordingCommand.getController()).sendSynchronousSSR(ssr);
    }

    @Override
    public void enableRecording(DataRecorder dataRecorder, boolean hasTrigger)
    {
        _fileName = null;
        // An SPR in a state between Preparing and Maintaining counts as enabled, so a second
        // enable is refused while one is in that range.
        if (isEnabled())
        {
            throw new IllegalStateException("The data recorder has already been enabled.");
        }
        
        RecorderConfiguration recorderConfiguration = dataRecorder.getRecorderConfiguration();
        this._recordingCommand = new SunriseRecordingCommand(hasTrigger);
        SPR recordingSPR = new SPR("DataRecordingSPR");
        this._recordingCommand.setDataRecorder(dataRecorder);
        this._recordingCommand.setRecorderConfiguration(recorderConfiguration);
        this._recordingCommand.setRecordingSPR(recordingSPR);
        
        ExecutionService executionService = dataRecorder.getController().getExecutionService();
        LOG.debug("Sending command {} to executionService {}:{}", this._recordingCommand, executionService, executionService.getClass()
                .getName());
        executionService.beginExecution(this._recordingCommand, null);
        // Waits up to one second for the SPR to reach tuning. A timeout throws, with a separate
        // message when the runtime reports that the message-size limit was exceeded.
        boolean sprIsTuning = this._recordingCommand.getRecordingSPR().getRuntime().waitForTuning(1000, TimeUnit.MILLISECONDS);
        if (!sprIsTuning)
        {
            String errorMessage = this._recordingCommand.getRecordingSPR().getRuntime().getErrorMessage();
            if (errorMessage != null && errorMessage.contains("The maximal length for a sunrise message has been exceeded"))
            {
                throw new IllegalStateException("Cannot start data recording. The Recording information is too complex.");
            }
            else
            {
                throw new IllegalStateException("Cannot start data recording.");
            }
        }

        // Without a configured name, the controller's logger is asked for its file name; this
        // works because _fileName was cleared above and the SPR is now enabled.
        if (recorderConfiguration.getFileName() == null)
        {
            // get a default file name from the controller
            this._fileName = getDefaultFileName(dataRecorder);
        }
        else
        {
            this._fileName = recorderConfiguration.getFileName();
        }
    }

    @Override
    public void stopRecording(DataRecorder dataRecorder)
    {
        if (this._recordingCommand.getRecordingSPR() != null)
        {
            // Cancels the SPR and waits up to one second for it to finish; the result of the wait
            // is not checked, so a slow finish does not throw here.
            this._recordingCommand.getRecordingSPR().getRuntime().cancel();
            this._recordingCommand.getRecordingSPR().getRuntime().waitForFinished(1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Gets the {@link SunriseRecordingCommand} that belongs to the {@link DataRecorder}.
     * 
     * @param dataRecorder
     *            the {@link DataRecorder}
     * @return the {@link SunriseRecordingCommand} that belongs to the {@link DataRecorder}
     */
    public SunriseRecordingCommand getRecordingCommand(DataRecorder dataRecorder)
    {
        // Returns the command only when it was created for an equal recorder; any other recorder
        // gets null.
        if ((this._recordingCommand != null) && (this._recordingCommand.getDataRecorder().equals(dataRecorder)))
        {
            return this._recordingCommand;
        }
        return null;
    }

    @Override
    public String getDefaultFileName(DataRecorder dataRecorder)
    {
        if (((this._recordingCommand != null) && (this._recordingCommand.getDataRecorder().equals(dataRecorder))))
        {
            // The controller is queried only while the SPR is enabled and no name is cached; later
            // calls return the cached name.
            if ((this._fileName == null) && (isEnabled()))
            {
                long id = this._recordingCommand.getRecordingSPR().getRuntime().getId();

                SSR ssr = SSRFactory.createCompoundRequest(id, "DynDFELogger", "GetParameter", "LogFileName");
                
                ((SunriseController) this._recordingCommand.getController()).sendSynchronousSSR(ssr);
                
                // The synchronous response is expected to echo the parameter name first and carry
                // its value second; any other reply leaves the name null.
                if (ssr.getResponseMessage().getParamString(0).equals("LogFileName"))
                {
                    this._fileName = ssr.getResponseMessage().getParamString(1);
                }
            }
            return this._fileName;
        }
        return null;
    }

    /**
     * Checks if the recorder has been enabled.
     * 
     * @return enabled state of the recorder
     */
    protected boolean isEnabled()
    {
        boolean isEnabled = false;
        if ((this._recordingCommand != null) && (this._recordingCommand.getRecordingSPR() != null))
        {
            int id = this._recordingCommand.getRecordingSPR().getRuntime().getState().getId();
            // Both bounds are exclusive, so Preparing and Maintaining themselves count as not
            // enabled.
            if (SPRState.Preparing.getId() < id && id < SPRState.Maintaining.getId())
            {
                isEnabled = true;
            }
        }
        return isEnabled;
    }

    /**
     * Checks if the data recorder is currently recording.
     * 
     * @return <code>true</code> if the data recorder is recording; otherwise <code>false</code>
     */
    protected boolean isRecording()
    {
        if ((_recordingCommand != null) && (_recordingCommand.getRecordingSPR() != null))
        {
            // Recording means the SPR is exactly Active, a narrower test than isEnabled.
            return _recordingCommand.getRecordingSPR().getRuntime().getState().equals(SPRState.Active);
        }
        return false;
    }

    /**
     * Returns the SPR that is responsible for recording.
     * 
     * @param dataRecorder
     *            the {@link DataRecorder}
     * @return the SPR
     */
    @Override
    public SPR getRecordingSPR(DataRecorder dataRecorder)
    {
        SunriseRecordingCommand src = getRecordingCommand(dataRecorder);
        if (src == null)
        {
            return null;
        }
        return src.getRecordingSPR();
    }

    @Override
    public void startEvaluation(MeasuredTorqueEvaluator measuredTorqueEvaluator)
    {
        LOG.debug("Start evaluation of statistic data");
        
        // Replaces any previous statistic command; MeasuredTorqueEvaluator checks isEvaluating
        // before it calls this.
        this._statisticCommand = new MeasuredTorqueStatisticCommand(measuredTorqueEvaluator.getLBR());
        SPR spr = new SPR("StatisticSPR");
        this._statisticCommand.setMeasuredTorqueEvaluator(measuredTorqueEvaluator);
        this._statisticCommand.setStatisticSPR(spr);

        ExecutionService executionService = measuredTorqueEvaluator.getController().getExecutionService();
        LOG.debug("Sending command {} to executionService {}:{}", this._statisticCommand, executionService, executionService
                .getClass().getName());
        executionService.beginExecution(this._statisticCommand, null);

        // The start time is taken once execution has begun, before the SPR is confirmed active,
        // and the stop time is cleared for the new run.
        this._startTime = new Date();
        this._stopTime = null;

        LOG.debug("Wait maximum 1 second for statistic SPR to become active");
        // Evaluation counts as started only if the SPR reaches Active within one second; otherwise
        // the call throws.
        boolean sprIsActive = this._statisticCommand.getStatisticSPR().getRuntime().waitForActive(1000, TimeUnit.MILLISECONDS);
        if (!sprIsActive)
        {
            throw new IllegalStateException("Cannot start evaluation of statistic data!");
        }
    }

    @Override
    public MeasuredTorqueStatistic stopEvaluation(MeasuredTorqueEvaluator measuredTorqueEvaluator)
    {
        boolean areDataValid = false;
        // Defaults used when nothing is being evaluated: an empty torque array flagged as invalid.
        double[] torqueValues = new double[0];

        // Not evaluating yields a result rather than an exception. For example, a second stop call
        // returns zero torques, null timestamps and valid false, because the first stop cleared
        // the fields.
        if (!isEvaluating())
        {
            LOG.warn("Evaluation of statistic data will not stop as it has not started yet");
        }
        else
        {
            LOG.debug("Stop evaluation of statistic data");
            
            SPRRuntime sprRuntime = this._statisticCommand.getStatisticSPR().getRuntime();
            sprRuntime.cancel();
            
            // The SPR must finish within one second after the cancel before its data are read; a
            // timeout throws and leaves the command in place.
            if (!sprRuntime.waitForFinished(1000, TimeUnit.MILLISECONDS))
            {
                throw new IllegalStateException("Statistic data evaluation SPR could not finish gracefully!");
            }

            this._stopTime = new Date();

            SerializableDoubleArray statisticData = this._statisticCommand.getStatisticData();
            if (statisticData == null)
            {
                throw new IllegalStateException("No statistic data available inside command but SPR has finished already!");
            }
            
            // The values are copied out of the command before it is discarded, and the
            // MeasuredTorqueStatistic constructor copies them again.
            torqueValues = statisticData.getValue().clone();

            areDataValid = true;

            LOG.debug("Evaluation of statistic data has finished successfully");
        }

        MeasuredTorqueStatistic data = new MeasuredTorqueStatistic(torqueValues, this._startTime, this._stopTime, areDataValid);

        // Clearing the command ends the evaluation, so isEvaluating returns false and a new
        // startEvaluation is accepted by the evaluator.
        this._statisticCommand = null;
        this._startTime = null;
        this._stopTime = null;

        return data;
    }

    protected boolean isEvaluating()
    {
        // Uses the same rule as isRecording: only the Active state counts as evaluating.
        if ((this._statisticCommand != null) && (this._statisticCommand.getStatisticSPR() != null))
        {
            return this._statisticCommand.getStatisticSPR().getRuntime().getState().equals(SPRState.Active);
        }
        return false;
    }
}
