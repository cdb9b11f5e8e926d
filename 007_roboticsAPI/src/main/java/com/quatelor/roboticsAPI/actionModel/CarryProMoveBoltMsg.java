package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * This class constructs the <b>CarryProMoveBolt</b> message.
 */
public class CarryProMoveBoltMsg extends AbstractNavigationActionMsg
{

	private NavStringToParamSet.BoltLevel _boltLevel;
	private Integer _bindingPointId;

	/**
	 * CarryProMoveBolt Constructor
	 * @param boltLevel
	 *            level of bolt
	 * @param bindingPointId
	 *            binding point ID
	 */
	CarryProMoveBoltMsg(CarryProMoveBolt.CarryProBoltState boltLevel, Integer bindingPointId) {
		super(new NavStringToParamSet.ActionTypeType(NavigationActionType.CARRYPROMOVEBOLT),
				new NavStringToParamSet.ActionMsgVersion(0));
		_boltLevel = new NavStringToParamSet.BoltLevel(boltLevel);
		_bindingPointId = bindingPointId;
	}

	/**
	 * CarryProMoveBolt Constructor
	 * @param boltLevel
	 *            level of bolt
	 */
	CarryProMoveBoltMsg(CarryProMoveBolt.CarryProBoltState boltLevel) {
		super(new NavStringToParamSet.ActionTypeType(NavigationActionType.CARRYPROMOVEBOLT),
				new NavStringToParamSet.ActionMsgVersion(0));
		_boltLevel = new NavStringToParamSet.BoltLevel(boltLevel);
		_bindingPointId = 1;
	}

	/**
	 * @return the desired bolt level
	 */
	public CarryProMoveBolt.CarryProBoltState getBoltLevel() {
		return (CarryProMoveBolt.CarryProBoltState) _boltLevel.value();
	}

	/**
	 * @param boltLevel
	 *            the bolt level to set
	 */
	public void setBoltLevel(CarryProMoveBolt.CarryProBoltState boltLevel) {
		_boltLevel = new NavStringToParamSet.BoltLevel(boltLevel);
	}

	/**
	 * converts the message to the kmp msg format
	 *
	 * @return String in kmp msg format
	 */
	@Override
	public String toString() {
		String msg = NavStringToParamBuilder.actionTypeTypeToString(getActionTypeType(), null);
		msg = NavStringToParamBuilder.actionMsgVersionToString(getActionMsgVersion(), msg);
		msg = NavStringToParamBuilder.boltLevelToString(_boltLevel, msg);
		msg = NavStringToParamBuilder.bindingPointToString(_bindingPointId, msg);

		return msg;
	}

}
