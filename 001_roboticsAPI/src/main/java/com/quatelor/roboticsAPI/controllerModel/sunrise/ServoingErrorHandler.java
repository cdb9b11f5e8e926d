/*
 * Holds the latest servo error text and notifies its observers on every set, even when the text is
 * unchanged.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import java.util.Observable;

public class ServoingErrorHandler extends Observable
{

    private String _errorText;

    public void setErrorMessage(String errorText)
    {
        _errorText = errorText;
        setChanged();
        notifyObservers();
    }

    public String getErrorMessage()
    {
        return _errorText;
    }

}
