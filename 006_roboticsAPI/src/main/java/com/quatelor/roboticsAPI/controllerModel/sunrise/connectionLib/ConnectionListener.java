/*
 * Receives messages from a Connection on one background thread and handles them on one or more
 * other threads through a shared bounded queue. The ConnectionReceiver fills the queue and
 * HandlingWorkers take from it, each calling the same IMessageHandler. Construction starts all
 * threads at once, and dispose stops the receiver first and then the workers. Disposing also
 * disposes the underlying Connection through the receiver.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides functionality for asynchronously processing messages from a Connection.
 * 
 */
public class ConnectionListener {
	private static final Logger LOG = LoggerFactory.getLogger(ConnectionListener.class);

	/**
	 * Not final because dispose sets it to null, which isConnected reads as disconnected.
	 */
	private ConnectionReceiver _receiveWorker;
	private final List<HandlingWorker> _handleWorkers;

	/**
	 * Creates a new connection processor for the given connection using the given message handler and a single message
	 * handling thread.
	 * 
	 * @param inChannel
	 *            Connection to use for receiving messages.
	 * @param handler
	 *            Message handler for the messages.
	 */
	public ConnectionListener(final Connection inChannel, final IMessageHandler handler) {
		this(inChannel, handler, 1);
	}

	/**
	 * Creates a new connection processor for the given connection using the given message handler and the given number
	 * of message handling threads.
	 * 
	 * @param inChannel
	 *            Connection to use for receiving messages.
	 * @param handler
	 *            Message handler for the messages.
	 * @param workerCount
	 *            Number of worker threads for handling the received message. Must be at least 1.
	 */
	public ConnectionListener(final Connection inChannel, final IMessageHandler handler, final int workerCount) {
		if (inChannel == null) {
			throw new IllegalArgumentException("inChannel is null");
		}

		if (handler == null) {
			throw new IllegalArgumentException("handler is null");
		}

		if (workerCount < 1) {
			throw new IllegalArgumentException("workerCount must be at least 1");
		}

		// Capacity 300 is shared by all workers; when it is full, the receiver drops new messages
		// instead of waiting.
		final BlockingQueue<Message> messageQueue = new ArrayBlockingQueue<Message>(300);

		_handleWorkers = new ArrayList<HandlingWorker>(workerCount);
		// Workers are started before the receiver, so any message the receiver enqueues already
		// has a thread waiting to take it.
		for (int i = 0; i < workerCount; i++) {
			final HandlingWorker handleWorker = new HandlingWorker(handler, messageQueue);
			handleWorker.start();
			_handleWorkers.add(handleWorker);
		}

		_receiveWorker = new ConnectionReceiver(messageQueue, inChannel, handler);
		_receiveWorker.start();
	}

	/**
	 * Disposes all threads and releases all resources used by this ConnectionListener.
	 */
	public void dispose() {
		// The receiver stops first so nothing new is enqueued while workers are interrupted;
		// messages still queued at that point are never handled.
		tryCloseReceiveWorker();
		tryCloseHandleWorkers();
	}

	private void tryCloseReceiveWorker() {
		try {
			if (_receiveWorker != null) {
				_receiveWorker.dispose();
			}
		} catch (Exception ex) {
			LOG.warn("Error disposing ReceiverWorker.", ex);
		} finally {
			// Cleared even if dispose throws, so isConnected reports false afterwards and a second
			// dispose skips the receiver.
			_receiveWorker = null;
		}
	}

	private void tryCloseHandleWorkers() {
		for (HandlingWorker worker : _handleWorkers) {
			tryCloseHandleWorker(worker);
		}

		// Emptying the list makes a repeated dispose a no-op for the workers.
		_handleWorkers.clear();
	}

	private void tryCloseHandleWorker(HandlingWorker worker) {
		try {
			worker.dispose();
		} catch (final RuntimeException ex) {
			LOG.warn("Error disposing message handling worker.", ex);
		}
	}

	/**
	 * Returns whether this ConnectionListener is currently active and can receive messages from the associated
	 * Connection.
	 * 
	 * @return True if this ConnectionListener is currently active and can receive messages, false otherwise.
	 */
	public boolean isConnected() {
		return _receiveWorker != null && _receiveWorker.isConnected();
	}
}
