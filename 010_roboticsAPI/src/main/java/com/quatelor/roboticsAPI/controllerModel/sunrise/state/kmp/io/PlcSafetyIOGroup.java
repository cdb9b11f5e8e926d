/*
 * Exposes a group of boolean safety inputs whose signal names are injected rather than fixed in
 * code. The constructor binds the group and registers one single-bit input per given name. An
 * empty list leaves the group with no inputs and only logs an error. Reads go either by full
 * signal name or by a sensor index appended to the protection-field or warning-field prefix.
 */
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

@Singleton
public class PlcSafetyIOGroup extends AbstractIOGroup {

	// Logger
	private static final Logger LOG = LoggerFactory.getLogger(PlcSafetyIOGroup.class);

	/** Resource to scanner I/O group */
	private static final String SCANNER_IO_GROUP = "PLC_SafetySignals";

	/** Prefix of individual protection field I/O signal */
	private static final String PROTECTION_FIELD_SIGNAL_PREFIX = "DI_PLC_SecField_S";

	/** Prefix of individual warning field I/O signal */
	private static final String WARNING_FIELD_SIGNAL_PREFIX = "DI_PLC_WarnField_S";


	@Inject
	public PlcSafetyIOGroup(Controller controller, List<String> signalNames) {
		super(controller, SCANNER_IO_GROUP);

		this.initInputs(signalNames);
	}


	public boolean getSensorValue(String signalName) {
		return this.getBooleanIOValue(signalName, false);
	}

	/**
	 * Index 3 reads "DI_PLC_SecField_S3", so an index only resolves to an input that the
	 * constructor's name list registered under that exact name.
	 */
	public boolean getProtectionFieldSensorValue(int sensorIndex) {
		return this.getBooleanIOValue(PROTECTION_FIELD_SIGNAL_PREFIX + sensorIndex, false);
	}

	public boolean getWarningFieldSensorValue(int sensorIndex) {
		return this.getBooleanIOValue(WARNING_FIELD_SIGNAL_PREFIX + sensorIndex, false);
	}


	private void initInputs(List<String> signalNames) {

		if (!signalNames.isEmpty()) {
			for (String signalName : signalNames) {
				this.addInput(signalName, IOTypes.parseSunriseType(SunriseIOType.BINARYDIGIT, false), 1);
			}
		} else {
			LOG.error("MobilePlatformScannerIOGroup has NOT been initialized due invalid number of sensors!");
		}
	}

}
