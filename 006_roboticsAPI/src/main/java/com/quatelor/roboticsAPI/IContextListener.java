package com.quatelor.roboticsAPI;

import com.quatelor.common.events.IEventListener;

/**
 * Interface to be informed if a {@link RoboticsAPIContext} is created or disposed.
 *
 */
public interface IContextListener extends IEventListener {
    /**
     * Informs that a new context is created.
     *
     * @param context
     *            the new context.
     */
    void contextCreated(RoboticsAPIContext context);

    /**
     * Informs that a context was disposed.
     *
     * @param context
     *            the disposed context.
     */
    void contextDisposed(RoboticsAPIContext context);
}
