package com.quatelor.roboticsAPI.requestModel;

/**
 * Request for setting an override value for the manual override signal.
 */
public class ClipManualOverrideRequest extends AbstractSetOverrideRequest
{
    /**
     * @param override
     *            the override factor, which must be <code>0.0 <= override <= 1.0</code>
     */
    public ClipManualOverrideRequest(double override)
    {
        super(override);
    }

 }
