/*
 * Holds a single process-wide on/off flag that controls whether a coming vehicle motion is
 * announced. The object is created lazily through getInstance and the flag starts out enabled.
 * Setting the flag to the value it already has does nothing, so only real changes are logged.
 */
package com.quatelor.roboticsAPI.capabilities.upcomingMotionNotification;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to enable or disable the indication, that an AGV motion will start soon.
 */
public class UpcomingMotionNotificationCapability implements IUpcomingMotionNotificationCapability
{
    private static final Logger LOG = LoggerFactory.getLogger(UpcomingMotionNotificationCapability.class);

    /**
     * Starts true, so notifications are on until someone turns them off.
     */
    private boolean _upcomingMotionNotificationEnabled = true;

    private static volatile UpcomingMotionNotificationCapability instance;

    /**
     * @return the instance of the {@link UpcomingMotionNotificationCapability}.
     */
    public static UpcomingMotionNotificationCapability getInstance()
    {
        if (instance == null)
        {
            synchronized (UpcomingMotionNotificationCapability.class)
            {
                // Rechecked under the class lock so that concurrent first calls still yield one
                // instance.
                if (instance == null)
                {
                    instance = new UpcomingMotionNotificationCapability();
                }
            }
        }
        return instance;
    }

    private UpcomingMotionNotificationCapability()
    {
        LOG.debug(String.format("UpcomingMotionNotificationCapability initialized. Notification is %s by default.",
                _upcomingMotionNotificationEnabled ? "enabled" : "disabled"));
    }

    @Override
    public boolean isUpcomingMovementIndicationEnabled()
    {
        return _upcomingMotionNotificationEnabled;
    }

    @Override
    public void setUpcomingMovementIndicationEnabled(boolean enable)
    {
        if (_upcomingMotionNotificationEnabled != enable)
        {
            // Built before the assignment so the text still holds the old value, for example "from
            // true to false".
            final String message = new StringBuilder().append("UpcomingMotionNotificationEnabled flag changed from ")
                    .append(_upcomingMotionNotificationEnabled).append(" to ").append(enable).append(".").toString();

            _upcomingMotionNotificationEnabled = enable;

            LOG.debug(message);
        }
    }
}
