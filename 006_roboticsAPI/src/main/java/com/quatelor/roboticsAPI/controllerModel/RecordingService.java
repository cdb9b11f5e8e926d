/*
 * Declares, as abstract operations for subclasses to implement, the controller service contract
 * for data recording and torque evaluation. For a DataRecorder it covers starting, stopping and
 * enabling recording, querying the enabled and recording flags, and giving a default file name and
 * an SPR. For a TorqueEvaluator it pairs startEvaluation with stopEvaluation, which returns the
 * collected TorqueStatistic.
 */
package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.sensorModel.DataRecorder;
import com.quatelor.roboticsAPI.sensorModel.TorqueEvaluator;
import com.quatelor.roboticsAPI.sensorModel.TorqueStatistic;

/**
 * Abstract base class of recording services.
 *
 */
public abstract class RecordingService extends ControllerService
{
    public abstract void startRecording(DataRecorder recorder);

    public abstract void stopRecording(DataRecorder recorder);

    public abstract void enableRecording(DataRecorder recorder, boolean enable);

    public abstract boolean isEnabled();

    public abstract boolean isRecording();

    public abstract String getDefaultFileName(DataRecorder recorder);

    public abstract SPR getRecordingSPR(DataRecorder recorder);

    public abstract void startEvaluation(TorqueEvaluator evaluator);

    public abstract TorqueStatistic stopEvaluation(TorqueEvaluator evaluator);

    public abstract boolean isEvaluating(TorqueEvaluator evaluator);
}
