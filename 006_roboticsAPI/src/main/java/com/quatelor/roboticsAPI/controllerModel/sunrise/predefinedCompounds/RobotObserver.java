/*
 * Gives one observed robot a fixed set of outports on a DeviceObserverModule and hands most of
 * them out through getters. Each port is created by an addOutPort call: some in field
 * initializers, the rest in the constructor body. Nothing here writes values to the ports.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DeviceObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

/**
 * The RobotObserver class provides functional <i>OutPorts</i> to provide access
 * to robot values
 */
public class RobotObserver extends DeviceObserverModule {
	/**
	 * Field initializers run in declaration order right after the super constructor returns and
	 * before the constructor body, so these twelve ports are added before any port created in the
	 * constructor.
	 */
	private final OutPort _jointsPositionCommandedOutport = addOutPort("axisQCmdT1m");
	private final OutPort _jointsPositionMeasuredOutport = addOutPort("axisQMsr");
	private final OutPort _cartPositionCommandedOutport = addOutPort("cartPoseFrmCmdT1m");
	private final OutPort _cartPositionMeasuredOutport = addOutPort("cartPoseFrmMsr");
	private final OutPort _statusCommandedOutport = addOutPort("cartStatusCmdT1m");
	private final OutPort _statusMeasuredOutport = addOutPort("cartStatusMsr");
	private final OutPort _turnCommandedOutport = addOutPort("cartTurnCmdT1m");
	private final OutPort _turnMeasuredOutport = addOutPort("cartTurnMsr");
	private final OutPort _alphaCommandedOutport = addOutPort("cartNullSpaceCmdT1m");
	private final OutPort _alphaMeasuredOutport = addOutPort("cartNullSpaceMsr");
	private final OutPort _jointTorqueMeasuredOutport = addOutPort("axisTauMsr");
	private final OutPort _jointTorqueExtMeasuredOutport = addOutPort("axisTauExtMsr");
	/**
	 * These final fields have no initializer and are each assigned exactly once in the
	 * constructor; the class does not compile if any of them is left unassigned.
	 */
	private final OutPort _forceMeasuredOutport;
	private final OutPort _forceVarianceOutport;
	private final OutPort _areAxesMastered;
	private final OutPort _areAllAxesMastered;
	private final OutPort _errStateDrives;
	private final OutPort _axisQSpeedMsr;
	private final OutPort _axisTauGravMdl;
	/**
	 * Although declared after the constructor-assigned fields, this initializer still runs before
	 * the constructor body, so axisTauCmdT1m is added right after axisTauExtMsr and before
	 * extForceMsr.
	 */
	private final OutPort _axisTauCmdT1m = addOutPort("axisTauCmdT1m");
	private final OutPort _axisCtrlModeT1m;
	
	/**
	 * 
	 * @param observerName
	 *            name of the observerModule and the corresponding compound
	 * @param robotName
	 *            name of the observed robot
	 * @param parent
	 *            SPR parent
	 */
	public RobotObserver(String observerName, String robotName, SPR parent) {
		// The super call must come first, and only after it returns do the field initializers
		// above create their ports; the addOutPort calls below come last.
		super(observerName, robotName, parent);
		_forceMeasuredOutport = addOutPort("extForceMsr");
		_forceVarianceOutport = addOutPort("Variance");
		_areAxesMastered = addOutPort("areAxesMastered");
		_areAllAxesMastered = addOutPort("areAllAxesMastered");
		_errStateDrives = addOutPort("errStateDrives");
		_axisQSpeedMsr  = addOutPort("axisQSpeedMsr");
		_axisTauGravMdl = addOutPort("axisTauGravMdl");
		_axisCtrlModeT1m = addOutPort("axisCtrlModeT1m");
		// These two ports are created without a stored reference, so no getter in this class
		// returns them.
		addOutPort("axisDriveStateMsr");
		addOutPort("osTimeStamp");
	}

	
	public OutPort getAxisQSpeedMsr() {
		return _axisQSpeedMsr;
	}
	
	public OutPort getAxisTauGravMdl()
	{
		return _axisTauGravMdl;
	}
	
	/**
	 * 
	 * @return commandedJointOutport
	 */
	public OutPort getCommandedJointOutport() {
		return _jointsPositionCommandedOutport;
	}

	/**
	 * 
	 * @return measuredJointOutport
	 */
	public OutPort getMeasuredJointOutport() {
		return _jointsPositionMeasuredOutport;
	}

	/**
	 * 
	 * @return _cartPositionCommandedOutport
	 */
	public OutPort getCommandedCartPositionOutport() {
		return _cartPositionCommandedOutport;
	}

	/**
	 * 
	 * @return _cartPositionMeasuredOutport
	 */
	public OutPort getMeasuredCartPositionOutport() {
		return _cartPositionMeasuredOutport;
	}

	/**
	 * 
	 * @return _statusCommandedOutport
	 */
	public OutPort getCommandedStatusOutport() {
		return _statusCommandedOutport;
	}

	/**
	 * 
	 * @return _statusMeasuredOutport
	 */
	public OutPort getMeasuredStatusOutport() {
		return _statusMeasuredOutport;
	}

	/**
	 * 
	 * @return _turnCommandedOutport
	 */
	public OutPort getCommandedTurnOutport() {
		return _turnCommandedOutport;
	}

	/**
	 * 
	 * @return _turnMeasuredOutport
	 */
	public OutPort getMeasuredTurnOutport() {
		return _turnMeasuredOutport;
	}

	/**
	 * 
	 * @return _alphaCommandedOutport
	 */
	public OutPort getCommandedAlphaOutport() {
		return _alphaCommandedOutport;
	}

	/**
	 * 
	 * @return _alphaMeasuredOutport
	 */
	public OutPort getMeasuredAlphaOutport() {
		return _alphaMeasuredOutport;
	}
	
	/**
	 * 
	 * @return {@link RobotObserver#_jointTorqueExtMeasuredOutport}
	 */
	public OutPort getExtMeasuredJointTorqueOutport() {
		return _jointTorqueExtMeasuredOutport;
	}
	
	/**
	 * 
	 * @return  {@link RobotObserver#_jointTorqueMeasuredOutport}
	 */
	public OutPort getMeasuredJointTorqueOutport() {
		return _jointTorqueMeasuredOutport;
	}
	
	/**
	 * 
	 * @return _forceMeasuredOutport
	 */
	public OutPort getMeasuredForceOutport() {
		return _forceMeasuredOutport;
	}

	public OutPort getForceVarianceOutport() {
		return _forceVarianceOutport;
	}

	public OutPort getAreAxesMastered() {
		return _areAxesMastered;
	}

	public OutPort getAreAllAxesMastered() {
		return _areAllAxesMastered;
	}

	public OutPort getErrStateDrives() {
		return _errStateDrives;
	}

	
	public OutPort getAxisTauCmdT1m() {
		return _axisTauCmdT1m;
	}
	
	/**
	 * Returns the port registered under the name axisCtrlModeT1m, although the getter name leaves
	 * out that suffix.
	 */
	public OutPort getAxisCtrlMode() {
		return _axisCtrlModeT1m;
	}
}
