/*
 * Base for property handlers: it remembers which property interface the handler serves and checks
 * that an application may carry that property. Subclass constructors pass their property interface
 * to super and then call checkValidApplication with the injected IAppInstance. The check rejects a
 * mismatch by throwing IllegalStateException from the constructor.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandlerBase.IApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationManager.applicationTypes.IApplicationType;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;

public abstract class ApplicationPropertyHandler implements IApplicationPropertyHandler, IApplicationProperty {

    /**
     * The property interface this handler serves; it is fixed at construction and used both in the
     * validity check and in the error text.
     */
    private final Class< ? extends IApplicationProperty> _propertyClass;

    public ApplicationPropertyHandler(Class< ? extends IApplicationProperty> applicationProperty) {
        _propertyClass = applicationProperty;
    }

    /**
     * Applications whose main class does not implement IApplicationType pass without any check.
     */
    protected void checkValidApplication(IAppInstance app) {
        if (IApplicationType.class.isAssignableFrom(app.getAppMainClass())) {
            // The object that getAppInstance returns for the property class is cast to
            // IApplicationType; a ClassCastException occurs if it does not implement it.
            checkValidApplicationType((IApplicationType) app.getAppInstance(_propertyClass));
        }
    }

    private void checkValidApplicationType(IApplicationType appType) {
        // The application type decides whether it accepts this property; a refusal becomes an
        // IllegalStateException naming both classes.
        if (!appType.isAbleToFulfillProperty(_propertyClass)) {
            throw new IllegalStateException("Worng porperty " + _propertyClass.getCanonicalName()
                    + " assigned to Application type " + appType.getClass().getCanonicalName());
        }
    }

    /**
     * returns the Class of this property.
     * 
     * @return Class<? extends IApplicationProperty>
     */
    public Class< ? extends IApplicationProperty> getPropertyClass() {
        return _propertyClass;
    }
}
