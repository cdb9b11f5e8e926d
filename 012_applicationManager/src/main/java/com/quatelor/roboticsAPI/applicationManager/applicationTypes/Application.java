/*
 * Base for application types that records which property interfaces a type supports and answers
 * lookups against that record. setPossibleProperties is the only way to add an entry.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationTypes;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;

import java.util.HashMap;
import java.util.Map;

public abstract class Application implements IApplicationType {

    private Map<Class<? extends IApplicationProperty>, Boolean> _possibleProperties =
            new HashMap<Class<? extends IApplicationProperty>, Boolean>();

    protected void setPossibleProperties(final Class<? extends IApplicationProperty> property) {
        _possibleProperties.put(property, Boolean.TRUE);
    }

    @Override
    public boolean isAbleToFulfillProperty(final Class<? extends IApplicationProperty> property) {
        // Only presence matters. A registered property maps to TRUE, while an unregistered one,
        // null included, yields null and so false.
        if (_possibleProperties.get(property) != null) {
            return true;
        }
        return false;
    }

}
