/*
 * Unstoppable application type with no supported properties, constructible only within its
 * package.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationTypes;

public class ServiceApplication extends Application {

    ServiceApplication() {
        // nothing defined
    }

    @Override
    public boolean isStoppable() {
        return false;
    }

}
