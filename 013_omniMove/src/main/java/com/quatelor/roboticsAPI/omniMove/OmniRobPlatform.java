/*
 * Concrete platform that adds nothing to OmniMovePlatform's constructor or behavior.
 */
package com.quatelor.roboticsAPI.omniMove;

import com.quatelor.roboticsAPI.controllerModel.Controller;

public final class OmniRobPlatform extends OmniMovePlatform {

	public OmniRobPlatform(Controller controller, String name) {
		super(controller, name);
	}

}
