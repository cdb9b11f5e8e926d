package com.quatelor.common.events;

/**
 * Marker interface of every listener that an {@link EventProvider} notifies.
 */
public interface IEventListener
{
}
