package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.RecordingService;
import com.quatelor.roboticsAPI.deviceModel.LBR;

/**
 * Class used to control {@link TorqueStatistic}. It allows to start and stop
 * evaluation of {@link TorqueStatistic}.
 * <p>
 * <b>Remark:</b> this class is based on
 * {@link RecordingService#startEvaluation(TorqueEvaluator)},
 * {@link RecordingService#isEvaluating(TorqueEvaluator)},
 * {@link RecordingService#stopEvaluation(TorqueEvaluator)}
 * 
 * @see TorqueStatistic
 */
public class TorqueEvaluator {

	private LBR _lbr;
	private RecordingService _recordingService;

	private boolean _isTorqueMeasured;

	/**
	 * Constructor for the evaluator. The evaluator is connected to the provided
	 * robot.
	 * 
	 * @param lbr
	 *            The robot on which the evaluation is applied.
	 */
	public TorqueEvaluator(LBR lbr) {

		if (lbr == null) {
			throw new IllegalArgumentException("Provided LBR object is null!");
		} else {
			_lbr = lbr;
			_recordingService = null;
			_isTorqueMeasured = true;
		}

	}

	/**
	 * Method returns the controller to which the TorqueEvaluator is associated
	 * to.
	 * 
	 * @return The controller of the TorqueEvaluator.
	 */
	public Controller getController() {
		return _lbr.getController();
	}

	/**
	 * Method returns the robot to which the evaluator is associated to.
	 * 
	 * @return
	 *         The LBR robot of the TorqueEvaluator.
	 */
	public LBR getLBR() {
		return _lbr;
	}

	/**
	 * Method initiates a new evaluation, upon checking if the RecordingService
	 * is already evaluating.
	 * 
	 * @throws IllegalStateException
	 *             If the evaluation is already running.
	 */
	public void startEvaluation() {

		if (isEvaluating())
			throw new IllegalStateException(
					"The data statistic is already evaluating!");
		getRecordingService().startEvaluation(this);

	}

	/**
	 * Stops an already running evaluation.
	 * 
	 * @return A {@link TorqueStatistic} instance with the values that have
	 *         been collected.
	 */
	public TorqueStatistic stopEvaluation() {

		return getRecordingService().stopEvaluation(this);
	}

	/**
	 * Returns whether the measured torque is used for the evaluation.
	 * 
	 * @return
	 *         {@code true} if the measured torque is used; the default value
	 *         is {@code true}
	 */
	public boolean isTorqueMeasured() {
		return _isTorqueMeasured;
	}

	/**
	 * Sets whether the measured torque is used for the evaluation.
	 * 
	 * @param isTorqueMeasured
	 *            true if the measured torques are used; the default value is
	 *            {@code true}
	 */
	public void setTorqueMeasured(boolean isTorqueMeasured) {
		_isTorqueMeasured = isTorqueMeasured;
	}

	private boolean isEvaluating() {
		return getRecordingService().isEvaluating(this);
	}

	private RecordingService getRecordingService() {

		if (_recordingService == null) {
			_recordingService = getController().getRecordingService();
		}
		return _recordingService;
	}

}
