package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.CarryPro;
import com.quatelor.roboticsAPI.deviceModel.DesignerCarry;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.deviceModel.OmniRob;
import com.quatelor.roboticsAPI.deviceModel.ServiceAgv;
import com.quatelor.roboticsAPI.deviceModel.YouBot;

/**
 * Enumeration for the class MobileRobotType.
 */
public enum MobileRobotType {

	/** MobileRobotType "CarryPro" */
	CARRY_PRO(1, Boolean.FALSE, "CarryPro"),

	/** MobileRobotType "OmniMove" */
	OMNIMOVE(2, Boolean.TRUE, "OmniMove"),

	/** MobileRobotType "OmniRob" */
	OMNIROB(3, Boolean.TRUE, "OmniRob"),

	/** MobileRobotType "YouBot" */
	YOUBOT(4, Boolean.TRUE, "YouBot"),

	/** MobileRobotType "DesignerCarry" */
	DESIGNER_CARRY(5, Boolean.FALSE, "DesignerCarry"),

	/** MobileRobotType for unspecified mobile robot */
	MOBILEROBOT(90, Boolean.TRUE, "MobileRobot"),

	/** MobileRobotType for general holonomic mobile robots */
	HOLONOMIC(91, Boolean.TRUE, "Holonomic"),

	/** MobileRobotType for general differential mobile robots */
	DIFFERENTIAL(92, Boolean.FALSE, "Differential"),

	/** MobileRobotType "Emma" */
	EMMA(92, Boolean.TRUE, "Emma"),

	/** MobileRobotType for unknown mobile robot */
	UNDEFINED(99, Boolean.FALSE, "Undefined");

	private final Integer _id;
	private final Boolean _holonomic;
	private final String _typeName;

	private MobileRobotType(final Integer id, final Boolean holonomic, final String typeName) {
		this._id = id;
		this._holonomic = holonomic;
		this._typeName = typeName;
	}

	/**
	 * Get the unique id of this mobile robot type.
	 * 
	 * @return the id
	 */
	public Integer getId() {
		return _id;
	}

	/**
	 * Get the mobile robot type name.
	 * 
	 * @return the type name
	 */
	public String getRobotTypeName() {
		return _typeName;
	}

	/**
	 * Get the flag if the mobile robot is holonomic movable.
	 * 
	 * @return a flag if the mobile robot is holonomic movable
	 * 
	 *         <br/>
	 *         A mobile robot is holonomic movable if its kinematic model
	 *         contains no non-holonomic constraints
	 */
	public Boolean isHolonomic() {
		return _holonomic;
	}

	/**
	 * Get the type name for this mobile robot type.
	 * 
	 * @return the type name
	 */
	@Override
	public String toString() {
		return _typeName;
	}

	private static MobileRobotType[] _types = MobileRobotType.values();

	/**
	 * Get the mobile robot type for the given id.
	 * 
	 * @param id
	 *            the id for a mobile robot type
	 * 
	 * @return the mobile robot type
	 * 
	 * @exception IllegalArgumentException
	 *                when none of the types has the given id
	 */
	public static MobileRobotType fromTypeId(final Integer id) {
		for (MobileRobotType type : _types) {
			if (type._id.equals(id)) {
				return type;
			}
		}
		throw new IllegalArgumentException("No MobileRobotType for given id found: " + id);
	}

	/**
	 * Get the mobile robot type for the given type name.
	 * 
	 * @param typeName
	 *            the type name for a mobile robot type
	 * 
	 * @return the mobile robot type
	 * 
	 * @exception IllegalArgumentException
	 *                when none of the types has the given type name
	 */
	public static MobileRobotType fromTypeName(final String typeName) {
		for (MobileRobotType type : _types) {
			if (type._typeName.equalsIgnoreCase(typeName)) {
				return type;
			}
		}
		throw new IllegalArgumentException("No MobileRobotType for given type name found: " + typeName);
	}

	/**
	 * Get a new instance of a derived MobileRobot class for the given navigation
	 * robot type.
	 * 
	 * @param type
	 *            the given mobile robot type
	 * @param mrs
	 *            the MRS controller
	 * @param deviceId
	 *            the device id
	 * @param state
	 *            the navigation state of the controller
	 * @param specialState
	 *            the navigation special state for the navigation state
	 * 
	 * @return a new mobile robot instance
	 * 
	 * @exception IllegalArgumentException
	 *                when no MobileRobot class for the give mobile robot type can
	 *                be instantiated
	 */
	public static MobileRobot getNewMobileRobotInstance(final MobileRobotType type, final Controller mrs,
			final Integer deviceId, final NavigationState state, final NavigationSpecialState specialState) {

		switch (type) {

		case CARRY_PRO:
			return new CarryPro(mrs, deviceId, state, specialState);
		case OMNIROB:
			return new OmniRob(mrs, deviceId, state, specialState);
		case OMNIMOVE:
			return new ServiceAgv(mrs, deviceId, state, specialState);
		case YOUBOT:
			return new YouBot(mrs, deviceId, state, specialState);
		case DESIGNER_CARRY:
			return new DesignerCarry(mrs, deviceId, state, specialState);
		default:
			throw new IllegalArgumentException("MobileRobotType: " + type.toString() + "is not instantiable");
		}
	}
}
