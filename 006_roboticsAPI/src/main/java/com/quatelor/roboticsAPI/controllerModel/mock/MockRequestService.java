/*
 * Serves controller requests without real hardware. onPerformRequest matches each request by its
 * exact class and answers it from one of several sources: the MockDeviceState chosen in
 * initialize, the per-robot safety maps filled by earlier SetSimulationSafetySignalsRequest calls,
 * LBRKinematic, random numbers or fixed values. Requests that match none of its branches go to
 * onPerformOverrideRequests, which reads and writes the application and manual overrides kept in
 * the same device state. initialize must run before any request, because the branches that use
 * _deviceState dereference it.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseSafetyState;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointLimits;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.deviceModel.StatusTurnRedundancy;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.requestModel.ClipApplicationOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.ClipManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetAlphaAngleRequest;
import com.quatelor.roboticsAPI.requestModel.GetAlphaInverseKinematicsFromReferenceRequest;
import com.quatelor.roboticsAPI.requestModel.GetApplicationOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetBaseFlangeTransformationRequest;
import com.quatelor.roboticsAPI.requestModel.GetCurrentConfigurationRequest;
import com.quatelor.roboticsAPI.requestModel.GetDeviceListRequest;
import com.quatelor.roboticsAPI.requestModel.GetEffectiveOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetForwardKinematicValidRequest;
import com.quatelor.roboticsAPI.requestModel.GetInverseKinematicsFromFrameAndRedundancyRequest;
import com.quatelor.roboticsAPI.requestModel.GetInverseKinematicsFromReferenceRequest;
import com.quatelor.roboticsAPI.requestModel.GetJointLimitRequest;
import com.quatelor.roboticsAPI.requestModel.GetManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetSafetySignalsRequest;
import com.quatelor.roboticsAPI.requestModel.IRequest;
import com.quatelor.roboticsAPI.requestModel.SetApplicationOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.SetManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.SetSimulationSafetySignalsRequest;
import com.quatelor.roboticsAPI.sensorModel.ForceSensorData;
import com.quatelor.roboticsAPI.sensorModel.GetForceSensorDataRequest;
import com.quatelor.roboticsAPI.sensorModel.GetSensorDataRequest;
import com.quatelor.roboticsAPI.sensorModel.Sensor;
import com.quatelor.roboticsAPI.sensorModel.SensorForExternalForce;
import com.quatelor.roboticsAPI.sensorModel.SensorForExternalTorque;
import com.quatelor.roboticsAPI.sensorModel.SensorForMeasuredTorque;
import com.quatelor.roboticsAPI.sensorModel.TorqueSensorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockRequestService extends RequestService {
	private static final Logger LOG = LoggerFactory.getLogger(MockRequestService.class);
	/**
	 * Set once in initialize and null until then, so getDeviceState and the state-based requests
	 * need initialize to have run first.
	 */
	private MockDeviceState _deviceState;
	/**
	 * Source of the random force and torque components; the torque sensors and the laser sensor
	 * use Math.random instead.
	 */
	private final Random _random = new Random();

	/**
	 * Per-robot simulated safety signals, written only by SetSimulationSafetySignalsRequest; a
	 * robot with no entry reads a default when GetSafetySignalsRequest is served.
	 */
	private Map<Robot, OperationMode> _operationModeMap = new HashMap<Robot, OperationMode>();
	private Map<Robot, SunriseSafetyState.SafetyStopType> _safetyStopTypeMap = new HashMap<Robot, SunriseSafetyState.SafetyStopType>();
	private Map<Robot, SunriseSafetyState.EmergencyStop> _emergencyStopPanelMap = new HashMap<Robot, SunriseSafetyState.EmergencyStop>();
	private Map<Robot, SunriseSafetyState.EmergencyStop> _emergencyStopExternalMap = new HashMap<Robot, SunriseSafetyState.EmergencyStop>();
	private Map<Robot, SunriseSafetyState.OperatorSafety> _operatorSafetyMap = new HashMap<Robot, SunriseSafetyState.OperatorSafety>();

	@Override
	protected void initialize() {
		super.initialize();
		final ParameterSet attributes = getController().getParameters();
		// Simulation needs both parameters, and with either one missing a plain MockDeviceState is
		// used. The port arrives as a string, so a non-numeric value makes parseInt throw
		// NumberFormatException and initialize fails.
		if (attributes.contains("SimulationAddress") && attributes.contains("SimulationPort")) {
			final String simIp = (String) attributes.requiredParameter("SimulationAddress");
			final int simPort = Integer.parseInt((String) attributes.requiredParameter("SimulationPort"));
			_deviceState = new SimulatingMockDeviceState(simIp, simPort);
		} else {
			_deviceState = new MockDeviceState();
		}
	}

	/**
	 * Fills the request with made-up readings chosen by the sensor's type. Torque sensors get one
	 * value in [0,1) per joint of their LBR, so a 7-joint arm yields 7 values. The external force
	 * sensor gets random force and torque vectors plus two fixed vectors, and the laser sensor
	 * gets one reading in [0,1000). Any other sensor is only logged, and the request gets no
	 * result. The unchecked casts hold only if the request's type argument matches the sensor's
	 * data type.
	 */
	@SuppressWarnings("unchecked")
	private void getSensorData(GetSensorDataRequest<?> request) {
		final Sensor<?> sensor = request.getDevice();
		if (sensor instanceof SensorForMeasuredTorque) {
			GetSensorDataRequest<TorqueSensorData> req = (GetSensorDataRequest<TorqueSensorData>) request;
			double[] data = new double[((SensorForMeasuredTorque) sensor).getLBR().getJointCount()];
			for (int i = 0; i < data.length; i++) {
				data[i] = Math.random();
			}
			final TorqueSensorData sd = new TorqueSensorData(data);
			req.setResult(sd);
		} else if (sensor instanceof SensorForExternalTorque) {
			GetSensorDataRequest<TorqueSensorData> req = (GetSensorDataRequest<TorqueSensorData>) request;
			double[] data = new double[((SensorForExternalTorque) sensor).getLBR().getJointCount()];
			for (int i = 0; i < data.length; i++) {
				data[i] = Math.random();
			}
			final TorqueSensorData sd = new TorqueSensorData(data);
			req.setResult(sd);
		} else if (sensor instanceof SensorForExternalForce) {
			GetSensorDataRequest<ForceSensorData> req = (GetSensorDataRequest<ForceSensorData>) request;
			final Vector force = Vector.of(_random.nextDouble(), _random.nextDouble(), _random.nextDouble());
			final Vector torque = Vector.of(_random.nextDouble(), _random.nextDouble(), _random.nextDouble());
			final ForceSensorData fd = new ForceSensorData(force, torque, Vector.of(0.2, 0.3, 0.4), Vector.of(0.5, 0.6, 0.7));
			req.setResult(fd);
		} else if (sensor instanceof MockLaserSensor) {
			GetSensorDataRequest<MockLaserSensor.MockLaserSensorData> req = (GetSensorDataRequest<MockLaserSensor.MockLaserSensorData>) request;
			final MockLaserSensor.MockLaserSensorData sd = new MockLaserSensor.MockLaserSensorData(Math.random() * 1000.0d);
			req.setResult(sd);
		} else {
			LOG.warn("Sensor is not supported: " + sensor);
		}
	}

	/**
	 * Requires the owning controller to be a MockController; any other controller makes the cast
	 * throw ClassCastException.
	 */
	private Iterable<Device> getDeviceList() {
		return MockDeviceList.getDeviceList((MockController) getController());
	}

	MockDeviceState getDeviceState() {
		return _deviceState;
	}

	/**
	 * Handles the override request types and reports whether the request's class was one of them;
	 * false means the request got neither a result nor a success flag.
	 */
	private boolean onPerformOverrideRequests(IRequest request) {
		boolean requestHandled = true;
		final Class<? extends IRequest> clazz = request.getClass();
		if (clazz == SetApplicationOverrideRequest.class) {
			final SetApplicationOverrideRequest req = (SetApplicationOverrideRequest) request;
			_deviceState.setCurrentApplicationOverride(req.getOverride());
			req.setSucceeded(true);
		} else if (clazz == ClipApplicationOverrideRequest.class) {
			final ClipApplicationOverrideRequest req = (ClipApplicationOverrideRequest) request;
			// A clip only lowers the override: with a current value of 0.8, a request for 0.5 sets
			// 0.5 and succeeds, while 0.8 or 0.9 fails and leaves 0.8 in place.
			if (req.getOverride() < _deviceState.getCurrentApplicationOverride()) {
				_deviceState.setCurrentApplicationOverride(req.getOverride());
				req.setSucceeded(true);
			} else {
				req.setSucceeded(false);
			}
		} else if (clazz == GetApplicationOverrideRequest.class) {
			final GetApplicationOverrideRequest req = (GetApplicationOverrideRequest) request;
			req.setResult(_deviceState.getCurrentApplicationOverride());
		} else if (clazz == SetManualOverrideRequest.class) {
			final SetManualOverrideRequest req = (SetManualOverrideRequest) request;
			_deviceState.setCurrentManualOverride(req.getOverride());
			req.setSucceeded(true);
		} else if (clazz == GetManualOverrideRequest.class) {
			final GetManualOverrideRequest req = (GetManualOverrideRequest) request;
			req.setResult(_deviceState.getCurrentManualOverride());
		} else if (clazz == ClipManualOverrideRequest.class) {
			final ClipManualOverrideRequest req = (ClipManualOverrideRequest) request;
			// Same lowering-only rule as the application override clip.
			if (req.getOverride() < _deviceState.getCurrentManualOverride()) {
				_deviceState.setCurrentManualOverride(req.getOverride());
				req.setSucceeded(true);
			} else {
				req.setSucceeded(false);
			}
		} else if (clazz == GetEffectiveOverrideRequest.class) {
			final GetEffectiveOverrideRequest req = (GetEffectiveOverrideRequest) request;
			// The effective override is the product of both: an application override of 0.5 times
			// a manual override of 0.4 gives 0.2.
			req.setResult(_deviceState.getCurrentApplicationOverride() * _deviceState.getCurrentManualOverride());
		} else {
			requestHandled = false;
		}
		return requestHandled;
	}

	/**
	 * Dispatches on request.getClass() with ==, so only the exact listed classes match, and a
	 * subclass of a request type falls through to the override handler. Requests that the override
	 * handler does not take either return without a result.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void onPerformRequest(IRequest request) {

		// The flag is cleared before throwing, so only the next request fails, not every later
		// one.
		if (MockController.shouldFailNextRequest()) {
			MockController.failNextRequest(false); // reset boolean flag
			throw new IllegalStateException("MockRequestService fails due to fail flag.");
		}

		if (request.getClass() == GetCurrentConfigurationRequest.class) {
			final GetCurrentConfigurationRequest req = (GetCurrentConfigurationRequest) request;
			req.setResult(_deviceState.getPoseInformation(req.getDevice()));
		} else if (request.getClass() == GetSafetySignalsRequest.class) {
			final GetSafetySignalsRequest req = (GetSafetySignalsRequest) request;
			// A non-Robot device gets no result at all. For a robot, each signal not yet set falls
			// back on its own default: Unknown mode, STOP1, and NOT_CONFIGURED for both emergency
			// stops and for operator safety.
			if (req.getDevice() instanceof Robot) {
				OperationMode operationMode = _operationModeMap.containsKey(req.getDevice()) ? _operationModeMap.get(req.getDevice()) : OperationMode.Unknown;
				SunriseSafetyState.SafetyStopType safetyStopType = _safetyStopTypeMap.containsKey(req.getDevice()) ? _safetyStopTypeMap.get(req.getDevice()) : SunriseSafetyState.SafetyStopType.STOP1;
				SunriseSafetyState.EmergencyStop emergencyStopPanel = _emergencyStopPanelMap.containsKey(req.getDevice()) ? _emergencyStopPanelMap.get(req.getDevice()) : SunriseSafetyState.EmergencyStop.NOT_CONFIGURED;
				SunriseSafetyState.EmergencyStop emergencyStopExternal = _emergencyStopExternalMap.containsKey(req.getDevice()) ? _emergencyStopExternalMap.get(req.getDevice()) : SunriseSafetyState.EmergencyStop.NOT_CONFIGURED;
				SunriseSafetyState.OperatorSafety operatorSafety = _operatorSafetyMap.containsKey(req.getDevice()) ? _operatorSafetyMap.get(req.getDevice()) : SunriseSafetyState.OperatorSafety.NOT_CONFIGURED;
				// The panel stop is passed as the internal emergency stop and the external one as
				// the external stop, following MockSafetyState's parameter order.
				req.setResult(new MockSafetyState(safetyStopType, operationMode, emergencyStopPanel, emergencyStopExternal, operatorSafety));
			}
		} else if (request.getClass() == SetSimulationSafetySignalsRequest.class) {
			final SetSimulationSafetySignalsRequest req = (SetSimulationSafetySignalsRequest) request;
			if (req.getDevice() instanceof Robot) {
				Robot robot = (Robot) req.getDevice();
				// Only non-null signals overwrite the stored entry, so a request can change one
				// signal and leave the others as they were.
				if (null != req.getOperationMode()) {
					_operationModeMap.put(robot, req.getOperationMode());
				}
				if (null != req.getSafetyStop()) {
					_safetyStopTypeMap.put(robot, req.getSafetyStop());
				}
				if (null != req.getEmergencyStopPanel()) {
					_emergencyStopPanelMap.put(robot, req.getEmergencyStopPanel());
				}
				if (null != req.getEmergencyStopExternal()) {
					_emergencyStopExternalMap.put(robot, req.getEmergencyStopExternal());
				}
				if (null != req.getOperatorSafety()) {
					_operatorSafetyMap.put(robot, req.getOperatorSafety());
				}
				req.setSucceeded(true);
			} else {
				// Non-Robot devices are refused without changing any map.
				req.setSucceeded(false);
			}
		} else if (request.getClass() == GetApplicationOverrideRequest.class) {
			final GetApplicationOverrideRequest req = (GetApplicationOverrideRequest) request;
			req.setResult(_deviceState.getCurrentApplicationOverride());
		} else if (request.getClass() == GetBaseFlangeTransformationRequest.class) {
			final GetBaseFlangeTransformationRequest req = (GetBaseFlangeTransformationRequest) request;
			req.setResult(_deviceState.getCurrentBaseFlangeTransformation(req.getDevice()));
		} else if (request.getClass() == GetDeviceListRequest.class) {
			final GetDeviceListRequest req = (GetDeviceListRequest) request;
			// The valid devices come from MockDeviceList for this MockController, and the second
			// argument lists the invalid devices from getInvalidMockDevices.
			req.setResult(getDeviceList(), getInvalidMockDevices());
		} else if ((request.getClass() == GetSensorDataRequest.class) || (request.getClass() == GetForceSensorDataRequest.class)) {
			final GetSensorDataRequest<?> req = (GetSensorDataRequest<?>) request;
			getSensorData(req);
		} else if (request.getClass() == GetForwardKinematicValidRequest.class) {
			final GetForwardKinematicValidRequest req = (GetForwardKinematicValidRequest) request;

			// The kinematics reads indices 0 to 6, so the joint array needs at least seven values
			// or an ArrayIndexOutOfBoundsException follows.
			final double[] values = req.getJoints().get();
			final Robot robot = req.getDevice();

			final Transformation trafo = LBRKinematic.getForwardKinematic(values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
			// The E1 redundancy is derived from the same joints and the pose just computed, and it
			// is attached to the resulting frame under this robot.
			final LBRE1Redundancy red = LBRKinematic.getE1RedundancyInformation(values[0], values[1], values[2], values[3], values[4], values[5], values[6], trafo);

			final Frame f = new Frame(trafo);
			f.setRedundancyInformation(robot, red);
			req.setResult(f);

		} else if (request.getClass() == GetInverseKinematicsFromReferenceRequest.class) {
			final GetInverseKinematicsFromReferenceRequest req = (GetInverseKinematicsFromReferenceRequest) request;

			JointPosition correspondingJointPosition = req.getCorrespondingJoints();
			final Robot robot = req.getDevice();
			final ITransformation matrix = req.getTransformation();
			// Without reference joints, the robot's current joint position seeds the inverse
			// kinematics; either way seven axes are read.
			if (correspondingJointPosition == null) {
				correspondingJointPosition = robot.getCurrentJointPosition();
			}

			final JointPosition jpos = LBRKinematic.getInverseKinematics(matrix, correspondingJointPosition.get(0), correspondingJointPosition.get(1),
					correspondingJointPosition.get(2), correspondingJointPosition.get(3), correspondingJointPosition.get(4), correspondingJointPosition.get(5),
					correspondingJointPosition.get(6));

			req.setResult(jpos);

		} else if (request.getClass() == GetInverseKinematicsFromFrameAndRedundancyRequest.class) {
			final GetInverseKinematicsFromFrameAndRedundancyRequest req = (GetInverseKinematicsFromFrameAndRedundancyRequest) request;

			final AbstractFrame frame = req.getFrame();
			final Robot robot = req.getDevice();
			final IRedundancyCollection redundancy = frame.getRedundancyInformationForDevice(robot);

			// The frame must carry status, turn and E1 parameters for this robot; a missing
			// collection or any missing parameter rejects the request with
			// IllegalArgumentException.
			if (null == redundancy) {
				throw new IllegalArgumentException("Redundancy information is null.");
			}

			if ((!redundancy.getAllParameters().contains(StatusTurnRedundancy.StatusParameter.class)) || (!redundancy.getAllParameters().contains(StatusTurnRedundancy.TurnParameter.class))
					|| (!redundancy.getAllParameters().contains(LBRE1Redundancy.E1Parameter.class))) {
				throw new IllegalArgumentException("Redundancy information is incomplete.");
			}

			final JointPosition currentJointPosition = robot.getCurrentJointPosition();

			// The solution is seeded from the robot's current joints and uses the frame's
			// transformation relative to its parent.
			final JointPosition jpos = LBRKinematic.getInverseKinematics(frame.getTransformationFromParent(), currentJointPosition.get(0),
					currentJointPosition.get(1), currentJointPosition.get(2), currentJointPosition.get(3), currentJointPosition.get(4), currentJointPosition.get(5),
					currentJointPosition.get(6));

			req.setResult(jpos);

		} else if (request.getClass() == GetJointLimitRequest.class) {
			final GetJointLimitRequest req = (GetJointLimitRequest) request;
			// Fixed symmetric limits in radians: axes 1, 3 and 5 at ±170°, axes 2, 4 and 6 at
			// ±120°, and axis 7 at ±175°. Each lower limit is the negated upper one.
			final double a = Math.toRadians(170.0), b = Math.toRadians(120.0), c = Math.toRadians(175.0);
			req.setResult(new JointLimits(new JointPosition(a, b, a, b, a, b, c),
					new JointPosition(-a, -b, -a, -b, -a, -b, -c)));

		} else if (request.getClass() == GetAlphaAngleRequest.class) {
			// Both alpha requests get constant answers that do not depend on the request's
			// contents.
			final GetAlphaAngleRequest req = (GetAlphaAngleRequest) request;
			req.setResult(0.2);
		} else if (request.getClass() == GetAlphaInverseKinematicsFromReferenceRequest.class) {
			final GetAlphaInverseKinematicsFromReferenceRequest req = (GetAlphaInverseKinematicsFromReferenceRequest) request;
			req.setResult(new JointPosition(0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7));
		} else {
			onPerformOverrideRequests(request);
		}
	}

	/**
	 * Returns an empty list unless MockController.giveInvalidDevice() is true, in which case the
	 * list holds one parameter set whose Name is InvalidMockDevice.
	 */
	private Iterable<ParameterSet> getInvalidMockDevices() {
		List<ParameterSet> invalidDevices = new ArrayList<ParameterSet>();
		if (MockController.giveInvalidDevice()) {
			final ParameterSet invalidDevice = new ParameterSet();
			invalidDevice.put("Name", "InvalidMockDevice");
			invalidDevices.add(invalidDevice);
		}
		return invalidDevices;
	}
}
