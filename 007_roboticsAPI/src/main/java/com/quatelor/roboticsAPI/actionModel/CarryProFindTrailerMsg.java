package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * This class constructs the <b>CarryProFindTrailer</b> message.
 */
public class CarryProFindTrailerMsg extends AbstractNavigationActionMsg
{
	private NavStringToParamSet.TrailerTypeId _trailerType;

	/**
	 * CarryProFindTrailer constructor.
	 *
	 * @param trailortype type of the trailer to search for
	 */
	CarryProFindTrailerMsg(Integer trailortype) {
		super(new NavStringToParamSet.ActionTypeType(NavigationActionType.CARRYPROFINDTRAILER),
				new NavStringToParamSet.ActionMsgVersion(1));
		_trailerType = new NavStringToParamSet.TrailerTypeId(trailortype);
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
		msg = NavStringToParamBuilder.trailerTypeToString(_trailerType, msg);
		return msg;
	}

	/**
	 * @return the trailer type
	 */
	public Integer getTrailerType() {
		return _trailerType.value();
	}

	/**
	 * @param trailerType
	 *            type of the trailer to search for
	 */
	public void setTrailerType(Integer trailerType) {
		_trailerType = new NavStringToParamSet.TrailerTypeId(trailerType);
	}

}
