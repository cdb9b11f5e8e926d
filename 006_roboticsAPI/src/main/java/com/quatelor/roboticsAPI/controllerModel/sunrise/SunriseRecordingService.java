/*
 * Runs data recording and torque statistic evaluation on a Sunrise controller by giving commands
 * to the controller's execution service and watching the runtime state of their SPRs. Recording
 * goes in this order: enableRecording creates the single SunriseRecordingCommand and waits for its
 * SPR to reach Tuning. startRecording then sends a StartRecording request, unless a trigger starts
 * the run. stopRecording cancels the SPR. Torque evaluation is kept per TorqueEvaluator:
 * startEvaluation begins a TorqueStatisticCommand and stamps the start time. stopEvaluation
 * cancels that command and builds a TorqueStatistic from its data and both timestamps.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.RecordingService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.sensorModel.DataRecorder;
import com.quatelor.roboticsAPI.sensorModel.RecorderConfiguration;
import com.quatelor.roboticsAPI.sensorModel.TorqueEvaluator;
import com.quatelor.roboticsAPI.sensorModel.TorqueStatistic;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunriseRecordingService extends RecordingService {
	private static final Logger LOG = LoggerFactory.getLogger(SunriseRecordingService.class);

	private volatile SunriseRecordingCommand _recordingCommand;
	/**
	 * When evaluation stops, an entry is set to null rather than removed, and isEvaluating treats
	 * null like absent.
	 */
	private volatile Map<TorqueEvaluator, TorqueStatisticCommand> _statisticCommands = new HashMap<>();
	/**
	 * Cached log file name; null until it is taken from the configuration or read from the
	 * controller.
	 */
	private volatile String _fileName = null;
	/**
	 * Start and stop times are kept per evaluator; the stop time stays null until stopEvaluation
	 * cancels the SPR successfully.
	 */
	private volatile Map<TorqueEvaluator, Date> _startTime = new HashMap<>();
	private volatile Map<TorqueEvaluator, Date> _stopTime = new HashMap<>();

	@Override
	public void startRecording(DataRecorder dataRecorder) {
		// check if recording has been enabled
		if (!isEnabled()) {
			// This is also thrown when no command exists, because isEnabled is false then, so the
			// hasTrigger call below never sees a null command.
			throw new IllegalStateException("The data recorder has not been enabled.");
		}
		// check if recording has a trigger
		if (_recordingCommand.hasTrigger()) {
			throw new IllegalStateException("The data recorder is started by a trigger.");
		}
		// check if recording has been started
		if (isRecording()) {
			throw new IllegalStateException("The data recorder has already been started.");
		}
		// start recording
		long id = _recordingCommand.getRecordingSPR().getRuntime().getId();
		SSR ssr = SSRFactory.createCompoundRequest(id, "DataRecorderTriggerAction", "StartRecording");
		((SunriseController) _recordingCommand.getController()).sendSynchronousSSR(ssr);
		// The SPR gets 500 ms to report Active before the start counts as failed.
		if (!_recordingCommand.getRecordingSPR().getRuntime().waitForActive(500, TimeUnit.MILLISECONDS)) {
			throw new IllegalStateException("Cannot start data recording.");
		}
	}

	@Override
	public void enableRecording(DataRecorder recorder, boolean hasTrigger) {
		// Cleared first so getDefaultFileName asks the controller afresh rather than returning an
		// earlier run's name.
		_fileName = null;

		// check if recording has been enabled
		if (isEnabled()) {
			// A second enable is refused while the current SPR's state is still in the enabled
			// range.
			throw new IllegalStateException("The data recorder has already been enabled.");
		}
		RecorderConfiguration recorderConfiguration = recorder.getRecorderConfiguration();

		// create the recording command
		_recordingCommand = new SunriseRecordingCommand(hasTrigger);
		_recordingCommand.setDataRecorder(recorder);
		_recordingCommand.setRecorderConfiguration(recorderConfiguration);
		ExecutionService executionService = recorder.getController().getExecutionService();

		// enable recording by sending the recording command to the execution
		// service
		LOG.debug("Sending command {} to executionService {}:{}", _recordingCommand, executionService, executionService.getClass().getName());
		// The recording SPR is read from the command only after this call.
		executionService.beginExecution(_recordingCommand, null);
		// clients can see if the recording has been enabled by the recording
		// SPR's runtime state
		boolean sprIsTuning = _recordingCommand.getRecordingSPR().getRuntime().waitForTuning(1000, TimeUnit.MILLISECONDS);
		// Tuning is awaited for up to 1000 ms. On failure, the SPR's error message picks between
		// the too-complex message and the generic one.
		if (!sprIsTuning) {
			String errorMessage = _recordingCommand.getRecordingSPR().getRuntime().getErrorMessage();
			if (errorMessage != null && errorMessage.contains("The maximal length for a sunrise message has been exceeded")) {
				throw new IllegalStateException(
						"Cannot start data recording. The Recording information is too complex.");
			} else {
				throw new IllegalStateException("Cannot start data recording.");
			}
		}
		// use the controller's default file name if none is configured
		if (recorderConfiguration.getFileName() == null) {
			// With no configured name, the controller's log file name is fetched and written back,
			// so the configuration and _fileName agree.
			_fileName = getDefaultFileName(recorder);
			recorderConfiguration.setFileName(_fileName);
		} else
			_fileName = recorderConfiguration.getFileName();
	}

	@Override
	public void stopRecording(DataRecorder recorder) {
		// Cancels only if an SPR exists, then waits up to 1000 ms for it to finish.
		if (_recordingCommand.getRecordingSPR() != null) {
			_recordingCommand.getRecordingSPR().getRuntime().cancel();
			_recordingCommand.getRecordingSPR().getRuntime().waitForFinished(1000, TimeUnit.MILLISECONDS);
		}
	}

	public SunriseRecordingCommand getRecordingCommand(DataRecorder recorder) {
		// Null unless the held command belongs to a recorder equal to the given one.
		if (_recordingCommand == null || !_recordingCommand.getDataRecorder().equals(recorder))
			return null;
		return _recordingCommand;
	}

	@Override
	public String getDefaultFileName(DataRecorder recorder) {
		if (_recordingCommand == null || !_recordingCommand.getDataRecorder().equals(recorder))
			return null;
		// The controller is queried only while no name is cached and recording is enabled. The
		// reply's second parameter is taken only if the first one echoes "LogFileName"; otherwise
		// null is returned.
		if (_fileName == null && isEnabled()) {
			long id = _recordingCommand.getRecordingSPR().getRuntime().getId();
			SSR ssr = SSRFactory.createCompoundRequest(id, "DynDFELogger", "GetParameter", "LogFileName");
			((SunriseController) _recordingCommand.getController()).sendSynchronousSSR(ssr);
			if (ssr.getResponseMessage().getParamString(0).equals("LogFileName")) {
				_fileName = ssr.getResponseMessage().getParamString(1);
			}
		}
		return _fileName;
	}

	@Override
	public boolean isEnabled() {
		boolean isEnabled = false;
		if (_recordingCommand != null && _recordingCommand.getRecordingSPR() != null) {
			int id = _recordingCommand.getRecordingSPR().getRuntime().getState().getId();
			// Both bounds are exclusive, so a state equal to Preparing or Maintaining counts as
			// not enabled.
			if (SPRState.Preparing.getId() < id && id < SPRState.Maintaining.getId())
				isEnabled = true;
		}
		return isEnabled;
	}

	@Override
	public boolean isRecording() {
		if (_recordingCommand != null && _recordingCommand.getRecordingSPR() != null) {
			return _recordingCommand.getRecordingSPR().getRuntime().getState().equals(SPRState.Active);
		}
		return false;
	}

	@Override
	public SPR getRecordingSPR(DataRecorder recorder) {
		SunriseRecordingCommand src = getRecordingCommand(recorder);
		if (src == null)
			return null;
		else
			return src.getRecordingSPR();
	}

	@Override
	public void startEvaluation(TorqueEvaluator torqueEvaluator) {
		LOG.debug("Start evaluation of statistic data");

		// A new command is stored per call and replaces any earlier one for the same evaluator.
		TorqueStatisticCommand statisticCommand = new TorqueStatisticCommand(torqueEvaluator.getLBR(),
				torqueEvaluator.isTorqueMeasured());

		_statisticCommands.put(torqueEvaluator, statisticCommand);
		ExecutionService executionService = torqueEvaluator.getController().getExecutionService();
		LOG.debug("Sending command {} to executionService {}:{}", statisticCommand, executionService,
				executionService.getClass().getName());
		executionService.beginExecution(statisticCommand, null);
		// The stop time is reset to null so that a stale stop from an earlier run cannot pair with
		// this start.
		_startTime.put(torqueEvaluator, new Date());
		_stopTime.put(torqueEvaluator, null);

		LOG.debug("Wait maximum 1 second for statistic SPR to become active");
		// On timeout the exception leaves the command and the start time stored.
		boolean sprIsActive = statisticCommand.getStatisticSPR().getRuntime().waitForActive(1000,
				TimeUnit.MILLISECONDS);
		if (!sprIsActive) {
			throw new IllegalStateException("Cannot start evaluation of statistic data!");
		}
	}

	@Override
	public TorqueStatistic stopEvaluation(TorqueEvaluator torqueEvaluator) {
		boolean areDataValid = false;
		double[] torqueValues = new double[0];
		boolean isTorqueMeasured = true;

		// When not evaluating, the result has an empty torque array, is flagged invalid, has
		// measured set to true, and carries whatever times are stored.
		if (!isEvaluating(torqueEvaluator)) {
			LOG.warn("Evaluation of statistic data will not stop as it has not started yet");
		} else {
			LOG.debug("Stop evaluation of statistic data");
			TorqueStatisticCommand statisticCommand = _statisticCommands.get(torqueEvaluator);
			SPRRuntime sprRuntime = statisticCommand.getStatisticSPR().getRuntime();
			sprRuntime.cancel();
			// On timeout this throws before the stop time is stamped or the maps are reset.
			if (!sprRuntime.waitForFinished(1000, TimeUnit.MILLISECONDS)) {
				throw new IllegalStateException("Statistic data evaluation SPR could not finish gracefully!");
			}

			_stopTime.put(torqueEvaluator, new Date());

			SerializableDoubleArray statisticData = statisticCommand.getStatisticData();
			if (statisticData == null) {
				throw new IllegalStateException(
						"No statistic data available inside command but SPR has finished already!");
			}
			// Cloned, so the returned statistic does not share the command's array.
			torqueValues = statisticData.getValue().clone();
			areDataValid = true;
			isTorqueMeasured = statisticCommand.isTorqueMeasured();

			LOG.debug("Evaluation of statistic data has finished successfully");
		}
		TorqueStatistic data = new TorqueStatistic(torqueValues, _startTime.get(torqueEvaluator),
				_stopTime.get(torqueEvaluator), areDataValid, isTorqueMeasured);

		// reset information
		_statisticCommands.put(torqueEvaluator, null);
		// Reached on both paths, so isEvaluating afterwards returns false for this evaluator.
		_startTime.put(torqueEvaluator, null);
		_stopTime.put(torqueEvaluator, null);

		return data;
	}

	@Override
	public boolean isEvaluating(TorqueEvaluator torqueEvaluator) {
		TorqueStatisticCommand statisticCommand = _statisticCommands.get(torqueEvaluator);
		// A missing or null command, or one without an SPR, counts as not evaluating.
		if (statisticCommand != null && statisticCommand.getStatisticSPR() != null) {
			return statisticCommand.getStatisticSPR().getRuntime().getState().equals(SPRState.Active);
		}
		return false;
	}
}
