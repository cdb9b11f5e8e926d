package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.roboticsAPI.controllerModel.ConditionService;
import com.quatelor.roboticsAPI.controllerModel.Controller;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for creating and managing {@link ConditionObserver}.
 *
 * Instances of this class provide convenience methods for creation of a condition observer
 * with a given {@link NotificationType} and a listener for the corresponding edge type.
 */
public class ObserverManager
{
    private static final Logger LOG = LoggerFactory.getLogger(ObserverManager.class);

    /**
     * Creates a condition observer.
     * <p>
     * See {@link ConditionObserver} and {@link NotificationType} for more information on the behaviour of the
     * condition observer.
     *
     * @param condition
     *            The condition that should be observed. It must provide a controller.
     * @param notificationType
     *            Defines the way the listener is called. See {@link NotificationType}.
     * @param risingEdgeListener
     *            A listener for rising edge events, implementing
     *            {@link IRisingEdgeListener#onRisingEdge(ConditionObserver, Date, int)}.
     *
     * @return A condition observer.
     *
     * @see #createAndEnableConditionObserver(ICondition, NotificationType, IRisingEdgeListener)
     * @see #removeConditionObserver(ConditionObserver)
     * @see #getRegisteredConditionObservers(Controller)
     */
    public ConditionObserver createConditionObserver(final ICondition condition, final NotificationType notificationType, final IRisingEdgeListener risingEdgeListener)
    {
        return internalCreateConditionObserver(condition, notificationType, risingEdgeListener);
    }

    /**
     * Creates a condition observer.
     *
     * @param condition
     *            Defines the condition to be observed.
     * @param notificationType
     *            Determines when the callbacks of the listener are called.
     * @param fallingEdgeListener
     *            A listener for falling edge events, implementing
     *            {@link IFallingEdgeListener#onFallingEdge(ConditionObserver, Date, int)}.
     * @return A condition observer.
     *
     * @see #createAndEnableConditionObserver(ICondition, NotificationType, IFallingEdgeListener)
     * @see #removeConditionObserver(ConditionObserver)
     * @see #getRegisteredConditionObservers(Controller)
     */
    public ConditionObserver createConditionObserver(final ICondition condition, final NotificationType notificationType, final IFallingEdgeListener fallingEdgeListener)
    {
        return internalCreateConditionObserver(condition, notificationType, fallingEdgeListener);
    }

    /**
     * Creates a condition observer.
     *
     * @param condition
     *            Defines the condition to be observed.
     * @param notificationType
     *            Determines when the callbacks of the listener are called.
     * @param anyEdgeListener
     *            A listener for any edge event, implementing
     *            {@link IAnyEdgeListener#onAnyEdge(ConditionObserver, Date, int, boolean)}.
     * @return A condition observer.
     *
     * @see #createAndEnableConditionObserver(ICondition, NotificationType, IAnyEdgeListener)
     * @see #removeConditionObserver(ConditionObserver)
     * @see #getRegisteredConditionObservers(Controller)
     */
    public ConditionObserver createConditionObserver(final ICondition condition, final NotificationType notificationType, final IAnyEdgeListener anyEdgeListener)
    {
        return internalCreateConditionObserver(condition, notificationType, anyEdgeListener);
    }

    /**
     * Creates and enables a condition observer. A convenience method to directly start monitoring for a rising edge.
     *
     * @param condition
     *            Defines the condition to be observed.
     * @param notificationType
     *            Determines when the callbacks of the listener are called. See {@link NotificationType}.
     * @param risingEdgeListener
     *            A listener for rising edge events.
     * @return A condition observer.
     *
     * @see #createConditionObserver(ICondition, NotificationType, IRisingEdgeListener)
     * @see #removeConditionObserver(ConditionObserver)
     */
    public ConditionObserver createAndEnableConditionObserver(final ICondition condition,
                                                             final NotificationType notificationType,
                                                             final IRisingEdgeListener risingEdgeListener)
    {
        ConditionObserver con;

        con = createConditionObserver(condition, notificationType, risingEdgeListener);
        con.enable();

        return con;
    }

    /**
     * Creates and enables a condition observer. A convenience method to directly start monitoring for a falling edge.
     *
     * @param condition
     *            Defines the condition to be observed.
     * @param notificationType
     *            Determines when the callbacks of the listener are called. See {@link NotificationType}.
     * @param fallingEdgeListener
     *            A listener for falling edge events.
     * @return A condition observer.
     *
     * @see #createConditionObserver(ICondition, NotificationType, IFallingEdgeListener)
     * @see #removeConditionObserver(ConditionObserver)
     */
    public ConditionObserver createAndEnableConditionObserver(final ICondition condition, final NotificationType notificationType, final IFallingEdgeListener fallingEdgeListener)
    {
        ConditionObserver con;

        con = createConditionObserver(condition, notificationType, fallingEdgeListener);
        con.enable();

        return con;
    }

    /**
     * Creates and enables a condition observer. A convenience method to directly start monitoring for any edge.
     *
     * @param condition
     *            Defines the condition to be observed.
     * @param notificationType
     *            Determines when the callbacks of the listener are called. See {@link NotificationType}.
     * @param anyEdgeListener
     *            A listener for any edge event.
     * @return A condition observer.
     *
     * @see #createConditionObserver(ICondition, NotificationType, IAnyEdgeListener)
     * @see #removeConditionObserver(ConditionObserver)
     */
    public ConditionObserver createAndEnableConditionObserver(final ICondition condition,
                                                             final NotificationType notificationType,
                                                             final IAnyEdgeListener anyEdgeListener)
    {
        ConditionObserver con;

        con = createConditionObserver(condition, notificationType, anyEdgeListener);
        con.enable();

        return con;
    }

    /**
     * Removes the condition observer.
     *
     * @param conditionObserver
     *            The condition observer to be removed.
     */
    public void removeConditionObserver(final ConditionObserver conditionObserver)
    {
        if (conditionObserver == null)
        {
            throw new IllegalArgumentException("conditionObserver is null");
        }

        LOG.debug("Remove ConditionObserver");

        AbstractCondition condition = (AbstractCondition) conditionObserver.getCondition();

        condition.getController().getConditionService().removeConditionObserver(conditionObserver);

    }

    /**
     * Gets all registered condition observers of a controller.
     *
     * @param controller
     *            The controller whose condition observers are returned.
     * @return A list of the registered condition observers.
     */
    public List<ConditionObserver> getRegisteredConditionObservers(final Controller controller)
    {
        if (null == controller)
        {
            throw new IllegalArgumentException("controller is null");
        }
        return controller.getConditionService().getConditionObservers();
    }

    /**
     * Pauses the current thread until the condition is fulfilled or the timeout has elapsed.
     * <p>
     * This method can not be used with {@link MotionPathCondition}.<br>
     * <i>Tip: When the condition to wait for is already fulfilled on calling the waitFor method, the method returns
     * immediately</i>
     *
     * @param condition
     *            The condition that has to be checked.
     * @param timeout
     *            Defines after which time waiting is stopped. A negative value waits without timeout.
     * @param timeUnit
     *            Defines the time unit for the timeout parameter.
     * @return
     *         <ul>
     *         <li>true when condition has been fulfilled
     *         <li>false otherwise
     *         </ul>
     * @throws IllegalArgumentException
     *             if parameter condition is null or if condition is a MotionPathCondition
     *
     * @see MotionPathCondition
     */

    public boolean waitFor(final ICondition condition, final long timeout, final TimeUnit timeUnit)
    {
        if (condition == null)
        {
            throw new IllegalArgumentException("condition is null");
        }

        if (condition instanceof MotionPathCondition)
        {
            // waitFor MotionPathCondition not possible
            throw new IllegalArgumentException("MotionPathConditions can not be used with waitFor");
        }

        boolean returnValue;
        // waitFor Latches
        CountDownLatch waitForValueTrueLatch1 = new CountDownLatch(1);
        CountDownLatch waitForFirstAnyEdgeEvent = new CountDownLatch(1);

        // Create condition observer
        ConditionObserver conditionObserver = createAndEnableConditionObserver(condition, NotificationType.OnEnable, new CountDownOnValueTrueListener(
                waitForValueTrueLatch1, waitForFirstAnyEdgeEvent));
        returnValue = false;

        try
        {
            // wait for the first edge event after enabling the condition observer
            waitForFirstAnyEdgeEvent.await();

            // do wait based on the set timeout
            if (timeout >= 0)
            {
                waitForValueTrueLatch1.await(timeout, timeUnit);
            }
            else
            {
                // ignore timeout
                waitForValueTrueLatch1.await();
            }

            // evaluate return value;
            returnValue = 0L == waitForValueTrueLatch1.getCount();
        } catch (InterruptedException e)
        {
            throw new ThreadInterruptedException("WaitFor(condition)-command has been interrupted", e);

        } finally
        {
            // cleanup
            waitForValueTrueLatch1 = null;
            waitForFirstAnyEdgeEvent = null;
            removeConditionObserver(conditionObserver);
        }

        return returnValue;
    }

    /**
     * Pauses the current thread until the condition is fulfilled.
     * <p>
     * This method can not be used with {@link MotionPathCondition}.<br>
     * <i>Tip: When the condition to wait for is already fulfilled on calling this method, the method returns
     * immediately.</i>
     *
     * @param condition
     *            The condition that has to be checked.
     *
     * @throws IllegalArgumentException
     *             if parameter condition is null or if condition is a MotionPathCondition
     *
     * @see MotionPathCondition
     */
    public void waitFor(final ICondition condition)
    {
        // Wait infinitely until the condition is fulfilled (passing -1 as a timeout parameter value), no timeout.
        waitFor(condition, -1, null);
    }

    /**
     * Evaluates a condition and returns whether it is already fulfilled.
     * <p>
     * This method can not be used with {@link MotionPathCondition}.
     *
     * @param condition
     *            The condition to be checked.
     * @return True if the condition is already fulfilled or false if not.
     *
     * @throws IllegalArgumentException
     *             if parameter condition is null or if condition is a MotionPathCondition
     *
     * @see #waitFor(ICondition, long, TimeUnit)
     */
    public boolean evaluate(final ICondition condition)
    {
        return waitFor(condition, 0, TimeUnit.MILLISECONDS);
    }

    private static ConditionObserver internalCreateConditionObserver(final ICondition condition,
            final NotificationType notificationType,
            final IConditionListener listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("listener is null");
        }
        if (condition == null)
        {
            throw new IllegalArgumentException("condition is null");
        }
        if (notificationType == null)
        {
            throw new IllegalArgumentException("notificationType is null");

        }
        if (!(condition instanceof AbstractCondition) || ((AbstractCondition) condition).getController() == null)
        {
            throw new IllegalArgumentException(String.format("Condition %s can not be observed because it does not have controller reference. " +
                    "Please use another constructor of the condition which supplies either a robot or a controller parameter.", condition));
        }

        ConditionService service = ((AbstractCondition) condition).getController().getConditionService();

        ConditionObserver obs = service.createConditionObserver(condition, notificationType, listener);
        return obs;
    }

    /**
     * Listener counting down the latches used by waitFor.
     */
    private final static class CountDownOnValueTrueListener implements IAnyEdgeListener
    {
        private CountDownLatch   _waitForValueTrueLatch;
        private CountDownLatch   _waitForOnEnableEvent;

        /**
         * Creates a new instance of {@link CountDownOnValueTrueListener}
         *
         * @param waitForValueTrueLatch
         *            Latch released when the condition value is true.
         * @param waitForFirstAnyEdgeEvent
         *            Latch released on any edge event.
         */
        private CountDownOnValueTrueListener(final CountDownLatch waitForValueTrueLatch,
                final CountDownLatch waitForFirstAnyEdgeEvent)
        {
            _waitForValueTrueLatch = waitForValueTrueLatch;
            _waitForOnEnableEvent = waitForFirstAnyEdgeEvent;
        }

        /**
         * @see com.quatelor.roboticsAPI.conditionModel.IAnyEdgeListener#onAnyEdge(com.quatelor.roboticsAPI.conditionModel.ConditionObserver,
         *      java.util.Date, int, boolean)
         */
        @Override
        public void onAnyEdge(final ConditionObserver conditionObserver,
                final Date time,
                final int missedEvents,
                final boolean conditionValue)
        {
            if (conditionValue)
            {
                // release the waitForValueTrue Latch
                LOG.info("Count down 'waitFor-latch'");
                _waitForValueTrueLatch.countDown();
            }

            // release the waitForOnEnable Latch
            _waitForOnEnableEvent.countDown();
        }
    }

}
