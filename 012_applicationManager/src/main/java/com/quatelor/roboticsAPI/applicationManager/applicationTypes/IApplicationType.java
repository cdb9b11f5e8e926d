/*
 * Describes an application kind: whether it can be stopped and which property interfaces it
 * supports.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationTypes;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;

public interface IApplicationType {

    public boolean isStoppable();

    public boolean isAbleToFulfillProperty(Class<? extends IApplicationProperty> property);
}
