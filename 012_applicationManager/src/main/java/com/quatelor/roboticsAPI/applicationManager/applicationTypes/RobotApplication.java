/*
 * Application type for robot applications. It supports the multi-instance and parameterizable
 * properties plus all four IAC properties, and it reports itself as stoppable. That makes it the
 * only type shown that supports more than one property.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationTypes;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACCallableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACCallableFunctions;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACControllingApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACStoppableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IMultiInstanceApplication;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IParameterizableApplication;

public class RobotApplication extends Application {
    /**
     * Each call adds one property to the base map. A property left out here makes
     * isAbleToFulfillProperty return false for it.
     */
    public RobotApplication() {
        super.setPossibleProperties(IMultiInstanceApplication.class);
        super.setPossibleProperties(IParameterizableApplication.class);
        super.setPossibleProperties(IIACStoppableApp.class);
        super.setPossibleProperties(IIACControllingApp.class);
        super.setPossibleProperties(IIACCallableApp.class);
        super.setPossibleProperties(IIACCallableFunctions.class);

    }

    @Override
    public boolean isStoppable() {
        return true;
    }
}
