/*
 * Keeps one boot-state record per controller name and tells registered listeners when a record
 * changes. The initialize method seeds a booting record and resets the error timer. The
 * onInitialize method runs the controller's own initialization and turns a failure into a booting
 * or error record before rethrowing it. The afterInitialize method and events store the
 * controller's reported system state. Every store goes through setControllerBootStateInternal,
 * which notifies only when the new record differs from the stored one, and notification runs on
 * its own single-thread executor.
 */
package com.quatelor.roboticsAPI;

import com.quatelor.common.NamedThreadFactory;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.ControllerBootErrorReason;
import com.quatelor.roboticsAPI.controllerModel.ControllerBootInfo;
import com.quatelor.roboticsAPI.controllerModel.ControllerBootState;
import com.quatelor.roboticsAPI.controllerModel.IControllerBootStateListener;
import com.quatelor.roboticsAPI.controllerModel.IControllerInitializeBehaviour;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConnectionException;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link IControllerInitializeBehaviour} to control Sunrise lifecycle according to the controller system state.
 *
 */
public class BootStateControllerInitializationBehaviour implements IControllerInitializeBehaviour {

    private final static Logger LOG = LoggerFactory.getLogger(BootStateControllerInitializationBehaviour.class);
    /**
     * Sums the milliseconds between successive failures that are not state-changing Sunrise
     * exceptions; it is compared against _bootErrorMaxTime, which defaults to 30000 ms.
     */
    private int _bootErrorTimer = 0;
    private long _lastErrorTime = 0;
    private int _bootErrorMaxTime = 30000;

    /**
     * Keyed by controller name; the getters below expect initialize to have stored an entry for
     * the controller.
     */
    private Map<String, ControllerBootInfo> _bootStates = new ConcurrentHashMap<String, ControllerBootInfo>();
    /**
     * Notifications are queued on one thread, so listeners see changes in the order they were
     * stored, and the thread that changed the state is not blocked.
     */
    private final ExecutorService _bootStateEventWorker = Executors.newSingleThreadExecutor(new NamedThreadFactory(
            "BootStateControllerInitializationBehaviour_BootStateEvent"));

    /**
     * SystemState and CompoundState events are handled here, so getSystemState runs on this worker
     * rather than on the thread delivering the event.
     */
    private final ExecutorService _eventWorker = Executors.newSingleThreadExecutor(new NamedThreadFactory(
            "BootStateControllerInitializationBehaviour"));
    /**
     * Copy-on-write lets the notification loop iterate while listeners are added or removed
     * concurrently.
     */
    private final List<IControllerBootStateListener> _stateListener = new CopyOnWriteArrayList<IControllerBootStateListener>();

    /**
     * Adds a listener which is informed if system state is changed.
     *
     * @param listener
     *            {@link IControllerBootStateListener} to be informed.
     */
    public void addControllerListener(final IControllerBootStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        _stateListener.add(listener);

    }

    /**
     * Removes a listener which is informed if system state is changed.
     *
     * @param listener
     *            {@link IControllerBootStateListener} to be removed.
     */
    public void removeControllerListener(final IControllerBootStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        _stateListener.remove(listener);
    }

    @Override
    public void initialize(final Controller controller) {
        // Resetting both timer fields gives each initialization a fresh timeout window; put
        // replaces any earlier record for the same name without notifying listeners.
        final ControllerBootInfo info = new ControllerBootInfo(controller.getName());
        info.setBootingState();
        _bootErrorTimer = 0;
        _lastErrorTime = 0;
        _bootStates.put(controller.getName(), info);
    }

    @Override
    public void onInitialize(final Controller controller) {
        try {
            controller.onInitialize();
        } catch (RuntimeException ex) {
            // rethrows the exception after updating the boot state
            handleInitializeException(controller, ex);
        }
    }

    @Override
    public void afterInitialize(final Controller controller) {
        controller.afterInitialize();
        setControllerBootStateInternal(controller, controller.getSystemState());
    }

    @Override
    public void onEvent(final Controller controller, final String event, final Message eventMessage) {

        // Event names are compared case-insensitively; other events are ignored, while Shutdown is
        // recorded on the calling thread.
        if (event.equalsIgnoreCase("Shutdown")) {
            setControllerBootStateInternal(controller, new ControllerBootInfo(controller.getName(),
                    ControllerBootState.Shutdown, ControllerBootErrorReason.None, ""));
        } else if (event.equalsIgnoreCase("SystemState")) {
            _eventWorker.execute(new Runnable() {

                @Override
                public void run() {
                    setControllerBootStateInternal(controller, controller.getSystemState());
                }

            });
        } else if (event.equalsIgnoreCase("CompoundState")) {
            _eventWorker.execute(new Runnable() {

                @Override
                public void run() {
                    setControllerBootStateInternal(controller, controller.getSystemState());
                }

            });
        }

    }

    private void setControllerBootStateInternal(final Controller contr, final ControllerBootInfo info) {
        final ControllerBootInfo currentInfo = _bootStates.get(contr.getName());
        // An unchanged record produces no event, so repeated identical state reports stay silent.
        if (!info.equals(currentInfo)) {
            _bootStates.put(contr.getName(), info);
            fireControllerBootStateChanged(contr);
        }
    }

    protected void fireControllerBootStateChanged(final Controller contr) {
        LOG.debug("Sending Event: {}", _bootStates.get(contr.getName()));
        _bootStateEventWorker.execute(new Runnable() {

            @Override
            public void run() {

                // Listeners get only the controller and read its state through the getters here.
                for (final IControllerBootStateListener listener : _stateListener) {
                    try {
                        listener.controllerBootStateChanged(contr);
                    } catch (final Exception ex) {
                        LOG.warn("Exception by sending emergency stop change to: " + listener, ex);
                    }
                }
            }

        });

    }

    @Override
    public void initializationError(Controller controller, RuntimeException ex) {
        // The exception message becomes the details text of the StartupFailed record.
        setControllerBootStateInternal(controller, new ControllerBootInfo(controller.getName(),
                ControllerBootState.StartupFailed,
                ControllerBootErrorReason.UnexpectedExceptionWhileInitialization, ex.getMessage()));
    }

    private void handleInitializeException(Controller controller, RuntimeException ex) {
        ControllerBootInfo info = new ControllerBootInfo(controller.getName());
        // A Sunrise exception that asks for a state change sets the state directly: reason None
        // keeps booting, and any other reason becomes an error carrying the exception message.
        if (ex instanceof SunriseConnectionException && ((SunriseConnectionException)ex).isChangeControllerState()) {
            SunriseConnectionException sunriseException = (SunriseConnectionException)ex;
            if (sunriseException.getBootErrorReason() != ControllerBootErrorReason.None) {
                info.setErrorState(sunriseException.getBootErrorReason(), ex.getMessage());
            } else {
                info.setBootingState();
            }
        } else {
            // The check happens before the new gap is added. Failures at 0, 10000, 25000 and 40000
            // ms leave the timer at 0, 10000, 25000 and 40000, all still booting; a failure at
            // 50000 sees 40000 ≥ 30000 and records SunriseConnectionTimeout.
            if (_bootErrorTimer < _bootErrorMaxTime) {
                // The first failure has no earlier time to measure from, so it adds nothing.
                if (_lastErrorTime > 0) {
                    _bootErrorTimer += (int)(System.currentTimeMillis() - _lastErrorTime);
                }
                info.setBootingState();
                LOG.info("BootErrorTimer increased, new value is now {} ms maximum is {} ms.", _bootErrorTimer,
                        _bootErrorMaxTime);
            } else {
                info.setErrorState(ControllerBootErrorReason.SunriseConnectionTimeout, "");
            }
            // This is set in both branches, so the next gap is measured from this failure.
            _lastErrorTime = System.currentTimeMillis();
        }
        setControllerBootStateInternal(controller, info);
        // The exception is rethrown after the state is stored, so the caller still sees the
        // failure.
        throw ex;
    }

    public ControllerBootState getBootState(Controller controller) {
        return _bootStates.get(controller.getName()).getState();
    }

    public ControllerBootInfo getBootInfo(Controller controller) {
        return _bootStates.get(controller.getName());
    }

    public String getBootErrorDetails(Controller controller) {
        return _bootStates.get(controller.getName()).getDetails();
    }

    /**
     * This applies from the next failure check on and does not reset the accumulated timer.
     */
    public void setBootErrorTimeout(int value) {
        _bootErrorMaxTime = value;
    }
}
