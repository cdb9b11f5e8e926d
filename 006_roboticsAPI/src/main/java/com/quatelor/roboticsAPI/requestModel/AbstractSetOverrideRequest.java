package com.quatelor.roboticsAPI.requestModel;

/**
 * Request for setting an override value.<br>
 * <br>
 * The override value must be in the range <code>0.0 <= override <= 1.0</code>, otherwise an
 * {@link IllegalArgumentException} is thrown on construction.
 */
public class AbstractSetOverrideRequest extends AbstractRequest
{
    private final double _override;
    private Boolean _succeeded = null;

    public AbstractSetOverrideRequest(final double override)
    {
        super();
        if (override < 0.0 || override > 1.0)
            throw new IllegalArgumentException("override must be: 0 <= override <= 1");
        _override = override;
    }

    public double getOverride()
    {
        return _override;
    }

    /*
     * Result management
     */

    public void setSucceeded(final boolean success)
    {
        _succeeded = success ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Boolean getResult()
    {
        return _succeeded;
    }
}
