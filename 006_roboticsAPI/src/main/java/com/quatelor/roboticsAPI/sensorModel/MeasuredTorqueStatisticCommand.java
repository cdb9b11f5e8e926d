/*
 * Carries one torque-statistic run between SunriseRecordingService and the controller. The service
 * creates it for an LBR, attaches the evaluator and a new SPR, hands it to the execution service,
 * and later reads the per-joint array back. That array stays null until createStatisticData has
 * run.
 */
package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

/**
 * Controller command that holds the statistic SPR and the statistic data of the measured torque evaluation.
 * 
 */
public class MeasuredTorqueStatisticCommand implements IControllerCommand
{
    private SPR _spr;
    private LBR _lbr;

    private MeasuredTorqueEvaluator _measuredTorqueEvaluator;
    private SerializableDoubleArray _maxAbsTorqueStatisticData;

    public MeasuredTorqueStatisticCommand(LBR lbr)
    {
        if (lbr == null)
        {
            throw new IllegalArgumentException("LBR object cannot be null!");
        }
        this._lbr = lbr;
    }

    /**
     * Delegates to the evaluator, so setMeasuredTorqueEvaluator must be called first;
     * SunriseRecordingService does this before it begins execution.
     */
    @Override
    public final Controller getController()
    {
        return _measuredTorqueEvaluator.getController();
    }

    public final LBR getLBR()
    {
        return _lbr;
    }

    public void setStatisticSPR(SPR spr)
    {
        this._spr = spr;
    }

    public SPR getStatisticSPR()
    {
        return this._spr;
    }

    public void setMeasuredTorqueEvaluator(MeasuredTorqueEvaluator measuredTorqueEvaluator)
    {
        this._measuredTorqueEvaluator = measuredTorqueEvaluator;
    }

    public MeasuredTorqueEvaluator getMeasuredTorqueEvaluator()
    {
        return this._measuredTorqueEvaluator;
    }

    /**
     * The first call allocates one slot per joint of the LBR, so seven joints give seven slots.
     * Later calls keep the existing array and its values.
     */
    public void createStatisticData()
    {
        if (this._maxAbsTorqueStatisticData == null)
        {
            this._maxAbsTorqueStatisticData = new SerializableDoubleArray(getLBR().getJointCount());
        }
    }

    /**
     * Null until createStatisticData runs; stopEvaluation treats a null array after the SPR has
     * finished as an error.
     */
    public SerializableDoubleArray getStatisticData()
    {
        return this._maxAbsTorqueStatisticData;
    }

    @Override
    public void acquireResources(ICommandContainer container) throws InterruptedException
    {
    }

    @Override
    public void releaseResources(ICommandContainer container)
    {
    }

    @Override
    public ICommandRuntimeData getRuntimeData()
    {
        return null;
    }

}
