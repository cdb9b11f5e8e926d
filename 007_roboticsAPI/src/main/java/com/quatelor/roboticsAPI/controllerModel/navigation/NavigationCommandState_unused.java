package com.quatelor.roboticsAPI.controllerModel.navigation;

/**
 * States of a navigation command.
 */
public enum NavigationCommandState_unused {
	Created(0), Queued(1), Executing(2), Finished(3), Cancelled(4), ExternalStop(5), Invalid(6);

	private int _id;
	private static NavigationCommandState_unused[] _types = values();

	/**
	 * @param commandStateId
	 *            The id of the command state
	 */
	private NavigationCommandState_unused(final int commandStateId) {
		_id = commandStateId;
	}

	public int getId() {
		return _id;
	}

	/**
	 * Returns the instance of the enum Type by given integer id.
	 * 
	 * @param commandId
	 *            The id of the command state.
	 * @return The corresponding instance of enum type.
	 */
	public static NavigationCommandState_unused fromId(final int commandId) {
		for (NavigationCommandState_unused type : _types) {
			if (type._id == commandId) {
				return type;
			}
		}
		return Invalid;
	}

}
