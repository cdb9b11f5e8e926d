package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.ioModel.AbstractIO;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.Output;

/**
 * Represents a condition that is fulfilled when the state of a boolean I/O matches the one supplied.
 */
public class BooleanIOCondition extends AbstractCondition
{
    private final AbstractIO _inOut;
    private final boolean    _booleanValue;

    /**
     * Creates a {@link ICondition condition} which monitors for a certain IO value.
     * <p>
     * Only boolean inputs are supported; outputs are rejected.
     * 
     * @param inOut
     *            the input which value is compared to the one supplied
     * @param booleanIOValue
     *            the reference value
     */
    public BooleanIOCondition(AbstractIO inOut, boolean booleanIOValue)
    {
        if (inOut == null)
        {
            throw new IllegalArgumentException("IO parameter must not be null!");
        }
        if (inOut instanceof Output)
        {
            throw new UnsupportedOperationException("Outputs currently not supported");
        }
        if (!inOut.getDataType().equals(IOTypes.BOOLEAN))
        {
            throw new IllegalArgumentException(String.format(
                    "The data type (%s) is not supported by this condition."
                            + " For Inputs of other types than boolean use IORangeCondition.",
                    inOut.getDataType()));
        }
        this._inOut = inOut;
        this._booleanValue = booleanIOValue;
    }

    /**
     * Retrieves the monitored I/O.
     * 
     * @return the I/O
     */
    public AbstractIO getInOut()
    {
        return _inOut;
    }

    /**
     * Retrieves the boolean value to monitor for.
     * 
     * @return the reference value
     */
    public boolean getBooleanIOValue()
    {
        return _booleanValue;
    }

    /**
     * Retrieves the name of the monitored I/O.
     * 
     * @return the name
     */
    public String getInOutName()
    {
        return _inOut.getIOName();
    }

    @Override
    public String toString()
    {
        return String.format("'BooleanIOCondition: Value of %s = %s'", _inOut.getIOName(), _booleanValue);
    }

    @Override
    public Controller getController()
    {
        return _inOut.getController();
    }
}
