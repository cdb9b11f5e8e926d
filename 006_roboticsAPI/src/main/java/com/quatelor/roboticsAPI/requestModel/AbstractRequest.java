/*
 * Default request behaviour: hasResult is true whenever getResult returns non-null, and toString
 * gives the simple class name, such as GetManualOverrideRequest.
 */
package com.quatelor.roboticsAPI.requestModel;

public abstract class AbstractRequest implements IRequest
{
    /*
     * IRequest
     */

    @Override
    public boolean hasResult()
    {
        return getResult() != null;
    }

    /*
     * Object
     */
    
    @Override
    public String toString()
    {
        return getClass().getSimpleName();
    }
}
