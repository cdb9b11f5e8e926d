/*
 * Runs a brake test on one axis of an LBR by sending bus-command SSRs through the request service
 * and turning the driver's reply into a BrakeTestResult. execute checks the axis index, the AUT
 * operation mode and, in one overload, the holding-torque limit against brake parameters read from
 * the driver. evaluateBrakeTest then blocks execution, sends the perform command and unblocks
 * execution again. The two listeners added by the public constructors track pauses and safety
 * stops in _executionIsStopped, and while a test is running they send the interrupt command. These
 * fields are shared between the calling thread and the listener callbacks.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ResumeMode;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseControllerStateListenerAdapter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionListenerAdapter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class BrakeTest.
 *
 * Using this class allows performing a brake test.
 */
public class BrakeTest
{
    private final static Logger LOG = LoggerFactory.getLogger(BrakeTest.class);

    /**
     * Command names for the bus-command SSRs that perform the test, interrupt it and request the
     * brake parameters.
     */
    private final static String COMMAND_PERFORM_BRAKETEST = "PERFORMBRAKETEST";
    private final static String COMMAND_INTERRUPT_BRAKETEST = "INTERRUPTBRAKETEST";
    private final static String COMMAND_REQUEST_BRAKEPARAMS = "BRAKEPARAMETERREQUEST";

    /**
     * Status code in the first int of the perform reply that means the driver executed the test.
     */
    private final static int BRAKETEST_EXECUTED = 0;

    private final ISunriseRequestService _reqService;
    private final SunriseExecutionService _executionService;
    private final LBR _lbr;

    /**
     * True while execution is paused or the LBR is in a safety stop. No test starts while it is
     * set, and a test that ends while it is set is reported as not running.
     */
    private boolean _executionIsStopped;
    /**
     * Zero-based axis of the current or last test; it stays -1 until execute is called, and the
     * listeners use it for abort.
     */
    private int _axis;
    /**
     * Volatile because the listener callbacks read it on other threads to decide whether an
     * interrupt is needed.
     */
    private volatile boolean _testRunning;

    /**
     * Instantiates a new BrakeTest.
     */
    @SuppressWarnings("unused")
    private BrakeTest()
    {
        _lbr = null;
        _reqService = null;
        _executionService = null;
        _executionIsStopped = false;
        _axis = -1;
    }

    /**
     * Instantiates a new BrakeTest.
     *
     * @param lbr
     *         the {@link LBR}
     *
     * @throws IllegalArgumentException
     *         with pattern "x may not be null!" if {@code x} may not be {@code null}
     */
    public BrakeTest(LBR lbr)
    {
        if (lbr == null) {
            throw new IllegalArgumentException("LBR may not be null!");
        }

        _lbr = lbr;
        // The services are cast to Sunrise types, so the LBR's controller must be a
        // SunriseController.
        _reqService  = (ISunriseRequestService) _lbr.getController().getRequestService();
        _executionService = (SunriseExecutionService) _lbr.getController().getExecutionService();
        // Each instance adds its own listener pair to the controller.
        _executionService.addExecutionListener(new PauseListener());
        SunriseController sunriseController = (SunriseController) _lbr.getController();
        sunriseController.addControllerListener(new StopListener());
        // The initial state comes only from the paused flag; StopListener changes this value only
        // on a later safety-state change.
        _executionIsStopped = _executionService.isPaused();
        _axis = -1;
    }

    /**
     * Instantiates a new BrakeTest.
     *
     * @param reqService
     *         the {@link ISunriseRequestService}
     *
     * @throws IllegalArgumentException
     *         with pattern "x may not be null!" if {@code x} may not be {@code null}
     */
    public BrakeTest(final ISunriseRequestService reqService, final LBR lbr)
    {
        if (lbr == null) {
            throw new IllegalArgumentException("LBR may not be null!");
        }

        if (reqService == null) {
            throw new IllegalArgumentException("RequestService may not be null!");
        }

        _lbr = lbr;
        _reqService = reqService;
        _executionService = (SunriseExecutionService) _lbr.getController().getExecutionService();
        _executionService.addExecutionListener(new PauseListener());
        SunriseController sunriseController = (SunriseController) _lbr.getController();
        sunriseController.addControllerListener(new StopListener());
        _executionIsStopped = _executionService.isPaused();
        _axis = -1;
    }


    public BrakeTestResult execute(final int axis, final double absMaxHoldingTorque) throws BrakeTestException
    {
        LOG.info("Executing brake test for axis A"+(axis+1));
        _axis = axis;

        checkAxisIndex();
        checkOperationMode();
        checkAbsValueMaxHoldingTorque(absMaxHoldingTorque);

        BrakeTestResult result = evaluateBrakeTest();

        // Correctly trim the brake test results based on holding torque value
        BrakeTestResult.State correctedState = result.getState();
        final double measuredTorque = result.getMeasuredTorque();
        final double testedTorque = result.getTestedTorque();

        // float absolute equality error
        final double eps = 1.0e-9;

        // The state is corrected only when the driver tested above the given limit by more than
        // eps. Example with limit 10 and tested 12: measured 10.3 is within [10, 10.5], giving
        // BrakeWarning; measured 11 is above 10.5 and at most 12.6, giving BrakeReady; measured 9
        // keeps the driver's state.
        if (testedTorque - absMaxHoldingTorque > eps) {
            if ((measuredTorque - absMaxHoldingTorque >= eps) && ((measuredTorque - 1.05 * absMaxHoldingTorque) <= eps)) {
                correctedState = BrakeTestResult.State.BrakeWarning;
            }
            // This check runs second, so at exactly 1.05 times the limit (10.5 in the example) it
            // overrides BrakeWarning with BrakeReady.
            if ((1.05 * absMaxHoldingTorque - measuredTorque) < eps && (measuredTorque - 1.05 * testedTorque) <= eps) {
                correctedState = BrakeTestResult.State.BrakeReady;
            }
            // The rebuilt result reports the given limit as the tested torque.
            result = new BrakeTestResult(result.getTimestamp(), result.getAxis(), measuredTorque, absMaxHoldingTorque,
                    correctedState.toInt());
        }
        return result;
    }


    /**
     * Without a limit there is no brake-parameter request, and the driver's result is returned
     * unchanged.
     */
    public BrakeTestResult execute(final int axis) throws BrakeTestException
    {
        LOG.info("Executing brake test for axis A"+(axis+1));
        _axis = axis;

        checkAxisIndex();
        checkOperationMode();

        return evaluateBrakeTest();
    }


    private void abort(final int axis) {
        // The interrupt is sent only while evaluateBrakeTest has a perform command in flight.
        if (!_testRunning) {
            return;
        }
        LOG.info("Aborting brake test for axis A"+(axis+1));
        // The interrupt is sent synchronously for the same axis with empty parameter arrays, on
        // the listener's thread.
        final SSR ssr = SSRFactory.createBusCommandSSR(_lbr.getName(),
                                                       COMMAND_INTERRUPT_BRAKETEST,
                                                       axis, new int[] {}, new double[] {});
        _reqService.sendSynchronousSSR(ssr);
    }

    private void checkAxisIndex()
    {
        // Valid indices are 0 to jointCount-1; for seven joints, axes 0 to 6, logged as A1 to A7.
        if (_axis < 0 || _axis >= _lbr.getJointCount()) {
            throw new IllegalArgumentException("Invalid axis.");
        }
    }

    private void checkOperationMode() throws BrakeTestException
    {
        if (OperationMode.AUT != _lbr.getOperationMode()) {
            throw new BrakeTestException("Invalid operation mode.");
        }
    }

    /**
     * Checks the given holding torque against the configured motor and brake holding torques from the driver
     *
     * @throws IllegalArgumentException
     *         if the value is out of range
     */
    private void checkAbsValueMaxHoldingTorque(double absMaxHoldingTorque)
    {
        Message response = null;

        SSR ssr = SSRFactory.createBusCommandSSR(_lbr.getName(),
                                                 COMMAND_REQUEST_BRAKEPARAMS,
                                                 _axis, new int[] {}, new double[] {});

        response = _reqService.sendSynchronousSSR(ssr);
        // The first two entries of double-array parameter 1 are the configured motor and brake
        // holding torques.
        double[] doubleArrayOut = response.getParamDoubleArray(1);

        double configMotorHoldingTorque = doubleArrayOut[0];
        double configBrakeHoldingTorque = doubleArrayOut[1];

        final double eps = 1.0e-9;
            // range error
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
            otherSymbols.setDecimalSeparator('.');
            DecimalFormat decimalFormat = new DecimalFormat("#0.0", otherSymbols);
            decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);

            // The accepted range is above eps up to the larger of the two configured torques; for
            // motor 8 and brake 12, the limit must lie in (0, 12].
            if (absMaxHoldingTorque < eps || absMaxHoldingTorque > Math.max(configMotorHoldingTorque, configBrakeHoldingTorque)) {
                throw new IllegalArgumentException("Out of range ]0, " + decimalFormat.format(
                        Math.max(configMotorHoldingTorque, configBrakeHoldingTorque)) + "]!");
            }
    }

    private BrakeTestResult evaluateBrakeTest() throws BrakeTestException
    {
        Message response = null;

        if (!_executionIsStopped) {
            try {
                // Execution stays blocked while the command runs; the finally block clears the
                // running flag and unblocks execution even if the send throws.
                _executionService.blockExecutionForBrakeTest();
                _testRunning = true;
                SSR ssr = SSRFactory.createBusCommandSSR(_lbr.getName(),
                                                         COMMAND_PERFORM_BRAKETEST,
                                                         _axis, new int[] {}, new double[] {});
                // Waits up to 35 seconds for the driver's reply.
                response = _reqService.sendSynchronousSSR(ssr, 35, TimeUnit.SECONDS);
            }
            finally {
                _testRunning = false;
                _executionService.unblockExecutionForBrakeTest();
            }

            // A pause or safety stop during the test has already sent the interrupt, so the reply
            // is discarded.
            if (_executionIsStopped) {
                throw new BrakeTestException("Application is not running.");
            }

            // Int-array parameter 2 holds the status in [0] and the result state in [1];
            // double-array parameter 1 holds the measured torque in [0] and the tested torque in
            // [1].
            int[] intArrayOut = response.getParamIntArray(2);
            final double[] doubleArrayOut = response.getParamDoubleArray(1);

            if (intArrayOut[0] == BRAKETEST_EXECUTED) {
                LOG.debug("Execution of brake test for axis A"+(_axis+1)+" finished");

                // The timestamp comes from the "Timestamp" int-array parameter, converted from
                // Sunrise time.
                Date timestamp = CommonUtil.convertSunriseTime(response.getParamIntArray("Timestamp"));

                int state = intArrayOut[1];
                double measuredTorque = doubleArrayOut[0];
                double testedTorque = doubleArrayOut[1];

                return new BrakeTestResult(timestamp, _axis, measuredTorque, testedTorque, state);
            } else {
                LOG.debug("Execution of brake test for axis A"+(_axis+1)+" failed");
                throw new BrakeTestException("Internal error in driver.");
            }
        }

        // Reached only when execution was already stopped on entry.
        throw new BrakeTestException("Application is not running.");
    }

    /**
     * Listener that marks the execution as stopped and aborts the brake test when the execution is paused.
     */
    private class PauseListener extends SunriseExecutionListenerAdapter {
        @Override
        public void onExecutionPaused(SunriseController controller) {
            // Set before abort, so evaluateBrakeTest reports "Application is not running" once the
            // interrupted command returns.
            _executionIsStopped = true;
            abort(_axis);
        }

        @Override
        public void onExecutionResumed(SunriseController controller, ResumeMode mode) {
            _executionIsStopped = false;
        }
    }

    /**
     * Listener that marks the execution as stopped and aborts the brake test on a safety stop of the LBR.
     */
    private class StopListener extends SunriseControllerStateListenerAdapter {
        @Override
        public void onSafetyStateChanged(Device device, SunriseSafetyState safetyState) {
            // Only this LBR's safety state counts. Any stop type other than NOSTOP marks execution
            // stopped and aborts the test, while NOSTOP clears the flag.
            if (_lbr.equals(device)) {
                if (safetyState.getSafetyStopSignal() != SunriseSafetyState.SafetyStopType.NOSTOP) {
                    _executionIsStopped = true;
                    abort(_axis);
                } else {
                    _executionIsStopped = false;
                }
            }
        }
    }
}
