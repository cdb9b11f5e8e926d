/*
 * Stores runtime data objects keyed by class, so that one command can hold several pieces of
 * runtime data and look each one up by the class it was added under.
 */
package com.quatelor.roboticsAPI.commandModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds several sub {@link ICommandRuntimeData} objects, keyed by class.
 */
public abstract class AbstractCommandRuntimeData
{
    private Map<Class<?>, ICommandRuntimeData> _runtimeDataMap;

    public AbstractCommandRuntimeData()
    {
        _runtimeDataMap = new HashMap<>();
    }

    public void addRuntimeData(Class<?> runtimeClass, ICommandRuntimeData runtimeData)
    {
        // Adding a second object under the same class replaces the first one; looking up a class
        // that was never added returns null.
        _runtimeDataMap.put(runtimeClass, runtimeData);
    }

    public ICommandRuntimeData getRuntimeData(Class<?> runtimeClass)
    {
        return _runtimeDataMap.get(runtimeClass);
    }
}
