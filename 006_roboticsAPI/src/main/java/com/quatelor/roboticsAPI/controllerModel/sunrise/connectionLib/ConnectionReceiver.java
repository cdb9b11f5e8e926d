/*
 * Runs a daemon thread that repeatedly receives from a Connection and adds each message to the
 * queue shared with the HandlingWorkers. A full queue drops the message with a warning instead of
 * blocking receipt. A ConnectionLostException ends the loop and notifies the handler. start may be
 * called only once, and dispose stops the loop, disposes the connection and waits briefly for the
 * thread.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.UnhandledExceptionHandler;

import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Waits for receiving messages on a connection and puts the message on a message queue for processing.
 * 
 */
class ConnectionReceiver implements Runnable {
	private static final Logger LOG = LoggerFactory.getLogger(ConnectionReceiver.class);

	private final BlockingQueue<Message> _messageQueue;
	private final Connection _inChannel;

	private Thread _runningThread;
	/**
	 * Volatile so that dispose, called on another thread, is seen by the loop in run.
	 */
	private volatile boolean _running = true;
	private final IMessageHandler _handler;

	/**
	 * Creates a new receiver worker that will receive the messages on the specified connection. These messages will be
	 * put on the message queue for processing.
	 * 
	 * @param messageQueue
	 *            Message queue for enqueuing messages.
	 * @param inChannel
	 *            Channel to use for receiving messages.
	 * @param handler
	 *            The handler used to indicate lost connections.
	 */
	ConnectionReceiver(final BlockingQueue<Message> messageQueue, final Connection inChannel,
			final IMessageHandler handler) {
		if (messageQueue == null) {
			throw new IllegalArgumentException("messageQueue is null");
		}

		if (inChannel == null) {
			throw new IllegalArgumentException("inChannel is null");
		}

		if (handler == null) {
			throw new IllegalArgumentException("handler is null");
		}

		_inChannel = inChannel;
		_messageQueue = messageQueue;
		_handler = handler;
	}

	@Override
	public void run() {
		try {
			while (_running) {
				Message message = _inChannel.receive();
				// A null result means nothing arrived, so the loop checks _running and receives
				// again.
				if (message == null) {
					continue;
				}

				try {
					// add rather than put, so a full queue throws IllegalStateException instead of
					// stalling the receive thread.
					_messageQueue.add(message);
				} catch (IllegalStateException ise) {
					LOG.warn("Unable to process message, processing queue is full. Message ignored: " + message);
					continue;
				}
			}
		} catch (final ConnectionLostException ex) {
			// Called once, after which the thread ends; other runtime exceptions skip this and
			// reach the UnhandledExceptionHandler instead.
			_handler.connectionLost();
		}
	}

	void start() {
		// Fails on a second call, and also after dispose, because _running is then false.
		if (_runningThread == null && _running) {
			_runningThread = new Thread(this);
			_runningThread.setName("Connection Receiver worker");
			_runningThread.setDaemon(true);
			_runningThread.setUncaughtExceptionHandler(new UnhandledExceptionHandler());
			_runningThread.start();
		} else {
			throw new IllegalStateException("receiver can only be started once");
		}
	}

	/**
	 * Disposes the threads and releases the resources used by this receiver worker.
	 */
	public void dispose() {
		if (_running) {
			_running = false;

			try {
				// The connection is disposed before joining because the thread may be blocked
				// inside receive and only checks _running between messages; join waits at most
				// 1000 ms.
				_inChannel.dispose();
				_runningThread.join(1000);
			} catch (final InterruptedException ex) {
				// Restores the interrupt flag so the caller still sees the interruption.
				Thread.currentThread().interrupt();
			} finally {
				_runningThread = null;
			}
		}
	}

	/**
	 * Returns whether we are currently connected.
	 * 
	 * @return True if the underlying connection is initialized, false otherwise.
	 */
	public boolean isConnected() {
		return _inChannel.isInitialized();
	}
}
