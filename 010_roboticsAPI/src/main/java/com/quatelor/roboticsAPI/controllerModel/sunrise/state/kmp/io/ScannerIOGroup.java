package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.io;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.ioModel.AbstractIOGroup;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.SunriseIOType;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The IOGroup is used to get the values of the scanner sensors, i.e. the
 * Mobile Platform Safety State
 */
@Singleton
public class ScannerIOGroup extends AbstractIOGroup {

	private final static Logger LOG = LoggerFactory.getLogger(ScannerIOGroup.class);

	// IO group name for access to KMP scanner signals
	private static final String SCANNER_IO_GROUP = "ScannerSignals";

	private static final String PROTECTION_FIELD_SIGNAL_PREFIX = "ProtectionField_B";

	private static final String WARNING_FIELD_SIGNAL_PREFIX = "WarningField_B";

	/**
	 * The constructor for the ScannerIOGroup.
	 * 
	 * @param controller
	 *            The controller on which the IOGroup will be available.
	 */
	@Inject
	public ScannerIOGroup(final Controller controller, final List<String> signalNames) {

		super(controller, SCANNER_IO_GROUP);
		initInputs(signalNames);
	}

	public boolean getSensorValue(final String signalName) {

		final boolean signalValue = getBooleanIOValue(signalName, false);
		return signalValue;
	}

	public boolean getProtectionFieldSensorValue(final int sensorNumber) {

		return getBooleanIOValue(PROTECTION_FIELD_SIGNAL_PREFIX + handleSensorIndex(sensorNumber), false);
	}

	public boolean getWarningFieldSensorValue(final int sensorNumber) {

		return getBooleanIOValue(WARNING_FIELD_SIGNAL_PREFIX + handleSensorIndex(sensorNumber), false);
	}

	/* Creates and registers the inputs. */
	private void initInputs(final List<String> signalNames) {

		// if the signal name list is not empty the signals will be initialized
		if (!signalNames.isEmpty()) {
			for (final String signalName : signalNames) {

				addInput(signalName, IOTypes.parseSunriseType(SunriseIOType.BINARYDIGIT, false), 1);
			}
		} else {
			LOG.error("MobilePlatformScannerIOGroup has NOT been initialized due invalid number of sensors!");
		}
	}

	public static int handleSensorIndex(final int sensorNumber) {

		int num;
		if (sensorNumber == 1 || sensorNumber == 2) {
			num = sensorNumber * sensorNumber; // 1 -> 1, 2 -> 4
		} else {
			throw new IllegalArgumentException(String.format("Invalid sensor index %d.", sensorNumber));
		}
		return num;
	}
}
