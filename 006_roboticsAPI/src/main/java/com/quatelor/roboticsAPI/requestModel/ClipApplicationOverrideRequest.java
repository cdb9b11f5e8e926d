package com.quatelor.roboticsAPI.requestModel;

/**
 * Request for setting an override value for the application override signal.
 */
public class ClipApplicationOverrideRequest extends AbstractSetOverrideRequest
{
    /**
     * @param override
     *            the override factor, which must be <code>0.0 <= override <= 1.0</code>
     */
    public ClipApplicationOverrideRequest(double override)
    {
        super(override);
    }

 }
