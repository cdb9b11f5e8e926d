/*
 * Declares an observer module for one named device, whose output ports carry commanded, measured
 * and model joint data, external force and an OS time stamp. Field initializers create all of the
 * ports, and Java runs them after the super constructor returns, so each addOutPort call acts on
 * an already constructed base module. The getters hand out these port objects for wiring and for
 * return-value registration. The position, Cartesian pose, status and null-space getters form one
 * measured set and one commanded set.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.lbrSimulation;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DeviceObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

/**
 * Observer module exposing the measured and commanded ports of an LBR device.
 */
public class VirtualLBRObserver extends DeviceObserverModule {
	
    
    private OutPort _jointsAxisQCmdT1m    = addOutPort("axisQCmdT1m");
    private OutPort _jointsAxisTauCmdT1m  = addOutPort("axisTauCmdT1m");
    private OutPort _jointsAxisCtrlModeT1m  = addOutPort("axisCtrlModeT1m");
    private OutPort _jointsAxisQMsr       = addOutPort("axisQMsr");
    private OutPort _jointsAxisTauMdl     = addOutPort("axisTauMdl");
    private OutPort _jointsMassMatrixMdl  = addOutPort("massMatrixMdl");
    private OutPort _jointsAxisTauExtMsr  = addOutPort("axisTauExtMsr");
    private OutPort _jointsAxisTauMsr  = addOutPort("axisTauMsr");
    private OutPort _extForceMsr          = addOutPort("extForceMsr");
    private OutPort _osTimeStamp          = addOutPort("osTimeStamp");
    
    
	/**
	 * This is an alias, not a new port: it is the same object as the axisQMsr port. It must stay
	 * below that field, because initializers run in source order and an earlier position would
	 * copy null.
	 */
	private OutPort _jointsPositionOutportMsr               = _jointsAxisQMsr;
	private OutPort _cartPositionOutportMsr                 = addOutPort("cartPoseFrmMsr");
	private OutPort _statusOutportMsr                       = addOutPort("cartStatusMsr");
	private OutPort _alphaOutportMsr                        = addOutPort("cartNullSpaceMsr");
        
	/**
	 * This likewise aliases the axisQCmdT1m port, so two getters return the same object.
	 */
	private OutPort _jointsPositionOutportCmd               = _jointsAxisQCmdT1m;
	private OutPort _cartPositionOutportCmd                 = addOutPort("cartPoseFrmCmdT1m");
	private OutPort _statusOutportCmd                       = addOutPort("cartStatusCmdT1m");
	private OutPort _alphaOutportCmd                        = addOutPort("cartNullSpaceCmdT1m");
	
        
        public OutPort getJointsPositionOutportMsr() {
            return _jointsPositionOutportMsr;
        }

        public OutPort getCartPositionOutportMsr() {
            return _cartPositionOutportMsr;
        }

        public OutPort getStatusOutportMsr() {
            return _statusOutportMsr;
        }

        public OutPort getAlphaOutportMsr() {
            return _alphaOutportMsr;
        }

        public OutPort getJointsPositionOutportCmd() {
            return _jointsPositionOutportCmd;
        }

        public OutPort getCartPositionOutportCmd() {
            return _cartPositionOutportCmd;
        }

        public OutPort getStatusOutportCmd() {
            return _statusOutportCmd;
        }

        public OutPort getAlphaOutportCmd() {
            return _alphaOutportCmd;
        }

        
    /**
     * Creates the observer module.
     * 
     * @param observerName
     * @param deviceName
     * @param parent
     */
    public VirtualLBRObserver(String observerName, String deviceName, SPR parent) {
        // The field initializers above run only after this call returns, so every port is added to
        // the already constructed base module.
        super(observerName, deviceName, parent);

        
    }

    /**
     * Returns the commanded joint positions, the same object that getJointsPositionOutportCmd
     * returns.
     */
    public OutPort getJointsAxisQCmdT1m() {
        return _jointsAxisQCmdT1m;
    }

    public OutPort getJointsAxisTauCmdT1m() {
        return _jointsAxisTauCmdT1m;
    }

    public OutPort getJointsAxisCtrlModeT1m() {
        return _jointsAxisCtrlModeT1m;
    }

    /**
     * Returns the same object that getJointsPositionOutportMsr returns.
     */
    public OutPort getJointsAxisQMsr() {
        return _jointsAxisQMsr;
    }

    public OutPort getJointsAxisTauMdl() {
        return _jointsAxisTauMdl;
    }

    public OutPort getJointsMassMatrixMdl() {
        return _jointsMassMatrixMdl;
    }

    public OutPort getJointsAxisTauExtMsr() {
        return _jointsAxisTauExtMsr;
    }

    public OutPort getJointsAxisTauMsr() {
        return _jointsAxisTauMsr;
    }

    public OutPort getExtForceMsr() {
        return _extForceMsr;
    }

    public OutPort getOsTimeStamp() {
        return _osTimeStamp;
    }
}
