package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.concurrent.IWaitToken;

import java.util.concurrent.TimeUnit;

/**
 * This class controls access to an area. Two kinds of access are supported. The gate can be opened and closed using
 * {@link #openGate()} and {@link #closeGate()}. Thus, the access to the area instance is controlled by using
 * {@link #enterArea()} and {@link #leaveArea()}. only a given number of threads can grant access to that area
 * instance. When this number is exceeded threads are blocked when requesting access (with {@link #enterArea()}).
 * 
 */
public interface IFencedArea {

    /**
     * Enumeration which represents the state of a gate.
     */
    public static enum GateState {
            //@formatter:off
            OPEN, 
            CLOSED
            //@formatter:on
    }

    void openGate();

    IWaitToken closeGate();

    void enterArea() throws InterruptedException;

    void leaveArea();

    void await(final GateState state) throws InterruptedException;

    boolean await(final GateState state, final long timeout, final TimeUnit unit) throws InterruptedException;

    boolean isGateClosed();

    void dispose();

}
