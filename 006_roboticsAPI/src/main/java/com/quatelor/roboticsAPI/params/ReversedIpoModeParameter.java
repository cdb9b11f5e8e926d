package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractBooleanParameter;

/**
 * Flag whether the ipo is used in the reversed mode.
 */
public final class ReversedIpoModeParameter extends AbstractBooleanParameter
{

    /**
     * constructor.
     * 
     * @param value at construction
     */
    public ReversedIpoModeParameter(boolean value)
    {
        super(value);
    }

}
