/*
 * Builds snapshots of the mobile platform's battery and scanner safety state from controller IO.
 * It creates its IO access objects lazily on first use and keeps them in instance state across
 * calls, together with cached firmware fields and the discovered sensor count. Battery reads go
 * through the BMS IO group and a single control panel input, and a failure while reading is logged
 * and returned as null. Safety reads first probe scanner signals one sensor at a time with
 * synchronous requests until a probe fails, then build a ScannerIOGroup for the discovered signals
 * and use it on later calls.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.provider;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.IMobilePlatformBatteryState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.IMobilePlatformSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.MobilePlatformSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.VoltaboxBatteryState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.io.ScannerIOGroup;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.io.VoltaboxBatteryIOGroup;
import com.quatelor.roboticsAPI.ioModel.BitSetConverter;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.Input;
import com.quatelor.roboticsAPI.ioModel.SunriseIOType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobilePlatformStateProvider
{
	private static final Logger LOG = LoggerFactory.getLogger(MobilePlatformStateProvider.class);

	private static final String CONTROL_PANEL_IOGROUP_NAME = "ControlPanel";
	private static final String CHARGE_SOCKET_PLUGGED_IO_NAME = "SOCKET_CONNECTED";

	private static final String SCANNER_IO_GROUP = "ScannerSignals";
	private static final String PROTECTION_FIELD_SIGNAL_PREFIX = "ProtectionField_B";
	private static final String WARNING_FIELD_SIGNAL_PREFIX = "WarningField_B";

	/**
	 * Set after the first successful firmware read; the three firmware fields are meaningful only
	 * once it is true.
	 */
	private boolean firmwareVersionAlreadyGathered = false;

	private Input _socketConnected;
	private VoltaboxBatteryIOGroup _batteryIOGroup;
	private ScannerIOGroup _scannerIOGroup;
	long firmwareVersionYear;
	long firmwareVersionMonth;
	long firmwareVersionDay;

	protected Controller _controller;
	/**
	 * Stays false until the probe loop has read at least one sensor and then hit a failing probe;
	 * while false, each safety call probes again.
	 */
	protected boolean _areSensorsInitialized;
	/**
	 * Count of scanner sensors found by probing; because handleSensorIndex accepts only 1 and 2,
	 * it never exceeds 2.
	 */
	protected int _numOfSensors;

	/**
	 * Provides the battery and safety state of the mobile platform.
	 *
	 * @param controller
	 *            The controller from which the states are read.
	 */
	public MobilePlatformStateProvider(final Controller controller)
	{
		_controller = controller;
	}

	/**
	 * Reads and returns the state of the Mobile Platform Battery. The battery parameters are read from the battery via battery IO group,
	 * while the charging socket status is read through the control panel IO group.
	 * 
	 * @return The mobile platform battery state, or null if it could not be read
	 * @throws IllegalArgumentException
	 *             If the controller is null
	 */
	public IMobilePlatformBatteryState getMobilePlatformBatteryState()
	{

		if (_controller == null)
		{
			throw new IllegalArgumentException("The controller is null! Battery state not available!");
		}

		// initialize battery IO group
		if (this._batteryIOGroup == null)
		{
			this._batteryIOGroup = new VoltaboxBatteryIOGroup(_controller);
		}

		// initialize control panel IO group to get battery charge socket status
		if (this._socketConnected == null)
		{
			// The charge socket signal belongs to the ControlPanel group rather than BMS, so it is
			// read through its own single Input.
			_socketConnected = new Input(_controller, CONTROL_PANEL_IOGROUP_NAME, CHARGE_SOCKET_PLUGGED_IO_NAME,
					IOTypes.BOOLEAN, IOTypes.BOOLEAN.getMaxBitSize());
		}

		try
		{
			// read values from IO group
			final boolean isChargerConnected = _socketConnected.getBooleanIOValue();

			final boolean isChargingEnabled = _batteryIOGroup.getChargingEnable();

			final boolean isChargingRelayEnabled = _batteryIOGroup.getChargingRelayEnable();

			// The raw value is in units of 0.01 A, so a raw 250 gives 2.5 A.
			final double totalCurrent = _batteryIOGroup.getTotalCurrent() * 0.01; // [0.01A]

			final long loadCycles = _batteryIOGroup.getLoadCycles();

			final long operatingHours = _batteryIOGroup.getOperatingHours();

			final long stateOfCharge = _batteryIOGroup.getStateOfCharge();

			final long stateOfHealth = _batteryIOGroup.getStateOfHealth();

			final long referenceChargeNeeded = _batteryIOGroup.getReferenceChargeNeeded();

			// read firmware version only once
			if (firmwareVersionAlreadyGathered == false)
			{
				// If a read earlier in this try block throws, the flag stays false and the
				// firmware is read again on the next call.
				firmwareVersionYear = _batteryIOGroup.getFirmwareVersionYear();
				firmwareVersionMonth = _batteryIOGroup.getFirmwareVersionMonth();
				firmwareVersionDay = _batteryIOGroup.getFirmwareVersionDay();
				firmwareVersionAlreadyGathered = true;
			}

			return new VoltaboxBatteryState.Builder()
											.withIsChargerConnected(isChargerConnected)
											.withIsChargingEnabled(isChargingEnabled)
											.withIsChargingRelayEnabled(isChargingRelayEnabled)
											.withTotalCurrent(totalCurrent)
											.withLoadCycles(loadCycles)
											.withOperatingHours(operatingHours)
											.withStateOfCharge(stateOfCharge)
											.withStateOfHealth(stateOfHealth)
											.withFirmwareVersionYear(firmwareVersionYear)
											.withFirmwareVersionMonth(firmwareVersionMonth)
											.withFirmwareVersionDay(firmwareVersionDay)
											.withIsReferenceChargeNeeded(referenceChargeNeeded)
											.build();
		}
		catch (Exception e)
		{
			final String buryErrorMessage = "Error while gathering mobile platform battery state!";
			LOG.error(buryErrorMessage, e);
		}

		// Reached only when a read threw; callers get null instead of the exception.
		return null;
	}

	public IMobilePlatformSafetyState getMobilePlatformSafetyState()
	{

		if (_controller == null)
		{
			throw new IllegalArgumentException("The controller is null! Safety state not available!");
		}

		final List<Boolean> secSignalList = new ArrayList<Boolean>();
		final List<Boolean> warnSignalList = new ArrayList<Boolean>();

		if (!_areSensorsInitialized)
		{
			final List<String> scannerSignalNames = new ArrayList<String>();
			// Each pass probes sensor _numOfSensors + 1; a third probe makes handleSensorIndex
			// throw, so the loop ends after at most two sensors even if no IO read fails.
			while (!_areSensorsInitialized)
			{
				// i try to read the values as long as i can
				// without throwing an exception
				try
				{

					// Sensor 1 maps to suffix 1 and sensor 2 to suffix 4, giving names such as
					// WarningField_B4.
					final String warnSignalName = WARNING_FIELD_SIGNAL_PREFIX + ScannerIOGroup.handleSensorIndex(_numOfSensors + 1);
					final String secSignalName = PROTECTION_FIELD_SIGNAL_PREFIX + ScannerIOGroup.handleSensorIndex(_numOfSensors + 1);

					BitSet resultSet = getMobilePlatformIOValue(_controller, SCANNER_IO_GROUP, warnSignalName, SunriseIOType.BINARYDIGIT, false);
					// Bit 0 is the signal value and the list stores its negation; the later branch
					// negates ScannerIOGroup readings the same way, so both paths agree.
					warnSignalList.add(!resultSet.get(0));

					resultSet = getMobilePlatformIOValue(_controller, SCANNER_IO_GROUP, secSignalName, SunriseIOType.BINARYDIGIT, false);
					secSignalList.add(!resultSet.get(0));
					scannerSignalNames.add(warnSignalName);
					scannerSignalNames.add(secSignalName);
					_numOfSensors++;

				}
				catch (final Exception e)
				{
					// With no sensor found the flag stays false, so the next call probes again
					// from sensor 1.
					if (_numOfSensors == 0)
					{
						// no sensor could be read
						return null;
					}
					else
					{
						_areSensorsInitialized = true;
					}
				}
			}
			// we create only one IO group instance
			if (this._scannerIOGroup == null)
			{
				// Registers only names whose warning and protection reads both succeeded, so the
				// getters used on later calls address inputs that exist.
				this._scannerIOGroup = new ScannerIOGroup(_controller, scannerSignalNames);
			}
			LOG.info("The Mobile Platform has " + _numOfSensors + " sensors!");
		}
		else
		{
			// Later calls skip probing and read sensors 1 to _numOfSensors through the IO group
			// created on the first call.
			for (int i = 1; i <= _numOfSensors; i++)
			{
				final boolean secSignalValue = _scannerIOGroup.getProtectionFieldSensorValue(i);
				secSignalList.add(!secSignalValue);
				final boolean warnSignalValue = _scannerIOGroup.getWarningFieldSensorValue(i);
				warnSignalList.add(!warnSignalValue);
			}
		}
		return new MobilePlatformSafetyState(warnSignalList, secSignalList);
	}

	protected BitSet getMobilePlatformIOValue(final Controller controller, final String ioGroupName, final String ioName,
			final SunriseIOType ioType,
			final boolean isOutput) throws IOException
	{
		final SSR ssr = SSRFactory.createGenericReadIOSSR(ioGroupName, ioName, ioType, isOutput);

		// Blocks until the controller answers; the cast throws ClassCastException if the
		// controller is not a SunriseController.
		final Message result = ((SunriseController) controller).getRequestService().sendSynchronousSSR(ssr);

		if (result.getType() == MessageType.Error.getId())
		{
			// An error reply becomes an IOException, which the probe loop treats as the end of the
			// sensor list.
			throw new IOException(ioGroupName + "." + ioName + " is not reachable");
		}

		// The first response parameter holds the raw bytes, which are converted to a BitSet whose
		// bit 0 the caller reads.
		return BitSetConverter.fromByteArray((byte[]) result.getParam(0).getValue());
	}


}
