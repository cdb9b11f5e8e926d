/*
 * Abstract action base shared by the manual and joystick jogging actions.
 */
package com.quatelor.roboticsAPI.omniMove;

import com.quatelor.roboticsAPI.commandModel.Action;

public abstract class OmniMoveJogging extends Action<OmniMoveJogging> {

}
