/*
 * Wraps the interface type that describes an application's callable functions, and checks at
 * construction that the type really is an interface.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC;

public class IACCallableFunctionsInfo {

    private final Class< ? extends IIACFunctionsBase> _functionsInfo;

    public IACCallableFunctionsInfo(Class< ? extends IIACFunctionsBase> functionsInfo) {

        // A concrete class fails here with IllegalStateException, so no instance can hold a
        // non-interface type.
        if (!functionsInfo.isInterface()) {
            throw new IllegalStateException("appIdentifierInterface is not an interface");
        }
        _functionsInfo = functionsInfo;
    }

    public Class< ? > getFunctionsInfo() {
        return _functionsInfo;
    }
}
