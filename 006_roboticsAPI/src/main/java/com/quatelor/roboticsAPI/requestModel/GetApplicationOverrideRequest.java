/*
 * Reads the application override factor; all result handling comes from the base class.
 */
package com.quatelor.roboticsAPI.requestModel;

public class GetApplicationOverrideRequest extends AbstractGetOverrideRequest
{
    public GetApplicationOverrideRequest()
    {
        super();
    }

}
