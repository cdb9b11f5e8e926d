/*
 * Mock sensor whose readings are immutable objects each holding one double range value.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.sensorModel.AbstractSensorData;
import com.quatelor.roboticsAPI.sensorModel.Sensor;

import java.util.Locale;

public class MockLaserSensor extends Sensor<MockLaserSensor.MockLaserSensorData> {

	public MockLaserSensor(Controller controller, String name) {
		super(controller, name);
	}

	public final static class MockLaserSensorData extends AbstractSensorData<MockLaserSensorData> {
		private final double _data;

		public MockLaserSensorData(double data) {
			_data = data;
		}

		public double getData() {
			return _data;
		}

		@Override
		public String toString() {
			// Locale.ENGLISH keeps the decimal separator a dot, so 3.14159 always prints as "Laser
			// range is 3.14".
			return String.format(Locale.ENGLISH, "Laser range is %.2f", _data);
		}
	}

}
