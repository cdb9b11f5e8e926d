/*
 * Asks for a transformation of a given robot; setResult converts whatever ITransformation the
 * handler supplies with Transformation.of, and hasResult turns true once the stored value is
 * non-null.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;

public class GetBaseFlangeTransformationRequest extends AbstractDeviceRequest
{
    private Transformation _result;

    public GetBaseFlangeTransformationRequest(final Robot robot)
    {
        super(robot);
    }

    /**
     * The cast holds because the constructor accepts only a Robot and the device field is final.
     */
    @Override
    public Robot getDevice()
    {
        return (Robot) super.getDevice();
    }

    public void setResult(final ITransformation result)
    {
        _result = Transformation.of(result);
    }

    @Override
    public Transformation getResult()
    {
        return _result;
    }
}
