/*
 * Declares an action type for the lifting device that adds no members.
 */
package com.quatelor.roboticsAPI.motionModel.kmp.liftingDevice;

import com.quatelor.roboticsAPI.commandModel.Action;

public final class LiftingDeviceVelocityMotion extends
		Action<LiftingDeviceVelocityMotion> {

}
