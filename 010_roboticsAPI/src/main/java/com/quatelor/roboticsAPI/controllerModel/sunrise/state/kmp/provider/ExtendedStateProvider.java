/*
 * Assembles battery and scanner safety state for a mobile platform from controller IO. Battery
 * values come from a lazily created battery IO group and go into a builder, and a failure while
 * reading is logged and yields null. Safety state is gathered in two phases that share the
 * inherited sensor count and initialized flag. The first successful call probes numbered signals
 * until one cannot be read, then builds a scanner IO group over the names it found. Later calls
 * read that group by index, and each returned value is the inverse of the raw input.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.provider;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.IMobilePlatformBatteryState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.IMobilePlatformSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.MobilePlatformSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.VoltaboxBatteryState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.io.ScannerIOGroup;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.io.VoltaboxBatteryIOGroup;
import com.quatelor.roboticsAPI.ioModel.SunriseIOType;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extended state provider for mobile platform
 */
public class ExtendedStateProvider extends MobilePlatformStateProvider {

	// Logger
	private static final Logger LOG = LoggerFactory.getLogger(ExtendedStateProvider.class);

	/** Resource to scanner I/O group */
	private static final String SCANNER_IO_GROUP = "ScannerSignals";

	/** Prefix of individual protection field I/O signal */
	private static final String PROTECTION_FIELD_SIGNAL_PREFIX = "ProtectionField_S";

	/** Prefix of individual warning field I/O signal */
	private static final String WARNING_FIELD_SIGNAL_PREFIX = "WarningField_S";


	// Individual I/O groups for the battery and scanners
	private VoltaboxBatteryIOGroup _batteryIOGroup;
	private ScannerIOGroup _scannerIOGroup;


	/**
	 * Constructor
	 *
	 * @param controller
	 *             The controller this state provider is associated with.
	 */
	public ExtendedStateProvider(Controller controller) {
		super(controller);
	}


	@Override
	public IMobilePlatformBatteryState getMobilePlatformBatteryState() {

		if (_controller == null) {
			throw new IllegalArgumentException("The controller is null! Battery state not available!");
		}

		// The group is created on the first call and reused afterwards. Its construction sits
		// outside the try, so an exception there propagates instead of returning null.
		if (_batteryIOGroup == null) {
			this._batteryIOGroup = new VoltaboxBatteryIOGroup(_controller);
		}

		try {
			long loadCycles = this._batteryIOGroup.getLoadCycles();
			long operatingHours = this._batteryIOGroup.getOperatingHours();
			long stateOfCharge = this._batteryIOGroup.getStateOfCharge();
			long stateOfHealth = this._batteryIOGroup.getStateOfHealth();
			// The raw reading is scaled by 0.01, so a raw 1234 becomes 12.34.
			double totalCurrent = this._batteryIOGroup.getTotalCurrent() * 0.01;
			long firmwareVersionYear = this._batteryIOGroup.getFirmwareVersionYear();
			long firmwareVersionMonth = this._batteryIOGroup.getFirmwareVersionMonth();
			long firmwareVersionDay = this._batteryIOGroup.getFirmwareVersionDay();

			return new VoltaboxBatteryState.Builder().withStateOfCharge(stateOfCharge).withStateOfHealth(stateOfHealth)
					.withTotalCurrent(totalCurrent).withLoadCycles(loadCycles).withOperatingHours(operatingHours)
					.withFirmwareVersionYear(firmwareVersionYear).withFirmwareVersionMonth(firmwareVersionMonth)
					.withFirmwareVersionDay(firmwareVersionDay).build();
		} catch (Exception e) {
			LOG.error("Error while gathering mobile platform battery state!", e);
			return null;
		}
	}

	@Override
	public IMobilePlatformSafetyState getMobilePlatformSafetyState() {

		if (_controller == null) {
			throw new IllegalArgumentException("The controller is null! Safety state not available!");
		}

		List<Boolean> secSignalList = new ArrayList<>();
		List<Boolean> warnSignalList = new ArrayList<>();
		BitSet resultSet;
		boolean value;

		// A call that finds no sensor returns null before the flag is set, so the next call probes
		// again from sensor 1.
		if (!this._areSensorsInitialized) {
			List<String> scannerSignalNames = new ArrayList<>();

			// Probe sensors one by one until a signal is not available
			while (!this._areSensorsInitialized) {
				String warnSignalName = WARNING_FIELD_SIGNAL_PREFIX + (this._numOfSensors + 1);
				String secSignalName = PROTECTION_FIELD_SIGNAL_PREFIX + (this._numOfSensors + 1);

				try {
					resultSet = this.getMobilePlatformIOValue(_controller, SCANNER_IO_GROUP, warnSignalName,
							SunriseIOType.BINARYDIGIT, false);
					value = !resultSet.get(0);
					resultSet = this.getMobilePlatformIOValue(_controller, SCANNER_IO_GROUP, secSignalName,
							SunriseIOType.BINARYDIGIT, false);
					// The lists grow only after both reads succeed. A sensor whose warning read
					// works but whose protection read fails is dropped, which keeps the lists the
					// same length.
					warnSignalList.add(value);
					secSignalList.add(!resultSet.get(0));
					scannerSignalNames.add(warnSignalName);
					scannerSignalNames.add(secSignalName);
					++this._numOfSensors;
				} catch (Exception e) {
					// If sensors 1 and 2 read fine and sensor 3 throws, the count stays 2, the
					// flag is set and the loop ends. If sensor 1 fails, the method returns null.
					if (this._numOfSensors == 0) {
						return null;
					} else {
						this._areSensorsInitialized = true;
					}
				}
			}

			// The group receives the names in warning-then-protection order per sensor, for
			// example four names for two sensors. This first call returns the probed values rather
			// than reading through the group.
			if (this._scannerIOGroup == null) {
				this._scannerIOGroup = new ScannerIOGroup(this._controller, scannerSignalNames);
			}
			LOG.info("The Mobile Platform has " + this._numOfSensors + " sensors!");
		} else {
			// Sensors are read from 1 up to the stored count and inverted as during probing.
			for (int sensorIndex = 1; sensorIndex <= this._numOfSensors; ++sensorIndex) {
				value = this._scannerIOGroup.getProtectionFieldSensorValue(sensorIndex);
				secSignalList.add(!value);
				value = this._scannerIOGroup.getWarningFieldSensorValue(sensorIndex);
				warnSignalList.add(!value);
			}
		}

		return new MobilePlatformSafetyState(warnSignalList, secSignalList);
	}
}
