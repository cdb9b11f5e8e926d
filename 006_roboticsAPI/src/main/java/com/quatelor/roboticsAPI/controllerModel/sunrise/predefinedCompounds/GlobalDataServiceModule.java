/*
 * Exposes four out ports of an observer module named "GLOBAL_DATA_SERVICE", which is built with
 * null as its second constructor argument. Three ports are added in field initializers. These run
 * after the super constructor but before the constructor body, so ports are added in the order
 * SROverride, SRSystemTime, SafetyStopRequest, then OperationMode.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Observer module providing the global data service ports (override, system
 * time, operation mode and safety stop request).
 */
public final class GlobalDataServiceModule extends ObserverModule
{
    private final OutPort _overrideCmdOutport = addOutPort("SROverride");
    private final OutPort _srSystemTime = addOutPort("SRSystemTime");
    private final OutPort _operationModeOutPort;
    private final OutPort _safetyStopRequest = addOutPort("SafetyStopRequest");

    /**
     * Creates a new {@link GlobalDataServiceModule}.
     */
    public GlobalDataServiceModule()
    {
        super("GLOBAL_DATA_SERVICE", null);
        _operationModeOutPort = addOutPort("OperationMode");
    }

    public OutPort getSRSystemTime()
    {
        return _srSystemTime;
    }

    public OutPort getOverrideCmdOutport()
    {
        return _overrideCmdOutport;
    }
    
    public OutPort getSafetyStopRequest()
    {
        return _safetyStopRequest;
    }

    public OutPort getOperationMode()
    {
        return _operationModeOutPort;
    }

}
