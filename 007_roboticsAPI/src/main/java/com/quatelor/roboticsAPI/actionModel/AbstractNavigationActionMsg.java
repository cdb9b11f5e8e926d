/*
 * Base class for navigation action messages. It keeps an action type and a message version as
 * parameter-set wrappers that are fixed at construction. The public getters return the unwrapped
 * values, the protected getters give subclasses the wrappers themselves, and every subclass must
 * supply its own toString.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public abstract class AbstractNavigationActionMsg implements INavigationActionMsg {
	private final NavStringToParamSet.ActionTypeType _actionType;
	private final NavStringToParamSet.ActionMsgVersion _msgVersion;

	AbstractNavigationActionMsg(NavStringToParamSet.ActionTypeType actionType, NavStringToParamSet.ActionMsgVersion msgVersion) {
		_actionType = actionType;
		_msgVersion = msgVersion;
	}

	public NavigationActionType getActionType() {
		// The cast assumes the wrapped value is a NavigationActionType; any other value makes this
		// getter throw ClassCastException.
		return (NavigationActionType) _actionType.value();
	}

	public Integer getMsgVersion() {
		return _msgVersion.value();
	}

	@Override
	public abstract String toString();
	
	protected NavStringToParamSet.ActionTypeType getActionTypeType() {
		return _actionType;
	}

	protected NavStringToParamSet.ActionMsgVersion getActionMsgVersion() {
		return _msgVersion;
	}

}
