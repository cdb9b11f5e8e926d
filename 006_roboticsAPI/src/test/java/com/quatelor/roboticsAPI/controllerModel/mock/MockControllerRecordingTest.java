package com.quatelor.roboticsAPI.controllerModel.mock;

import static org.junit.Assert.assertSame;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.RecordingService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.sensorModel.DataRecorder;
import com.quatelor.roboticsAPI.sensorModel.TorqueEvaluator;
import com.quatelor.roboticsAPI.sensorModel.TorqueStatistic;
import org.junit.Test;

public class MockControllerRecordingTest {

	/** A controller that has a recording service gets it created and bound to itself by initialize(). */
	@Test
	public void initializeCreatesTheRecordingService() {
		RoboticsAPIContext context = RoboticsAPIContext.create();
		MockController controller = new MockController(context, "Rec") {
			@Override
			protected RecordingService createRecordingServiceInstance() {
				return new RecordingService() {
					public void startRecording(DataRecorder r) { }
					public void stopRecording(DataRecorder r) { }
					public void enableRecording(DataRecorder r, boolean enable) { }
					public boolean isEnabled() { return false; }
					public boolean isRecording() { return false; }
					public String getDefaultFileName(DataRecorder r) { return null; }
					public SPR getRecordingSPR(DataRecorder r) { return null; }
					public void startEvaluation(TorqueEvaluator e) { }
					public TorqueStatistic stopEvaluation(TorqueEvaluator e) { return null; }
					public boolean isEvaluating(TorqueEvaluator e) { return false; }
				};
			}
		};
		try {
			controller.setParameters(new ParameterSet());
			controller.initialize();
			assertSame(controller, controller.getRecordingService().getController());
		} finally {
			controller.dispose();
			context.dispose();
		}
	}
}
