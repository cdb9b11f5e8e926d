/*
 * Output for analog values that carries a value range and checks values against it.
 */
package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;

public class AnalogOutput extends Output
{

    /**
     * The bounds are stored as given. If rangeStart exceeds rangeEnd, validateValue rejects every
     * value.
     */
    private double _rangeStart;
    private double _rangeEnd;
    
    /**
     * Instantiates a new analog IO.
     * 
     * @param controller the controller
     * @param ioGroupName the IO-group name
     * @param ioName the IO name
     * @param ioDataType the data type
     * @param bitSize the bit size (indicates the precision)
     * @param rangeStart the minimum of the range, which is supported by the analog IO
     * @param rangeEnd the maximum of the range, which is supported by the analog IO
     */
    public AnalogOutput(Controller controller, String ioGroupName, String ioName, IOTypes ioDataType, int bitSize, double rangeStart, double rangeEnd)
    {
        super(controller, ioGroupName, ioName, ioDataType, bitSize);

        _rangeStart = rangeStart;
        _rangeEnd = rangeEnd;
    }
    
    @Override
    public void validateValue(Number value)
    {
        double val = value.doubleValue();
        // Both bounds are inclusive: with range [0, 10], 10.0 passes while 10.5 and -0.1 throw.
        // The value is compared as a double whatever Number type it arrives as.
        if (val < _rangeStart || val > _rangeEnd)
        {
            throw new IllegalArgumentException(String.format("Value %f is out of the supported range [%f, %f]", val, _rangeStart, _rangeEnd));
        }
    }
}
