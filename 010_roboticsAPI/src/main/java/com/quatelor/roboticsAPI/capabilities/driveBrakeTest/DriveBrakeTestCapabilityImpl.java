/*
 * Runs wheel brake tests on an omni-move mobile platform driven by a Sunrise controller, and reads
 * back their results and torque limits. A test checks the axis and torque, builds an SPR around a
 * platform brake-test pipe plus a movement lock, executes it through the controller's execution
 * service and waits up to a timeout. Results and torque limits come from synchronous SSR requests
 * to a diagnostics module, whose SPR id is looked up by name before each request. Because the
 * torque check itself asks the controller for limits, every brakeTest call makes controller
 * round-trips before any test runs.
 */
package com.quatelor.roboticsAPI.capabilities.driveBrakeTest;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.MovementLockModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.PlatformBrakeTestPipe;
import com.quatelor.roboticsAPI.deviceModel.kmp.SunriseOmniMoveMobilePlatform;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for IDriveBrake capability. It is only available for Sunrise controller family.
 */
public class DriveBrakeTestCapabilityImpl implements IDriveBrakeTestCapability {

	private static final Logger LOG = LoggerFactory.getLogger(DriveBrakeTestCapabilityImpl.class);
	private static final String GETSPRID_REQUEST_NAME = "GetSPRID";
	private static final String DIAGNOSTICSSPR_NAME = "MobilityDiagnosticsSPR";
	private static final String DIAGNOSTIC_MODULE_NAME = "MobilityDiagnosticsModule";
	private static final String SSR_REQUEST_NAME_FOR_BRAKE_RESULTS = "GetBrakeResults";
	private static final String SSR_REQUEST_NAME_FOR_TORQUE_LIMITS = "GetTorqueLimits";
	/**
	 * Suffix added to a boolean output's name to form an SPR stop condition that fires when that
	 * output becomes true.
	 */
	private static final String SPR_BOOLEAN_TRUE = " ==b true";

	/**
	 * Timeout for brake test run
	 */
	private static final double TIMEOUT = 10.0;
	private SunriseOmniMoveMobilePlatform _platform;
	private SunriseController _controller;

	/**
	 * Rejects a null platform and any platform whose controller is not a SunriseController, since
	 * all SPR and SSR traffic goes through the Sunrise-specific controller.
	 */
	public DriveBrakeTestCapabilityImpl(SunriseOmniMoveMobilePlatform platform) {
		if (platform == null) {
			throw new IllegalArgumentException("Platform cannot be null.");
		}
		this._platform = platform;
		Controller controller = this._platform.getController();

		if (controller instanceof SunriseController) {
			this._controller = (SunriseController) controller;
		} else {
			throw new IllegalArgumentException("Controller is not Sunrise Controller.");
		}
	}

	@Override
	public void brakeTest(final int axisIndex, final double torque) {
		if (!this.isAxisIndexValid(axisIndex)) {
			throw new IllegalArgumentException("invalid axisIndex");
		}
		// Runs after the axis check because the torque check fetches limits through
		// getTorqueRange, which would otherwise throw its own invalid-axisIndex error.
		if (!this.isTorqueValid(axisIndex, torque)) {
			throw new IllegalArgumentException("invalid torque/axisId");
		}
		this.runBrakeTestForGivenAxis(axisIndex, torque, TIMEOUT);
	}

	@Override
	public void brakeTest(final Map<Integer, Double> torquesByAxisIndex) {
		if (torquesByAxisIndex == null) {
			throw new IllegalArgumentException("torquesByAxisIndex is null");
		}
		// Every entry is validated before any test starts, so one bad entry aborts the whole batch
		// with no axis tested; an empty map runs nothing.
		for (java.util.Map.Entry<Integer, Double> torqueById : torquesByAxisIndex.entrySet()) {
			if (!this.isEntryValid(torqueById)) {
				throw new IllegalArgumentException("invalid torque / axisId");
			}
		}
		// Tests run one after another in the map's iteration order, and a timeout on one axis
		// throws and skips the remaining axes.
		for (java.util.Map.Entry<Integer, Double> torqueEntry : torquesByAxisIndex.entrySet()) {
			this.runBrakeTestForGivenAxis(torqueEntry.getKey().intValue(), torqueEntry.getValue().doubleValue(),
					TIMEOUT);
		}
	}

	@Override
	public DriveBrakeTestResult[] getLatestResults() {
		DriveBrakeTestResult[] driveBraketestResults = null;
		// On SSR failure this returns null, and processMessageToBrakeTestResults then throws,
		// which reaches the caller as IllegalStateException.
		final Message brakeTestResultsMessage = this.getBrakeTestResultsMessage();
		try {

			driveBraketestResults = this.processMessageToBrakeTestResults(brakeTestResultsMessage);
		} catch (final Exception e) {
			LOG.error("Gathering brake test result failed" + e.getClass() + " " + e.getMessage());
			throw new IllegalStateException("Gathering brake test result failed" + e);
		}
		return driveBraketestResults;
	}

	@Override
	public DriveBrakeTestResult getLatestResult(final int axisIndex) {
		if (!this.isAxisIndexValid(axisIndex)) {
			throw new IllegalArgumentException("invalid axisIndex");
		}
		DriveBrakeTestResult latest = null;
		final DriveBrakeTestResult[] latestResults = this.getLatestResults();
		// Keeps the entry with the largest timestamp for the axis, for example 250 over 100; on
		// equal timestamps the earlier array entry stays because only a strictly newer one
		// replaces it. Returns null if the axis has no result.
		for (final DriveBrakeTestResult driveBrakeTestResult : latestResults) {
			if (driveBrakeTestResult.getAxisIndex() == axisIndex) {
				if (latest == null) {
					latest = driveBrakeTestResult;
				} else if (latest.getTimestamp() < driveBrakeTestResult.getTimestamp()) {
					latest = driveBrakeTestResult;
				}
			}
		}
		return latest;
	}

	@Override
	public DriveBrakeTestRange getTorqueRange(final int axisIndex) {
		if (!this.isAxisIndexValid(axisIndex)) {
			throw new IllegalArgumentException("invalid axisIndex");
		}
		// Looked up on every call; if the lookup fails it yields 0 and the SSR below is still sent
		// with that id.
		final long diagnosticsSPRId = this.getMobilityDiagnosticsSPRId();

		Message result = null;
		try {
			final SSR ssr = SSRFactory.createCompoundRequest(diagnosticsSPRId, DIAGNOSTIC_MODULE_NAME,
					SSR_REQUEST_NAME_FOR_TORQUE_LIMITS, new Object[0]);
			result = this._controller.sendSynchronousSSR(ssr);
		} catch (final Exception ex) {
			LOG.error("Could not run torque range limits SSR.", ex);
			throw new IllegalStateException("Could not run torque range limits SSR.", ex);
		}
		final DriveBrakeTestRange driveBrakeTestRange = this.parseTorqueLimitsMessage(result, axisIndex);
		return driveBrakeTestRange;
	}

	/**
	 * Reads parameters 0, 1 and 2 as minimum, default and maximum torque. Values not read stay
	 * 0.0: a null reply gives the range 0 to 0, so only a torque of exactly 0.0 then passes
	 * isTorqueValid.
	 */
	private DriveBrakeTestRange parseTorqueLimitsMessage(final Message message, final int axisIndex) {
		double minTorque = 0.0;
		double defaultTorque = 0.0;
		double maxTorque = 0.0;
		if (message != null) {
			try {
				minTorque = message.getParamDouble(0);
				defaultTorque = message.getParamDouble(1);
				maxTorque = message.getParamDouble(2);
			} catch (IndexOutOfBoundsException | ClassCastException e) {
				LOG.warn("Could not parse torque limit message.");
			}
		}
		return new DriveBrakeTestRange(axisIndex, minTorque, defaultTorque, maxTorque);

	}

	@SuppressWarnings("boxing")
	private void runBrakeTestForGivenAxis(final int axisID, final double torque, final double timeout) {
		LOG.debug("Running brake test for axis " + axisID + " with torque " + torque + " with timeout " + timeout);
		final SPR brakeTestSPR = this.createBrakeTestSPR(axisID, torque, timeout);
		final ICommandContainer container = this._controller.getExecutionService().executeSPR(brakeTestSPR);
		try {
			// The timeout in seconds is truncated to whole seconds for await, so 10.0 waits 10 s;
			// the same value also goes to the pipe. On expiry the command is cancelled and
			// IllegalStateException is thrown.
			container.await((long) timeout, TimeUnit.SECONDS);
		} catch (final TimeoutException e) {
			LOG.error("Timeout happened during brake test execution", e);
			container.cancel();
			throw new IllegalStateException("Timeout happened during brake test execution", e);
		}
		try {
			// Fixed half-second pause after completion before returning; an interrupt ends the
			// pause early and is only logged.
			Thread.sleep(500);
		} catch (final InterruptedException e) {
			LOG.debug("Brake test sleep interrupted", e);
		}
		LOG.debug("Brake test finished for axis " + axisID + " with torque " + torque);
	}

	private SPR createBrakeTestSPR(final int axisID, final double torque, final double timeout) {
		// The SPR is named for the platform; the brake-test pipe is its active device and carries
		// the wheel id, torque and timeout.
		final SPR spr = new SPR("BrakeTestSPR", 1, this._platform.getName());
		final PlatformBrakeTestPipe brakeTestPipe = new PlatformBrakeTestPipe("PlatformBrakeTestPipe");
		brakeTestPipe.setName(this._platform.getName());
		brakeTestPipe.setWheelId(axisID);
		brakeTestPipe.setTorque(torque);
		brakeTestPipe.setTimeout(timeout);
		spr.setActiveDevice(brakeTestPipe);
		// The SPR stops when the pipe reports BrakeTestCompleted as true, or, through
		// addMovementLock, when the movement lock's stop output is true.
		spr.addStopCondition(
				brakeTestPipe.getInstanceName() + ".BrakeTestCompleted" + SPR_BOOLEAN_TRUE);
		// Both the pipe's stop request and its stop-motion request are linked to the stop-motion
		// output of the application state SPR.
		spr.addInterSprAssignment(brakeTestPipe.getStopRequest(), this.getStopMotionRequest());
		spr.addInterSprAssignment(brakeTestPipe.getStopMotionRequest(), this.getStopMotionRequest());
		// Passing true sets IsProgrammedMovement to 0.
		this.addMovementLock(spr, true);
		return spr;
	}

	private void addMovementLock(final SPR spr, final boolean isJogMotion) {
		final MovementLockModule movementLockModule = new MovementLockModule();
		// true maps to 0 and false maps to 1 for this module parameter.
		movementLockModule.addParameter("IsProgrammedMovement", isJogMotion ? 0 : 1);
		spr.addModule(movementLockModule);
		spr.addStopCondition(movementLockModule.getStop().getFullName() + SPR_BOOLEAN_TRUE);
	}

	private OutPort getStopMotionRequest() {
		// Throws if the controller has no application state SPR; otherwise the cast expects that
		// SPR to hold an ApplicationStateModule.
		final SPR appStateSPR = this._controller.getApplicationStateSPR();
		if (appStateSPR == null) {
			throw new IllegalStateException("ApplicationStateSPR does not exist!");
		}
		return ((ApplicationStateModule) appStateSPR.getModule(ApplicationStateModule.class)).getStopMotionRequestOut();
	}

	/**
	 * Returns null instead of throwing when the SSR fails, leaving the caller to reject the null.
	 */
	private Message getBrakeTestResultsMessage() {
		final long diagnosticsSPRId = this.getMobilityDiagnosticsSPRId();
		Message result = null;
		try {
			final SSR ssr = SSRFactory.createCompoundRequest(diagnosticsSPRId, DIAGNOSTIC_MODULE_NAME,
					SSR_REQUEST_NAME_FOR_BRAKE_RESULTS, new Object[0]);
			result = this._controller.sendSynchronousSSR(ssr);
		} catch (final Exception ex) {
			LOG.error("Could not run brake test result collecting SSR.", ex);
		}
		return result;
	}

	/**
	 * Asks the controller for the id of the diagnostics SPR by its name; any failure is logged and
	 * 0 is returned rather than thrown.
	 */
	private long getMobilityDiagnosticsSPRId() {
		long sprId = 0;
		try {
			final SSR ssr = SSRFactory.request(GETSPRID_REQUEST_NAME, new ISerializableType[0]);
			ssr.addParam(DIAGNOSTICSSPR_NAME);
			final Message message = this._controller.sendSynchronousSSR(ssr);
			sprId = message.getParamLong(0);
		} catch (final Exception ex) {
			LOG.error("Exception querying mobility diagnostic SPR id.", ex);
		}
		return sprId;
	}

	@SuppressWarnings("boxing")
	private DriveBrakeTestResult[] processMessageToBrakeTestResults(final Message brakeTestResultsMessage) {
		int numOfResults = 0;
		if (brakeTestResultsMessage == null) {
			LOG.warn("Could not parse brake test result.");
			throw new IllegalArgumentException("brake test result message is null");
		}

		// Parameter 0 is the count, and parameters 1 to 5 are parallel arrays of timestamps, axis
		// indexes, commanded torques, measured torques and result codes. A count of 0 returns an
		// empty array without reading the arrays.
		numOfResults = brakeTestResultsMessage.getParamInt(0);
		final DriveBrakeTestResult[] driveBrakeTestResults = new DriveBrakeTestResult[numOfResults];
		if (numOfResults == 0) {
			return driveBrakeTestResults;
		}

		final double[] timeStamps = brakeTestResultsMessage.getParamDoubleArray(1);
		final int[] axis = brakeTestResultsMessage.getParamIntArray(2);
		final double[] commandedTorques = brakeTestResultsMessage.getParamDoubleArray(3);
		final double[] measuredTorques = brakeTestResultsMessage.getParamDoubleArray(4);
		final int[] results = brakeTestResultsMessage.getParamIntArray(5);
		// All five arrays must have exactly count entries; for example, count 3 with only 2
		// timestamps is rejected.
		if (timeStamps.length != numOfResults || axis.length != numOfResults || commandedTorques.length != numOfResults
				|| measuredTorques.length != numOfResults || results.length != numOfResults) {
			LOG.warn("Invalid brake test results received");
			throw new IllegalArgumentException("Invalid brake test results received");
		}
		for (int i = 0; i < numOfResults; i++) {
			// Timestamps arrive as doubles and are truncated to long, so 12.9 becomes 12. The
			// arguments follow the constructor order: axis, timestamp, commanded torque, measured
			// torque, result.
			final DriveBrakeTestResult brakeTestResult = new DriveBrakeTestResult(axis[i], (long) timeStamps[i],
					commandedTorques[i], measuredTorques[i], results[i]);
			driveBrakeTestResults[i] = brakeTestResult;
		}

		return driveBrakeTestResults;
	}

	/**
	 * Membership test against getAllAxisIndex, so only indexes 0 to 3 pass.
	 */
	private boolean isAxisIndexValid(final int axisIndex) {
		final int[] validIndexes = this.getAllAxisIndex();
		if (validIndexes == null) {
			throw new IllegalStateException("no valid axis indexes for this robot");
		}
		for (final int currentIndex : validIndexes) {
			if (currentIndex == axisIndex) {
				return true;
			}
		}
		return false;
	}

	private boolean isEntryValid(final java.util.Map.Entry<Integer, Double> torqueById) {
		// A null key or value is reported as IllegalStateException; otherwise the unboxed values
		// go through the range check.
		if (torqueById.getKey() == null || torqueById.getValue() == null) {
			throw new IllegalStateException("invalid torque by id entry");
		}
		return this.isTorqueValid(torqueById.getKey(), torqueById.getValue());
	}

	/**
	 * Bounds are inclusive: with minimum -5 and maximum 5, torques -5 and 5 pass while 5.1 fails.
	 * The default torque is not used here.
	 */
	private boolean isTorqueValid(final int axisId, final double torque) {
		final DriveBrakeTestRange torqueRange = this.getTorqueRange(axisId);
		if (torqueRange == null) {
			throw new IllegalStateException("invalid torque range");
		}
		if (torque < torqueRange.getMinimumTorque() || torque > torqueRange.getMaximumTorque()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a new array on each call, so a caller that changes it does not affect later
	 * validation.
	 */
	@Override
	public int[] getAllAxisIndex() {
		// The axis indexes are hard coded.
		final int[] validAxisIndexes = new int[4];
		validAxisIndexes[0] = 0;
		validAxisIndexes[1] = 1;
		validAxisIndexes[2] = 2;
		validAxisIndexes[3] = 3;
		return validAxisIndexes;
	}

}
