/*
 * Turns asynchronous compound events from the servo SPR into servo error messages. Messages that
 * the interpolator recognises as its own module events are left alone. Any other real-time message
 * that is not a warning or a "close to" notice goes to the interpolator's error handler, which
 * then notifies its observers.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServoErrorStateListener implements ICompoundEventListener
{

    private static final Logger LOG = LoggerFactory.getLogger(ServoErrorStateListener.class);

    private final ServoInterpolator _interpolatorModule;

    public ServoErrorStateListener(ServoInterpolator otgModule)
    {
        _interpolatorModule = otgModule;
    }

    @Override
    public void onCompoundEvent(final SPR spr, final Message msg)
    {
        // checkModuleEvent is abstract in ServoInterpolator; only a NO_EVENT result lets the
        // message go on to the validator check.
        final SmartServoOTGModule.Event event = _interpolatorModule.checkModuleEvent(msg);
        if (event != SmartServoOTGModule.Event.NO_EVENT)
        {
            // nothing to be done
        }
        else
        {
            checkForErrorMessagesOfValidators(msg);
        }
    }

    private void checkForErrorMessagesOfValidators(Message msg)
    {
        // Parameters are read by position: 0 is the sending instance, 1 the event kind and 2 the
        // event type text.
        final String instanceName = msg.getParamString(0);
        final String event = msg.getParamString(1);
        if ("REALTIMEMESSAGE".equals(event))
        {
            final String eventType = msg.getParamString(2);
            boolean doOut = true;
            // warnings are not reported as errors
            if (eventType != null && (eventType.contains("Warn") || eventType.contains("warn")))
            {
                doOut = false;
            }
            if (eventType != null && eventType.contains("close to"))
            {
                doOut = false;
            }
            if (doOut)
            {
                // For example, instance "LimiterCalc" with type "Overspeed" yields "LimiterCalc:
                // Overspeed". Setting the message notifies the handler's observers, such as the
                // data source that ServoMapper registers.
                _interpolatorModule.getErrorHandler().setErrorMessage(instanceName + ": " + eventType);
            }
        }
    }
}
