/*
 * Application type that supports only the parameterizable property and reports itself as not
 * stoppable.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationTypes;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IParameterizableApplication;

public class ServerApplication extends Application {
    public ServerApplication() {
        super.setPossibleProperties(IParameterizableApplication.class);
    }

    @Override
    public boolean isStoppable() {
        return false;
    }

}
