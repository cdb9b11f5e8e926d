/*
 * Asks the controller to compute external force and torque for a robot and turns the answer into
 * result objects. calculate turns the optional measure and orientation frames into
 * transformations, where null means the default, and builds the SSR through SSRFactory. It sends
 * the SSR synchronously, checks the answer's parameter count against the load data, and reads the
 * parameters by index. The result holds one ExternalForceTorqueValues per load data entry. An
 * instance keeps only the robot, the request service and a root transformation, so calls share no
 * per-call state.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.sensorModel.ForceSensorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to perform a calculation of external Forces and Torques based on the Load data.
 * 
 */
public class ExternalForceTorqueCalculator
{
	/**
	 * Passed to sendSynchronousSSR with TimeUnit.SECONDS, so one calculate call blocks for up to
	 * ten seconds.
	 */
	public static final int CALCULATION_TIMEOUT = 10; // [s]

	private static final Logger LOG = LoggerFactory.getLogger(ExternalForceTorqueCalculator.class);

	// The result of the calculation is a message which contains the following values <Index, Content>:
	// 0 - DoubleArray: measured torque
	// 1 - DoubleArray: variance
	// 2 - Int: _numberOfLoadData
	// 3 - DoubleArray: external torque (for first load data set)
	// 4 - DoubleArray: cartesian force torque (for first load data set)
	// 5 - ...
	private static final int INDEX_MEASURED_FORCE_TORQUE = 0;
	private static final int INDEX_VARIANCE = 1;
	private static final int INDEX_NUMBER_OF_TOOLS = 2;
	private static final int INDEX_START_EXTERNAL_FORCE_TORQUE = 3;
	/**
	 * Offsets inside each two-parameter block per load data entry, added to the block start
	 * computed in generateResult.
	 */
	private static final int SUBINDEX_EXTERNAL_FORCE_TORQUE = 0;
	private static final int SUBINDEX_CARTESIAN_FORCE_TORQUE = 1;

	private Robot _robot;

	private ISunriseRequestService _requestService;
	/**
	 * Both constructors set this, and calculate passes it to the SSR as it is.
	 */
	private Transformation _robRoot;

	/**
	 * Creates a calculator instance.
	 * 
	 * @param controller
	 *            the sunrise controller.
	 * @param robot
	 *            the used robot.
	 */
	public ExternalForceTorqueCalculator(final SunriseController controller, final Robot robot)
	{
		if (controller == null)
		{
			throw new IllegalArgumentException("The sunrise controller must not be 'null'.");
		}
		if (robot == null)
		{
			throw new IllegalArgumentException("The robot device must not be 'null'.");
		}

		// calculate sends the SSR through this service.
		_requestService = controller.getRequestService();
		_robot = robot;
		_robRoot = World.Current.getRootFrame().staticTransformationTo(_robot.getRootFrame());
	}

	/**
	 * Creates a calculator instance.
	 * 
	 * @param requestService
	 *            the controller's SSR request service.
	 * @param robot
	 *            the used robot.
	 */
	public ExternalForceTorqueCalculator(final ISunriseRequestService requestService, final Robot robot)
	{
		if (requestService == null)
		{
			throw new IllegalArgumentException("The sunrise request service must not be 'null'.");
		}
		if (robot == null)
		{
			throw new IllegalArgumentException("The robot device must not be 'null'.");
		}

		_requestService = requestService;
		_robot = robot;
		// Computed once at construction and reused unchanged for every calculate call.
		_robRoot = World.Current.getRootFrame().staticTransformationTo(_robot.getRootFrame());
	}

	/**
	 * Performs the calculation of external force and torque and returns the result.
	 * 
	 * @param measureFrame
	 *            the measure frame; the robot's flange is used if 'null'
	 * @param orientationFrame
	 *            the orientation frame; may be 'null'
	 * @param toolLoadData
	 *            the load data objects related to the tools which should be considered in the calculation.
	 * 
	 * @return the result of the calculation
	 * 
	 * @throws IllegalArgumentException
	 *             if any of the given parameters is invalid.
	 * @throws RuntimeException
	 *             if the answer does not contain the expected parameters.
	 * @throws IllegalStateException
	 *             if no static path between the robot's flange and the measureFrame exists.
	 */
	public ExternalForceTorqueCalculationResult calculate(
		final AbstractFrame measureFrame,
		final AbstractFrame orientationFrame,
		final LoadData... toolLoadData)
	{
		if (toolLoadData == null)
		{
			throw new IllegalArgumentException("List of tools' load data must not be 'null'.");
		}

		// A null result means the flange is the measure frame.
		Transformation measureTrafo = calculateMeasureFrameTrafo(measureFrame);
		// A null result means the orientation follows the measure frame.
		Transformation orientationTrafo = calculateOrientationFrameTrafo(measureFrame, orientationFrame);

		final SSR requestSSR = SSRFactory.createCalculateExternalForceAndTorqueSSR(_robot.getName(), measureTrafo,
			orientationTrafo, _robRoot, toolLoadData);

		final Message requestAnswer = _requestService.sendSynchronousSSR(requestSSR,
			CALCULATION_TIMEOUT, TimeUnit.SECONDS);

		// Runs before any parameter is read, so a count mismatch fails before parsing begins.
		assureLoadDataParameterCount(toolLoadData, requestAnswer);

		return generateResult(requestAnswer);
	}

	private Transformation calculateMeasureFrameTrafo(final AbstractFrame measureFrame)
	{
		// if no frame is provided, use the robots flange as measureFrame
		if (measureFrame == null || measureFrame.equals(_robot.getFlange()))
		{
			// An equal frame gets the same null as a missing one, so the flange is never sent as
			// an explicit transformation.
			return null;
		}
		if (!_robot.getFlange().hasStaticPathTo(measureFrame))
		{
			throw new IllegalStateException("No static path found between flange and measureFrame " + measureFrame);
		}

		// The measure transformation is always expressed relative to the flange.
		return _robot.getFlange().staticTransformationTo(measureFrame);
	}

	private Transformation calculateOrientationFrameTrafo(final AbstractFrame measureFrame,
		final AbstractFrame orientationFrame)
	{
		// if no frame or the same frame is provided, return null
		if (orientationFrame == null)
		{
			return null;
		}
		if (orientationFrame.equals(measureFrame))
		{
			return null;
		}

		// The frame is accepted if it has a static path from either the flange or the world root,
		// but the result is always taken from the world root.
		if ((!_robot.getFlange().hasStaticPathTo(orientationFrame))
				&& (!World.Current.getRootFrame().hasStaticPathTo(orientationFrame)))
		{
			throw new IllegalArgumentException(
				"Can't calculate a transformation to the given orientation frame since there is no valid path. Frame: "
						+ orientationFrame);
		}

		return World.Current.getRootFrame().transformationTo(orientationFrame);
	}

	private static void assureLoadDataParameterCount(LoadData[] toolLoadData, Message resultMessage)
	{
		int expectedSize = toolLoadData.length;
		// The answer has three leading parameters (measured torque, variance, count), then two per
		// load data entry; for example, 7 parameters give (7 - 3) / 2 = 2. Integer division drops
		// an odd trailing parameter.
		int actualSize = (resultMessage.getParamCount() - 3) / 2;

		if (expectedSize != actualSize)
		{
			String errorReason = String.format(
				"Number of calculated external force and torque values does not match the expected size: "
						+ "expected=%d, calculated=%d",
				expectedSize,
				actualSize);
			LOG.error(errorReason);
			throw new RuntimeException(errorReason);
		}
	}

	private ExternalForceTorqueCalculationResult generateResult(Message requestAnswer)
	{
		ExternalForceTorqueCalculationResult result = new ExternalForceTorqueCalculationResult();
		result._measuredTorque = requestAnswer.getParamDoubleArray(INDEX_MEASURED_FORCE_TORQUE);
		// Negates the measured values in place, in the array taken from the answer.
		for (int i = 0; i < result._measuredTorque.length; i++)
		{
			result._measuredTorque[i] = -result._measuredTorque[i];
		}
		result._variance = requestAnswer.getParamDoubleArray(INDEX_VARIANCE);

		result._numberOfTools = requestAnswer.getParamInt(INDEX_NUMBER_OF_TOOLS);
		// The loop runs to the count the controller reports, not to toolLoadData.length; the
		// earlier check ties the parameter count to the input length.
		for (int resultCounter = 0; resultCounter < result._numberOfTools; resultCounter++)
		{
			// For example, entry 1 starts at 3 + 2 = 5, so its external torque is at 5 and its
			// Cartesian values are at 6.
			int startIndex = INDEX_START_EXTERNAL_FORCE_TORQUE + 2 * resultCounter;
			ExternalForceTorqueValues toolForceTorque = new ExternalForceTorqueValues();
			toolForceTorque._externalTorque =
					requestAnswer.getParamDoubleArray(startIndex + SUBINDEX_EXTERNAL_FORCE_TORQUE);
			double[] cartesianForceTorque =
					requestAnswer.getParamDoubleArray(startIndex + SUBINDEX_CARTESIAN_FORCE_TORQUE);
			// The first three Cartesian values form the force and the next three the torque.
			// Variance entries 0 to 5 are shared by every entry, so both arrays need at least six
			// elements.
			ForceSensorData sensorData = new ForceSensorData(
				Vector.of(cartesianForceTorque[0], cartesianForceTorque[1], cartesianForceTorque[2]),
				Vector.of(cartesianForceTorque[3], cartesianForceTorque[4], cartesianForceTorque[5]),
				Vector.of(result._variance[0], result._variance[1], result._variance[2]),
				Vector.of(result._variance[3], result._variance[4], result._variance[5]));
			toolForceTorque._cartesianForceTorque = sensorData;
			result._externalForceTorque.add(toolForceTorque);
		}
		return result;
	}

	/**
	 * Constant result type which contains all information from the requested calculation. Besides the measured
	 * torque and variance, it contains a list of {@link ExternalForceTorqueValues} objects which contains the values
	 * related to each tool.
	 */
	public static final class ExternalForceTorqueCalculationResult
	{
		/**
		 * Empty defaults stay in place only until generateResult overwrites them.
		 */
		private double[] _measuredTorque = new double[0];
		private double[] _variance = new double[0];
		private int _numberOfTools = 0;

		/**
		 * Starts with capacity 1 and grows as generateResult adds one entry per load data.
		 */
		private final List<ExternalForceTorqueValues> _externalForceTorque
			= new ArrayList<ExternalForceTorqueValues>(1);

		private ExternalForceTorqueCalculationResult()
		{
		}

		public double[] getMeasuredTorque()
		{
			// Returns the stored array itself, so changes by the caller show up in this result.
			return _measuredTorque;
		}

		public double[] getVariance()
		{
			return _variance;
		}

		public int getNumberOfLoadDataElements()
		{
			return _numberOfTools;
		}

		/**
		 * The order of the {@link ExternalForceTorqueValues} objects corresponds to the order of the values
		 * in the calculation answer.
		 * 
		 * @return all external force and torque from the calculation related to each tool.
		 */
		public List<ExternalForceTorqueValues> getExternalForceTorque()
		{
			return _externalForceTorque;
		}

		@Override
		public String toString()
		{
			// The array is sized by _numberOfTools, which equals the list size once generateResult
			// has added every entry.
			return String.format("Measured force: %s;\nVariance: %s;\nNumber of tools: %d;\nExternal force torque: %s",
				Arrays.toString(_measuredTorque),
				Arrays.toString(_variance),
				_numberOfTools,
				Arrays.toString(_externalForceTorque.toArray(new ExternalForceTorqueValues[_numberOfTools]))
			);
		}
	}

	/**
	 * Type which contains the values referred to one tool.
	 */
	public static final class ExternalForceTorqueValues
	{
		/**
		 * generateResult sets both fields on every instance it creates.
		 */
		private double[] _externalTorque = null;
		private ForceSensorData _cartesianForceTorque = null;

		private ExternalForceTorqueValues()
		{
		}

		public double[] getExternalTorque()
		{
			return _externalTorque;
		}

		public ForceSensorData getCartesianForceTorque()
		{
			return _cartesianForceTorque;
		}

		@Override
		public String toString()
		{
			return String.format("External torque: %s;\nCartesian force torque: %s",
				Arrays.toString(_externalTorque),
				_cartesianForceTorque.toString()
			);
		}
	}
}
