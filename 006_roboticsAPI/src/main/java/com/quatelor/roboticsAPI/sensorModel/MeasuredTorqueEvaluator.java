package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.LBR;

/**
 * The class MeasuredTorqueEvaluator evaluates the measured torques of an {@link LBR}.
 */
public class MeasuredTorqueEvaluator
{

    private LBR _lbr;
    private SunriseRecordingService _recordingService;

    /**
     * Constructor of the class MeasuredTorqueEvaluator, that evaluates the maximum absolute values of the measured
     * torques for all axis of the LBR and returns them as {@link MeasuredTorqueStatistic}.
     *
     * @param lbr
     *         the LBR to monitor
     */
    public MeasuredTorqueEvaluator(LBR lbr)
    {
        if (lbr == null)
        {
            throw new IllegalArgumentException("Provided LBR object is null!");
        }
        this._lbr = lbr;
        this._recordingService = null;
    }

    /**
     * Returns the associated {@link Controller}
     *
     * @return {@link Controller}
     */
    public Controller getController()
    {
        return this._lbr.getController();
    }

    /**
     * Returns the LBR for which this MeasuredTorqueEvaluator is created.
     *
     * @return associated {@link LBR}
     */
    public LBR getLBR()
    {
        return this._lbr;
    }

    /**
     * Starts evaluation of data on controller side.
     *
     * @throws IllegalStateException
     *         if the evaluation cannot be started.
     */
    public void startEvaluation()
    {
        if (isEvaluating())
        {
            throw new IllegalStateException("The data statistic is already evaluating!");
        }

        getRecordingService().startEvaluation(this);
    }

    /**
     * Stops evaluation of data on controller side.
     *
     * @return the recorded measured {@link MeasuredTorqueStatistic}
     */
    public MeasuredTorqueStatistic stopEvaluation()
    {
        return getRecordingService().stopEvaluation(this);
    }

    /**
     * Checks if the data statistic is currently evaluating.
     *
     * @return <code>true</code> if the evaluator is evaluating; otherwise <code>false</code>.
     */
    private boolean isEvaluating()
    {
        return getRecordingService().isEvaluating();
    }

    /**
     * Returns the {@link SunriseRecordingService} associated with the {@link Controller}.
     *
     * @return the associated {@link SunriseRecordingService}
     */
    private SunriseRecordingService getRecordingService()
    {
        if (this._recordingService == null)
        {
            this._recordingService = (SunriseRecordingService) getController().getRecordingService();
        }

        return this._recordingService;
    }

}
