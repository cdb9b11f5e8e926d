/*
 * Joystick jogging action that only inherits from OmniMoveJogging.
 */
package com.quatelor.roboticsAPI.omniMove;

public class OmniMoveJoystickJogging extends OmniMoveJogging {

}
