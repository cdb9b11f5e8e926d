/*
 * Reads the manual override factor; result handling comes from the base class.
 */
package com.quatelor.roboticsAPI.requestModel;

public class GetManualOverrideRequest extends AbstractGetOverrideRequest
{
    public GetManualOverrideRequest()
    {
        super();
    }

}
