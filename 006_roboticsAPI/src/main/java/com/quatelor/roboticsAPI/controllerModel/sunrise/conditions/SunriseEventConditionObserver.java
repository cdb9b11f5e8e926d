/*
 * The concrete observer that this package creates: it starts disabled and chooses its
 * EdgeListenerExecutor once, by listener type, in the constructor. The same executor is refilled
 * with each event's parameters before being queued. dispose stops the worker thread first and then
 * cancels the SPR runtime.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.IConditionListener;
import com.quatelor.roboticsAPI.conditionModel.IFallingEdgeListener;
import com.quatelor.roboticsAPI.conditionModel.IRisingEdgeListener;
import com.quatelor.roboticsAPI.conditionModel.NotificationType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConnection;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.Date;

public class SunriseEventConditionObserver extends SunriseConditionObserver {

    private EdgeListenerExecutor _listenerExecutor;

    SunriseEventConditionObserver(ICondition condition, NotificationType notificationType, IConditionListener listener, SPR spr) {
        super(condition, notificationType, listener, spr, false);
        setExecutor(listener);
    }

    private void setExecutor(IConditionListener listener) {

        // Rising is checked before falling, so a listener implementing both interfaces gets the
        // rising executor; any other listener gets the any-edge executor.
        if (listener instanceof IRisingEdgeListener) {
            _listenerExecutor = new RisingEdgeListenerExecutor(this);
        }
        else if (listener instanceof IFallingEdgeListener) {
            _listenerExecutor = new FallingEdgeListenerExecutor(this);
        }
        else {
            _listenerExecutor = new AnyEdgeListenerExecutor(this);
        }
    }

    /**
     * Returns the same executor instance on every call, overwriting the time, missed-event count
     * and value it holds.
     */
    protected EdgeListenerExecutor getAndFillExecutor(Message message, Date time, int missedEvents, boolean value) {
        _listenerExecutor.setExecutionParameters(missedEvents, time, value);
        return _listenerExecutor;
    }

    @Override
    public void dispose() {
        // The worker is shut down before the SPR runtime is canceled.
        super.dispose();

        // if the connection is broken, the observer spr is not closed on the controller
        SunriseConnection sunriseConnection = ((SunriseController) getCondition().getController()).getSunriseConnection();
        final boolean isConnected = (sunriseConnection != null && sunriseConnection.isConnected());
        // The connection state is passed to cancelOnExit, which is given false when the connection
        // is null or not connected.
        getSPR().getRuntime().cancelOnExit(isConnected);
    }
}
