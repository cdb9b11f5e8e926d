/*
 * Reads the effective override factor; setResult boxes the value so the inherited hasResult turns
 * true once one is stored.
 */
package com.quatelor.roboticsAPI.requestModel;

public class GetEffectiveOverrideRequest extends AbstractRequest
{
    private Double _result;

    public GetEffectiveOverrideRequest()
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
