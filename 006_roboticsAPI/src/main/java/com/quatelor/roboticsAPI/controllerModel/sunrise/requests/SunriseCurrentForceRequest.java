package com.quatelor.roboticsAPI.controllerModel.sunrise.requests;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ExternalForceTorqueCalculator;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRequestService;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.sensorModel.ForceSensorData;
import com.quatelor.roboticsAPI.sensorModel.SensorForExternalForce;

/**
 * Request to request the current external forces from the system.
 * 
 */
public final class SunriseCurrentForceRequest
{
    private SunriseCurrentForceRequest()
    {
        
    }
    
    /**
     * Requests the currents external forces from the system.
     * 
     * @param reqService
     *            the RequestService to be used for communication with the system.
     * @param sensor
     *            The {@link SensorForExternalForce} for which to calculate the external force. To use Load data for
     *            the calculation call this method with the LBR as parameter.
     * @param measureFrame
     *            the frame where the resulting ForceSensorData should refer to.
     * @param orientationFrame
     *            the frame defining the axis system along which the resulting ForceSensorData should be interpreted.
     *            The data will be transformed into that frame for that purpose (dynamically, in every execution step).
     * @return a corresponding {@link ForceSensorData} instance
     */
    public static ForceSensorData getCurrentForce(ISunriseRequestService reqService,
            SensorForExternalForce sensor,
            AbstractFrame measureFrame, AbstractFrame orientationFrame)
    {
        LBR lbr = sensor.getLBR();
        ExternalForceTorqueCalculator calc = new ExternalForceTorqueCalculator(reqService, lbr);
        ExternalForceTorqueCalculator.ExternalForceTorqueCalculationResult calculate = calc.calculate(measureFrame,
                orientationFrame, lbr.calculateLoadOnFlange());
        return calculate.getExternalForceTorque().get(0).getCartesianForceTorque();
    }
}
