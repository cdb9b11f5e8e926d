/*
 * Exposes a battery management IO group as a singleton with three numeric readings: state of
 * charge, state of health and total current. The constructor registers the three inputs right
 * after the superclass is bound to the controller and group name. Each getter reads its input by
 * the same name constant, so any name used in a getter must also be registered in initInputs.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.io;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.ioModel.AbstractIOGroup;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.SunriseIOType;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DefaultBatteryIOGroup extends AbstractIOGroup {

	/** Name of the battery IO group */
	private static final String BMS_IO_GROUP = "BMS";

	/** Total current of the battery */
	private static final String TOTAL_CURRENT = "TotalCurrent";

	/** State of charge of the battery */
	private static final String STATE_OF_CHARGE = "StateOfCharge";

	/** State of health of the battery */
	private static final String STATE_OF_HEALTH = "StateOfHealth";


	@Inject
	public DefaultBatteryIOGroup(Controller controller) {
		super(controller, BMS_IO_GROUP);

		this.initInputs();
	}

	public long getStateOfCharge() {
		return this.getNumberIOValue(STATE_OF_CHARGE, false);
	}

	public long getStateOfHealth() {
		return this.getNumberIOValue(STATE_OF_HEALTH, false);
	}

	public long getTotalCurrent() {
		return this.getNumberIOValue(TOTAL_CURRENT, false);
	}


	private void initInputs() {
		// Charge and health are registered with the same type and a size of 8. The current differs
		// in the boolean passed to parseSunriseType and has a size of 16.
		this.addInput(STATE_OF_CHARGE, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 8);
		this.addInput(STATE_OF_HEALTH, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 8);
		this.addInput(TOTAL_CURRENT, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, true), 16);
	}

}
