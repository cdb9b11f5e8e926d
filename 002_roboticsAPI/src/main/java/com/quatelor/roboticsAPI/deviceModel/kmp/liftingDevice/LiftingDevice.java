/*
 * Models a single-axis lifting device on a Sunrise controller. It reads limits and defaults from
 * the controller at construction, answers position and mastering queries, and turns motions and
 * jog requests into executed instructions. Every controller query takes the same path: an SSR is
 * built, sent synchronously through the controller's request service, and the first value of the
 * reply Message is read. Lengths and speeds arrive in meters and are scaled by 1000 to
 * millimeters, while loads are kept as received. Jogging keeps the last direction, velocity and
 * command container between calls, so repeated equal requests do not restart the motion.
 */
package com.quatelor.roboticsAPI.deviceModel.kmp.liftingDevice;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.IMovableSunriseDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseRequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.MovableDevice;
import com.quatelor.roboticsAPI.deviceModel.kmp.capabilities.liftingDevice.ILiftingDeviceCapability;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.motionModel.kmp.liftingDevice.LiftingDeviceMotion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an lifting device. Provides logic for checking the mastering state
 * of the hardware and moving the lifting device to the given position.
 * 
 */
public class LiftingDevice extends MovableDevice implements ILiftingDeviceCapability, IMovableSunriseDevice {
	public static final String LIFTING_DEVICE_NAME = "LiftingDevice";
	private static final int METER_TO_MILIMETER_CONVERSION_FACTOR = 1000;
	private static final String LINEAR_AXIS_OBSERVER_NAME = "LinearAxisObs";
	/**
	 * Resolves to "LinearAxisObs@LiftingDevice" and is the second argument of every command SSR
	 * built by createCommandSsr.
	 */
	private static final String LINEAR_AXIS_OBSERVER_SUCO_FILENAME = LINEAR_AXIS_OBSERVER_NAME
			+ "@" + LIFTING_DEVICE_NAME;
	private static final String COMMAND_SSR_COMPONENT_TYPE = "DevObsCmd";
	private static final String MAXIMUM_SPEED_PARAMETER = "GetMaximumSpeed";
	private static final String DEFAULT_SPEED_PARAMETER = "GetDefaultSpeed";
	private static final String DEFAULT_ACCELERATION_PARAMETER = "GetDefaultAcceleration";
	private static final String MAXIMUM_POSITION_PARAMETER = "GetMaximumPosition";
	private static final String MAXIMUM_LOAD_PARAMETER = "GetMaximumLoad";
	private static final String STRUCTURE_LOAD_PARAMETER = "GetStructureLoad";
	private static final String POSITION_DFE_NAME = "posZ";
	private static final String ARE_ALL_AXIS_MASTERED_DFE_NAME = "areAllAxesMastered";
	
	private static final Logger LOG = LoggerFactory.getLogger(LiftingDevice.class);

	/**
	 * Volatile because setSafetyState and getSafetyState may run on different threads; null until
	 * one of them assigns it.
	 */
	private volatile ISafetyState _safetyState;
	private boolean _motionEnabled;
	private boolean _drivesReady;
	
	private double _payLoad;
	private double _maximumPosition;
	private double _maximumVelocity;
	private double _defaultVelocity;
	private double _defaulAcceleration;
	private double _structureLoad;
	/**
	 * Keeps 1500.0 when initialization fails before the maximum load is read, so setPayload still
	 * has a limit to check against.
	 */
	private double _maximumLoad = 1500.0;
	/**
	 * The running jog motion, or null when no jog is active; only jog replaces or cancels it.
	 */
	private ICommandContainer _joggingContainer;
    /**
     * -1 while jogging down toward 0, 1 while jogging up toward the maximum position, and 0 when
     * stopped.
     */
    private int _currentDirection = 0;
    private double _currentJoggingVelocity = 0.0;
	
	/**
	 * @param controller
	 *            the controller that owns this device
	 * @param name
	 *            the name of this lifting device
	 */
	public LiftingDevice(Controller controller, String name) {
		super(controller, name);
		// Runs after super so that getName and getController are available to the SSR requests.
		initializeParameters();
	}
	
	private void initializeParameters() {
		// The reads run in order, so a failure keeps the values read before it and leaves the rest
		// at their defaults, which is zero for all but the maximum load.
		try {
			// For example, a reply of 0.8 m becomes 800.0 mm.
			_maximumPosition = getResultsFromSSRWithParameter(MAXIMUM_POSITION_PARAMETER) * METER_TO_MILIMETER_CONVERSION_FACTOR;
			_maximumVelocity = getResultsFromSSRWithParameter(MAXIMUM_SPEED_PARAMETER) * METER_TO_MILIMETER_CONVERSION_FACTOR;
			_defaultVelocity = getResultsFromSSRWithParameter(DEFAULT_SPEED_PARAMETER)
					* METER_TO_MILIMETER_CONVERSION_FACTOR;
			_defaulAcceleration = getResultsFromSSRWithParameter(DEFAULT_ACCELERATION_PARAMETER)
					* METER_TO_MILIMETER_CONVERSION_FACTOR;
			// Loads are not scaled; setPayload compares them directly with the payload.
			_maximumLoad = getResultsFromSSRWithParameter(MAXIMUM_LOAD_PARAMETER);
			_structureLoad = getResultsFromSSRWithParameter(STRUCTURE_LOAD_PARAMETER);
			LOG.info(String.format("Lifting device ('%s') is initialized.",LIFTING_DEVICE_NAME));
		} catch (Exception e) {
			LOG.warn("Could not initialize lifting device parameters : ", e);
		}
	}

	@Override
	public double getMeasuredPosition() {
		SSR ssr = SSRFactory.requestDFEData(getName(),
				LINEAR_AXIS_OBSERVER_NAME, new String[] { POSITION_DFE_NAME });

		// Blocks until the controller replies.
		Message result = getResultForSSR(ssr);

		try {
			// An empty reply array yields 0.0, and so does a reply whose first parameter is not a
			// double array.
			if (result.getParamDoubleArray(0).length < 1) {
				return 0.0;
			}

			// A reading of 0.25 m is returned as 250.0 mm.
			return result.getParamDoubleArray(0)[0]
					* METER_TO_MILIMETER_CONVERSION_FACTOR;
		} catch (ClassCastException e) {
			LOG.debug(
					"Could not process DeviceObserverDFE result of observer LinearAxisObs dfe name posZ",
					e);
			return 0.0;
		}
	}

	@Override
	public boolean isMastered() {
		SSR ssr = SSRFactory.requestDFEData(getName(),
				LINEAR_AXIS_OBSERVER_NAME,
				new String[] { ARE_ALL_AXIS_MASTERED_DFE_NAME });

		Message result = getResultForSSR(ssr);

		try {
			if (result.getParamIntArray(0).length < 1) {
				return false;
			}

			// Only the value 1 counts as mastered; 0, any other integer, an empty array or a
			// wrongly typed reply all give false.
			if (result.getParamIntArray(0)[0] == 1) {
				return true;
			}

			return false;
		} catch (ClassCastException e) {
			LOG.debug("Could not process DeviceObserverDFE result of observer LinearAxisObs dfe name areAllAxesMastered", e);
			return false;
		}
	}

	@Override
	public double getMaximumPosition() {
		return _maximumPosition;
	}

	@Override
	public double getMaximumVelocity() {
		return _maximumVelocity;
	}

	@Override
	public double getDefaultVelocity() {
		return _defaultVelocity;
	}

	@Override
	public double getDefaultAcceleration() {
		return _defaulAcceleration;
	}

	private double getResultsFromSSRWithParameter(String ssrParameter) {
		// The command carries the device name and observer file first, then the requested
		// parameter name; the reply's first double is returned unscaled.
		SSR ssr = createCommandSsr();
		ssr.addParam(ssrParameter);
		Message response = getResultForSSR(ssr);
		return response.getParamDouble(0);
	}

	@Override
	public void setPayload(double payload) {
		if (payload < 0.0) {
			throw new IllegalArgumentException("Payload must not be negative");
		}
		// The sum may equal the maximum. With a structure load of 200 and a maximum of 1500, a
		// payload of 1300 is accepted and 1300.1 is rejected.
		if (payload + _structureLoad > _maximumLoad) {
			throw new IllegalArgumentException(
					"Payload + strucutre load must be smaller than maximum load "
							+ _maximumLoad + " kg (current structure load is : " + _structureLoad + "kg)");
		}
		_payLoad = payload;
	}

	@Override
	public double getPayload() {
		return _payLoad;
	}

	@Override
	public ICommandContainer move(IAction aMotion) {
		// Blocks until the instruction finishes, whereas the moveAsync variants return right after
		// it starts; the first variant passes no listener.
		return getController().getExecutionService().execute(
				new Instruction(aMotion, this), null);
	}

	@Override
	public ICommandContainer moveAsync(IAction aMotion) {
		return getController().getExecutionService().beginExecution(
				new Instruction(aMotion, this), null);
	}

	@Override
	public ICommandContainer moveAsync(IAction aMotion,
			IContainerStateListener listener) {
		return getController().getExecutionService().beginExecution(
				new Instruction(aMotion, this), listener);
	}
	
	/**
	 * Sets the current safety state of the device.
	 * 
	 * @param safetyState
	 *            the current safety state of the device
	 */
	public void setSafetyState(SunriseSafetyState safetyState) {
		_safetyState = safetyState;
	}

	@Override
	public ISafetyState getSafetyState() {
		// The first read with no state set caches the superclass state, and a later setSafetyState
		// replaces it.
		if (_safetyState == null) {
			_safetyState = super.getSafetyState();
		}
		return _safetyState;
	}

	private Message getResultForSSR(SSR ssr) {
		// Expects the controller's request service to be a SunriseRequestService; any other type
		// fails the cast.
		SunriseRequestService sunriseRequestService = (SunriseRequestService) getController()
				.getRequestService();
		Message result = sunriseRequestService.sendSynchronousSSR(ssr);

		return result;
	}

	private SSR createCommandSsr() {
		SSR ssr = new SSR();
		ssr.setRequestType(COMMAND_SSR_COMPONENT_TYPE);
		ssr.addParam(LIFTING_DEVICE_NAME);
		ssr.addParam(LINEAR_AXIS_OBSERVER_SUCO_FILENAME);

		return ssr;
	}
	
	/**
	 * Sets a flag used to signalize if the drives are ready.
	 * 
	 * @param ready
	 *            flag used to signalize if the drives are ready.
	 */
	public void setDrivesReady(boolean ready) {
		_drivesReady = ready;
	}

	/**
	 * Sets the flag used to signalize if the motion enable switch is turned on.
	 * 
	 * @param motionEnabled
	 *            flag used to signalize if the motion enable switch is turned
	 *            on.
	 */
	public void setMotionEnabled(boolean motionEnabled) {
		_motionEnabled = motionEnabled;
	}
	
	/**
	 * Has no effect on the lifting device.
	 * 
	 * @param timeout
	 *            the timeout in units of milliseconds
	 */
	public void setTimeout(long timeout) {
	}

	/**
	 * Retrieves the current degrees of freedom of this <code>IDevice</code>.
	 * 
	 * @return the current degrees of freedom of this <code>IDevice</code>
	 */
	public int getDegreeOfFreedom() {
		return 1;
	}

	/**
	 * Jogs the device with the given velocity overrides for each axis.
	 * 
	 * @param cartesianVelocityOverrides
	 *            an array with values between {@code [-1.0...+1.0]} representing
	 *            the velocity overrides per axis
	 */
	public void jog(final double[] cartesianVelocityOverrides) {
		// Matches getDegreeOfFreedom: one override for the one axis.
		if (cartesianVelocityOverrides.length != 1) {
			throw new IllegalArgumentException("Invalid velocity override array (more, than 1 dimension)");
		}
		else {
            // Double.compare ranks NaN above 1.0, so a NaN override is rejected here as well.
            if (Double.compare(Math.abs(cartesianVelocityOverrides[0]),1.0) > 0) {
                throw new IllegalArgumentException("Invalid velocity override (greater than 1)");
            }

            // With a default velocity of 100 mm/s, an override of -0.5 or 0.5 gives 50 mm/s; the
            // sign only chooses the direction.
            double joggingVelocity = Math.abs(getDefaultVelocity() * cartesianVelocityOverrides[0]);

            // decreasing
            if(Double.compare(cartesianVelocityOverrides[0],0.0) < 0 && (_currentDirection >= 0 || Double.compare(joggingVelocity, _currentJoggingVelocity) != 0))
            {
                // Reached only when the direction or speed changed, so a repeated -0.5 while
                // moving down keeps the running motion. The old container is cancelled first so
                // that only one jog runs at a time.
                if(_joggingContainer != null)
                    _joggingContainer.cancel();

                // Jogging down targets position 0.0, the lower end.
                _joggingContainer = moveAsync(new LiftingDeviceMotion(0.0).setVelocity(joggingVelocity).setAsJoggingTypeMotion());
                _currentDirection = -1;
                _currentJoggingVelocity = joggingVelocity;
            }
            // increasing
            else if(Double.compare(cartesianVelocityOverrides[0],0.0) > 0 && (_currentDirection <= 0 || Double.compare(joggingVelocity, _currentJoggingVelocity) != 0)) 
            {
                if(_joggingContainer != null)
                    _joggingContainer.cancel();

                // Jogging up targets the maximum position read at construction.
                _joggingContainer = moveAsync(new LiftingDeviceMotion(this._maximumPosition).setVelocity(joggingVelocity).setAsJoggingTypeMotion());
                _currentDirection = 1;
                _currentJoggingVelocity = joggingVelocity;
            }
            // stopping
            else if(CommonUtil.areNearlyEqual(cartesianVelocityOverrides[0],0.0))
            {
                // An override of 0.0 fails both strict comparisons above and arrives here. With no
                // active jog, nothing happens.
                if(_joggingContainer != null)
                {
                    _joggingContainer.cancel();
                    _joggingContainer = null;
                    // The last jogging velocity is left as is. The next nonzero request still
                    // starts a motion, because direction 0 satisfies both direction checks.
                    _currentDirection = 0;
                }
            }
		}
	}

	/**
	 * Not used in robotic lifting device.
	 * 
	 *  @param baseFrame Frame that defines jogging base 
	 */
	public void setJoggingBase(Frame baseFrame) {
		// do nothing
	}

	/**
	 * Retrieves measured joint positions of the device.
	 * 
	 * @return an array of joint positions
	 */
	public double[] getMeasuredJointPosition() {
		// A one-element array in millimeters, matching the single degree of freedom.
		return new double[] { getMeasuredPosition() };

	}
}
