/*
 * Holds an override factor read back by a handler; setResult boxes it, and the inherited hasResult
 * turns true once it is non-null.
 */
package com.quatelor.roboticsAPI.requestModel;

public abstract class AbstractGetOverrideRequest extends AbstractRequest
{
    private Double _result;

    public AbstractGetOverrideRequest()
    {
        super();
    }

    /*
     * Result management 
     */
    public void setResult(double override)
    {
        _result = Double.valueOf(override);
    }
    
    /*
     * IRequest
     */
    @Override
    public Double getResult()
    {
        return _result;
    }
}
