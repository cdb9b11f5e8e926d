/*
 * Declares an observer module, attached to a parent SPR, that publishes the state of one drive
 * group through fifteen output ports. These carry a timestamp, mastering, feed-lock and error
 * states, measured and commanded axis positions, speed and torque, drive state, control mode,
 * reservation and a group lock state. The module has no inputs and no parameters. The constructor
 * creates every port and the getters return them for reading.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class LiftingDeviceObserver extends ObserverModule
{
	private final OutPort _osTimeStamp;
	private final OutPort _isAxisMastered;
	private final OutPort _axisFeedlockState;
	private final OutPort _errStateDrives;
	private final OutPort _axisQMsr;
	private final OutPort _posZ;
	private final OutPort _axisQCmdT1mDFEOut;
	private final OutPort _posZCmdT1mDFEOut;
	private final OutPort _axisQSpeedMSr;
	private final OutPort _axisTauMsr;
	private final OutPort _axisTauCmdT1m;
	private final OutPort _axisDriveStateMsr;
	private final OutPort _axisCtrlModeT1m;
	private final OutPort _isDriveReserved;
	private final OutPort _thinMMDriveGroupLockState;

	public LiftingDeviceObserver(final String driveGroupName, final SPR parent)
	{
		// The module name joins a fixed prefix and the drive group name with '@', so a group
		// called "Lift" yields "LinearAxisObs@Lift". The char is appended as text, not added as a
		// number, because the left operand is already a String.
		super("LinearAxisObs" + '@' + driveGroupName, parent);

		this._osTimeStamp = this.addOutPort("osTimeStamp");
		// The getter for this port is getIsAxisMastered, but the port reports whether all axes are
		// mastered.
		this._isAxisMastered = this.addOutPort("areAllAxesMastered");
		this._axisFeedlockState = this.addOutPort("axisFeedlockState");
		this._errStateDrives = this.addOutPort("errStateDrives");
		this._axisQMsr = this.addOutPort("axisQMsr");
		this._posZ = this.addOutPort("posZ");
		this._axisQCmdT1mDFEOut = this.addOutPort("axisQCmdT1mDFEOut");
		this._posZCmdT1mDFEOut = this.addOutPort("posZCmdT1mDFEOut");
		// The field and its getter spell the suffix "MSr", while the port name uses "Msr".
		this._axisQSpeedMSr = this.addOutPort("axisQSpeedMsr");
		this._axisTauMsr = this.addOutPort("axisTauMsr");
		this._axisTauCmdT1m = this.addOutPort("axisTauCmdT1m");
		this._axisDriveStateMsr = this.addOutPort("axisDriveStateMsr");
		this._axisCtrlModeT1m = this.addOutPort("axisCtrlModeT1m");
		this._isDriveReserved = this.addOutPort("isDriveReserved");
		this._thinMMDriveGroupLockState = this.addOutPort("ThinMMDriveGroupLockState");
	}

	public OutPort getOsTimeStamp()
	{
		return _osTimeStamp;
	}

	public OutPort getIsAxisMastered()
	{
		return _isAxisMastered;
	}

	public OutPort getAxisFeedlockState()
	{
		return _axisFeedlockState;
	}

	public OutPort getErrStateDrives()
	{
		return _errStateDrives;
	}

	public OutPort getAxisQMsr()
	{
		return _axisQMsr;
	}

	public OutPort getPosZ()
	{
		return _posZ;
	}

	public OutPort getAxisQCmdT1mDFEOut()
	{
		return _axisQCmdT1mDFEOut;
	}

	public OutPort getPosZCmdT1mDFEOut()
	{
		return _posZCmdT1mDFEOut;
	}

	public OutPort getAxisQSpeedMSr()
	{
		return _axisQSpeedMSr;
	}

	public OutPort getAxisTauMsr()
	{
		return _axisTauMsr;
	}

	public OutPort getAxisTauCmdT1m()
	{
		return _axisTauCmdT1m;
	}

	public OutPort getAxisDriveStateMsr()
	{
		return _axisDriveStateMsr;
	}

	public OutPort getAxisCtrlModeT1m()
	{
		return _axisCtrlModeT1m;
	}

	public OutPort getIsDriveReserved()
	{
		return _isDriveReserved;
	}

	public OutPort getThinMMDriveGroupLockState()
	{
		return _thinMMDriveGroupLockState;
	}

}
