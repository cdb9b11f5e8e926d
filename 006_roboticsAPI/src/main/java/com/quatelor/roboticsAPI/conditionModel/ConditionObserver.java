package com.quatelor.roboticsAPI.conditionModel;

/**
 * An observer enabling certain listeners on conditions.
 * <p>
 * Use the {@link ConditionObserver condition observer} to monitor a {@link ICondition condition} and notify a
 * registered listener.
 */
public abstract class ConditionObserver
{
    /**
     * The condition to be monitored
     */
    private final ICondition          _condition;

    /**
     * The notification type the registered listener is notified about.
     * 
     * @see #_edgeListener
     */
    private final NotificationType    _notificationType;

    /**
     * The edge listener notified each time a change within the condition evolves.
     */
    private final IConditionListener  _edgeListener;

    /**
     * Creates a new {@link ConditionObserver observer} for the specified condition.
     * 
     * @param condition
     *            the {@link ICondition condition} to monitor
     * @param notificationType
     *            the type of notifications the observer is listening for
     * @param listener
     *            the listener to register initially
     */
    protected ConditionObserver(ICondition condition, NotificationType notificationType,
            IConditionListener listener)
    {
        this._condition = condition;
        this._notificationType = notificationType;
        this._edgeListener = listener;
    }

    /**
     * Enable notifications.
     */
    public abstract void enable();

    /**
     * Disable notifications.
     */
    public abstract void disable();

    /**
     * @return <code>true</code> if notifications are enabled
     */
    public abstract boolean isEnabled();

    /**
     * @return The {@link ICondition condition} the observer listens to.
     */
    public ICondition getCondition()
    {
        return _condition;
    }

    /**
     * @return The {@link NotificationType}s the registered edge listener will be notified about.
     * @see #getRegisteredEdgeListener()
     */
    public NotificationType getNotificationType()
    {
        return _notificationType;
    }

    /**
     * See description at field {@link #_edgeListener}.
     * 
     * @return The edge listener notified each time a change within the condition evolves.
     */
    public IConditionListener getRegisteredEdgeListener()
    {
        return _edgeListener;
    }

    /**
     * Method which triggers the condition's evaluation.
     * 
     * @return <code>true</code> if the condition is met at evaluation time.
     */
    public abstract boolean evaluateCondition();

    /**
     * Disposes the internal resources of the observer.
     */
    public abstract void dispose();

}
