package com.quatelor.common.events;

/**
 * Delivers one notification to one listener; {@link EventProvider} calls it once per registered listener.
 *
 * @param <L> the listener type
 */
public interface IEventCaller<L extends IEventListener>
{
    void callFor(L listener);
}
