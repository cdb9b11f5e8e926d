/*
 * Read-only accessors for a safety state: stop signal, operation mode, external and internal
 * emergency stop and operator safety, typed by SunriseSafetyState nested types.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.OperationMode;

public interface ISafetyState {

    SunriseSafetyState.SafetyStopType getSafetyStopSignal();
    
    OperationMode getOperationMode();
    
    SunriseSafetyState.EmergencyStop getEmergencyStopEx();
    
    SunriseSafetyState.EmergencyStop getEmergencyStopInt();
    
    SunriseSafetyState.OperatorSafety getOperatorSafetyState();

}
