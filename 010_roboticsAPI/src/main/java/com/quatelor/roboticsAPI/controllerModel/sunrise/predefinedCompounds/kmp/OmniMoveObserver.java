package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

/**
 * Observes the omnidirectional movement (position and speed) of the platform.
 */
public class OmniMoveObserver extends ObserverModule
{
    private final OutPort _odoMsr;
    private final OutPort _odoSpeedMsr = addOutPort("odoSpeedMsr");
    private final OutPort _axisQCmdPort;
    private final OutPort _odoSpeedCmd;

    /**
     * Creates a new {@link OmniMoveObserver} with specific drive group name and parent SPR.
     * 
     * @param driveGroupName
     *            the name of the drive group linked with the new {@link OmniMoveObserver}
     * @param parent
     *            the parent SPR
     */
    public OmniMoveObserver(String driveGroupName, SPR parent)
    {
        super("HolonomicObserver@" + driveGroupName, parent);
        _odoMsr = addOutPort("odoMsr");
        _axisQCmdPort = addOutPort("axisQCmdT1m");
        _odoSpeedCmd = addOutPort("odoSpeedCmdT1m");
    }

    public OutPort getOdoMsr()
    {
        return _odoMsr;
    }

    public OutPort getOdoSpeedMsr()
    {
        return _odoSpeedMsr;
    }

    public OutPort getAxisQCmdPort()
    {
        return _axisQCmdPort;
    }

    public OutPort getOdoSpeedCmd()
    {
        return _odoSpeedCmd;
    }

}
