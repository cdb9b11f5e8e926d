/*
 * Throws PersistenceException with the given message unless tryToRepair is set, in which case it
 * does nothing.
 */
package com.quatelor.roboticsAPI.persistenceModel;

public final class XmlApplicationDataSourceDebugHelper
{
    private XmlApplicationDataSourceDebugHelper()
    {
    }

    static void objectNotFoundException(String exceptionMessage, boolean tryToRepair)
    {
        if (!tryToRepair)
        {
            throw new PersistenceException(exceptionMessage);
        }
    }
}
