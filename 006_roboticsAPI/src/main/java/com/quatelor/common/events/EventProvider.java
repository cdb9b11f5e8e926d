package com.quatelor.common.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.quatelor.common.NamedThreadFactory;

/**
 * Keeps a thread-safe list of listeners and notifies them either on the calling thread (sync) or on an event
 * worker (async). A listener that throws is logged and does not keep the others from being notified.
 *
 * @param <L> the listener type
 */
public class EventProvider<L extends IEventListener>
{
    private static final Logger LOG = LoggerFactory.getLogger(EventProvider.class);

    private final List<L> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService ownWorker;
    private volatile ExecutorService eventWorker;

    /**
     * @param eventWorker executor for asynchronous notifications; may be {@code null}, then asynchronous calls are
     *            delivered synchronously until {@link #setEventWorker(ExecutorService)} supplies one. The provider
     *            never shuts this executor down.
     */
    public EventProvider(ExecutorService eventWorker)
    {
        this.ownWorker = null;
        this.eventWorker = eventWorker;
    }

    /**
     * Creates a provider that owns a single daemon worker thread of the given name; {@link #dispose()} stops it.
     */
    public EventProvider(String workerName)
    {
        this.ownWorker = Executors.newSingleThreadExecutor(new NamedThreadFactory(workerName, true));
        this.eventWorker = ownWorker;
    }

    public void setEventWorker(ExecutorService eventWorker)
    {
        this.eventWorker = eventWorker;
    }

    public void addListener(L listener)
    {
        listeners.add(listener);
    }

    public void removeListener(L listener)
    {
        listeners.remove(listener);
    }

    public void clearListeners()
    {
        listeners.clear();
    }

    /** Calls {@code caller} for every registered listener, in registration order, on the calling thread. */
    public void callListenersSync(IEventCaller<L> caller)
    {
        for (L listener : listeners)
        {
            try
            {
                caller.callFor(listener);
            }
            catch (RuntimeException e)
            {
                LOG.error("Listener {} failed to handle an event", listener, e);
            }
        }
    }

    /**
     * Hands the notification to the event worker, where all listeners are called later; without a worker it is
     * delivered synchronously. Notifications given to a worker that has already been shut down are dropped.
     */
    public void callListenersAsync(final IEventCaller<L> caller)
    {
        ExecutorService worker = eventWorker;
        if (worker == null)
        {
            callListenersSync(caller);
            return;
        }
        try
        {
            worker.execute(() -> callListenersSync(caller));
        }
        catch (RejectedExecutionException e)
        {
            LOG.debug("Event dropped, the event worker has been shut down", e);
        }
    }

    /** Removes all listeners and stops the worker thread if this provider created it. */
    public void dispose()
    {
        listeners.clear();
        if (ownWorker != null)
        {
            ownWorker.shutdown();
        }
    }
}
