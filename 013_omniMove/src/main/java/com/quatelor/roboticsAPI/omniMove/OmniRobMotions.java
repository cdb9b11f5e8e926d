/*
 * Static helpers for OmniRob platforms: one builds a relative motion from x, y and a heading in
 * radians, the other runs such a motion.
 */
package com.quatelor.roboticsAPI.omniMove;

import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

public final class OmniRobMotions {
	private OmniRobMotions() {
		// intentionally blank
	}


	public static ICommandContainer move(OmniRobPlatform object, OmniMoveRelativeMotion aMotion) {
		OmniMovePlatform thePlatform = object;
		return thePlatform.move(aMotion); 
	}

	public static OmniMoveRelativeMotion relationalMove ( double x, double y, double theta){
		// z and the other two rotations are fixed at 0.
		return new OmniMoveRelativeMotion(  XyzAbcTransformation.ofRad(x, y, 0.0, theta, 0.0, 0.0) );

	}
	
}
