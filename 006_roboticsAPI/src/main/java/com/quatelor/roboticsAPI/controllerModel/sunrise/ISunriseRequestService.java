package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.concurrent.TimeUnit;

/**
 * This interface defines what you can receive data from a sunrise controller
 * 
 */
public interface ISunriseRequestService {

    /**
     * Sends synchronous SSR request to the controller behind this call. This call does not return until a response is
     * received or the default timeout expires.
     * 
     * @param request
     *            request to be sent.
     * @return the response (SOE).
     */
    Message sendSynchronousSSR(SSR request);

    /**
     * Sends synchronous SSR request to the controller behind this call. This call does not return until a response is
     * received or the timeout expires.
     * 
     * @param request
     *            request to send, not null.
     * @param timeout
     *            the timeout.
     * @param timeUnit
     *            the time unit, not null.
     * @return the response message.
     */
    Message sendSynchronousSSR(SSR request, int timeout, TimeUnit timeUnit);

    /**
     * Asynchronous message, with callback.
     * 
     * @param request
     *            to be sent.
     */
    void sendAsynchronousSSR(SSR request);

    /**
     * Sends a {@link SPR} as an System Service Request (SSR)
     * 
     * @param spr
     *            request.
     */
    void sendSPRAsSSR(SPR spr);

}
