package com.quatelor.roboticsAPI.publishing.server.ncf;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.MethodContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodExceptionNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodSubscribeCommand;
import com.quatelor.roboticsAPI.publishing.server.AbstractServiceBase;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The worker does the busy waiting for an updated method result.
 */
public class MethodPoller extends TimerTask {
    /** The notification message */
    private final ServiceMethodSubscribeCommand _message;
    /** The contract */
    private final MethodContract _contract;
    /** The calling service */
    private final AbstractServiceBase _serviceInstance;
    /** The calling session */
    private final Session _session;
    /** Has this poller a previous result? */
    private boolean _hasResult = false;
    /** The last returned poller result */
    private Object _lastResult = null;

    /** Logging */
    private static final Logger LOG = LoggerFactory.getLogger(MethodPoller.class);

    /**
     * Initializes the result poller.
     * 
     * @param contract
     *            The contract of the method that is polled, must provide a return value
     * @param message
     *            The notification describing the polled result
     * @param session
     *            The calling session
     */
    protected MethodPoller(MethodContract contract, ServiceMethodSubscribeCommand message, Session session) {
        assert contract != null;
        assert message != null;
        assert contract.hasReturnValue();
        assert session != null;

        this._contract = contract;
        this._message = message;
        this._session = session;
        this._serviceInstance = session.getHostingTechnology().getEngine().getService(message.getPublishedServiceName());
        if (this._serviceInstance == null) {
            throw new IllegalStateException("Service instance is null: " + message.getPublishedServiceName());
        }
    }

    @Override
    public void run() {
        AbstractServiceNotification answer = null;
        boolean cancel = false;
        try {
            Object result = this._contract.invoke(this._serviceInstance, this._message.getArguments());

            if (!this._hasResult || !CommonUtil.objectEquals(this._lastResult, result)) {
                // Update publishing
                this._hasResult = true;
                this._lastResult = result;

                answer = new ServiceMethodNotification(this._message, result);
            }
        } catch (Exception ex) {
            LOG.warn(ex.getMessage(), ex);
            answer = new ServiceMethodExceptionNotification(this._message, ex);
            cancel = true;
        }

        if (answer != null) {
            if (!this._session.sendMessageResponse(answer)) {
                LOG.error("Sending notification with ID " + answer.getCallId() + " failed");
                cancel = true;
            }
        }

        if (cancel) {
            this._session.unsubscribeMethodResult(this._message);
        }
    }

    /**
     * Disposes this MethodPoller instance.
     * 
     * Must always be called for a created MethodPoller instance to prevent
     * resource leaks.
     */
    protected void dispose() {
        // Simply cancel the underlying TimerTask object.
        cancel();
    }
}
