/*
 * Tracks what changed from one mapped motion to the next for a device and decides from that
 * whether a reset is needed. Callers report each motion's control mode, spline flag and parameter
 * change through the setters, and isReset then combines the flags. clear ends the first-motion
 * state. The change setters compare against the previous call and treat the first motion as
 * unchanged. If clear is never called, every motion counts as first and isReset always returns
 * true.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMappingSnapshot
{
	private static final Logger	LOG	= LoggerFactory.getLogger(DeviceMappingSnapshot.class);

	private boolean				_firstMotion							= true;
	private boolean				_wasLatestMappedMotionSplineMotion		= false;
	private boolean				_motionTypeChanged						= false;
	private boolean				_alwaysReset							= false;
	private boolean				_controlModeChanged						= false;
	private boolean				_performInitialCmd2Msr					= true;
	private boolean				_controlModeParametersChanged			= false;
	private boolean				_needImpedanceSpeedLimitDetection		= false;
	private boolean				_enforceMsr2Cmd							= false;
	private boolean				_wasLastMotionOverlayed					= false;
	/**
	 * Defaults to false like the other flags, although it is not initialized explicitly.
	 */
	private boolean				_wasLastMotionSync;

	private IMotionControlMode	_lastControlMode;

	public boolean isFirstMotion()
	{
		return _firstMotion;
	}

	public boolean isReset()
	{
		LOG.debug("firstMotion {}, alwaysReset {}, MotionTypeChanged {}", _firstMotion, _alwaysReset, _motionTypeChanged);
		LOG.debug("controlModeChanged {}, ControlModeParametersChanged {}", _controlModeChanged, _controlModeParametersChanged);

		boolean controlModeChanges = _controlModeChanged || _controlModeParametersChanged;
		boolean motionChanges = _firstMotion || _motionTypeChanged;

		// Example: after clear, with the same mode class and the same spline flag but changed
		// parameters, the result is true; with every flag false, it is false.
		return _alwaysReset || (controlModeChanges || motionChanges);
	}

	/**
	 * Leaves _controlModeChanged and _motionTypeChanged alone, because the next
	 * setMotionControlMode and setMotionIsSplineMotion calls recompute them.
	 */
	public void clear()
	{
		_firstMotion = false;
		_controlModeParametersChanged = false;
	}

	public boolean isAlwaysReset()
	{
		return _alwaysReset;
	}

	public void setAlwaysReset(boolean alwaysReset)
	{
		_alwaysReset = alwaysReset;
	}

	private Class<? extends IMotionControlMode> getControlModeType(IMotionControlMode controlMode)
	{
		// A null mode counts as PositionControlMode, so switching between null and a
		// PositionControlMode instance is not a change.
		return (controlMode == null) ? PositionControlMode.class : controlMode.getClass();
	}

	public void setMotionControlMode(IMotionControlMode controlMode)
	{
		if (_firstMotion)
		{
			_controlModeChanged = false;
		}
		else
		{
			// Compares classes only, so two differently configured instances of one mode class are
			// not a change here; setControlModeParametersChanged reports that case.
			_controlModeChanged = getControlModeType(controlMode) != getControlModeType(_lastControlMode);
		}
		_lastControlMode = controlMode;
	}

	public void setMotionIsSplineMotion(boolean isSplineMotion)
	{
		// On the first motion the type never counts as changed; afterwards, a spline motion
		// followed by a non-spline one gives true.
		_motionTypeChanged = _firstMotion ? false : _wasLatestMappedMotionSplineMotion != isSplineMotion;
		_wasLatestMappedMotionSplineMotion = isSplineMotion;
	}

	public boolean isPerformInitialCmd2Msr()
	{
		return _performInitialCmd2Msr;
	}

	public void setPerformInitialCmd2Msr(boolean performInitialCmd2Msr)
	{
		_performInitialCmd2Msr = performInitialCmd2Msr;
	}

	public void setControlModeParametersChanged(boolean controlModeParametersChanged)
	{
		_controlModeParametersChanged = controlModeParametersChanged;
	}

	public void setNeedImpedanceSpeedLimitDetection(boolean needImpedanceSpeedLimitDetection)
	{
		_needImpedanceSpeedLimitDetection = needImpedanceSpeedLimitDetection;
	}

	public boolean isImpedanceSpeedLimitDetectionNeeded()
	{
		return _needImpedanceSpeedLimitDetection;
	}

	public void setEnforceMsr2Cmd(boolean needMsr2Cmd)
	{
		_enforceMsr2Cmd = needMsr2Cmd;
	}

	public boolean getEnforceMsr2Cmd()
	{
		return _enforceMsr2Cmd;
	}

	public void setMotionHasOverlay(boolean wasOverlayed)
	{
		_wasLastMotionOverlayed = wasOverlayed;
	}

	public boolean hasLastMotionAnOverlay()
	{
		return _wasLastMotionOverlayed;
	}

	public boolean wasLastMotionSync()
	{
		return _wasLastMotionSync;
	}

	public void setMotionIsSyncMotion(boolean synchron)
	{
		_wasLastMotionSync = synchron;
	}
}
