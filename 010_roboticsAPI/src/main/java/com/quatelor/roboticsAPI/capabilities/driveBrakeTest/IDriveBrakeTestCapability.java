package com.quatelor.roboticsAPI.capabilities.driveBrakeTest;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;

import java.util.Map;

/**
 * Capability for brake test of an OmniMove platform.
 * 
 */
public interface IDriveBrakeTestCapability extends ICapability {

	/**
	 * Runs a brake test with an wheel brake for a wheel, which is defined by its axisIndex.
	 * 
	 * @param axisIndex
	 *            the index of the axis to test the brake for.
	 * @param torque
	 *            The applied torque for the test. Sign defines direction.
	 */
	void brakeTest(int axisIndex, double torque);

	/**
	 * Runs brake tests in sequence for the given axes with the given torques. Axes not contained in the map are not
	 * tested.
	 * 
	 * @param torquesByAxisIndex
	 *            A map of torques with axis indexes as keys.
	 * 
	 */
	void brakeTest(Map<Integer, Double> torquesByAxisIndex);

	/**
	 * @return the results of the last test run for all axes.
	 */
	DriveBrakeTestResult[] getLatestResults();

	/**
	 * @param axisIndex
	 *            the axis index.
	 * @return the result of the last test run for axis with index
	 */
	DriveBrakeTestResult getLatestResult(int axisIndex);

	/**
	 * @param axisIndex
	 *            the index of the axis.
	 * @return the torque limits for an axis.
	 */
	DriveBrakeTestRange getTorqueRange(int axisIndex);

	/**
	 * Gets the index of every axis controlled by this capability.
	 * 
	 * @return an array containing the axis indexes.
	 */
	int[] getAllAxisIndex();
}
