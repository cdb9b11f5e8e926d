/*
 * Runs one daemon thread that takes messages from the queue shared with ConnectionReceiver and
 * passes each to the handler. Several workers may share one queue, so each message is handled by
 * exactly one of them. start may be called once, and dispose interrupts the thread and waits up to
 * one second, leaving queued messages unhandled.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.UnhandledExceptionHandler;

import java.util.concurrent.BlockingQueue;

/**
 * Provides functionality to dedicate one specific thread to the processing of messages taken from a message queue.
 * This avoids the receiving side waiting for a slow message handler.
 * 
 */
public class HandlingWorker implements Runnable {
	private final IMessageHandler _handler;
	private Thread _runningThread;
	private final BlockingQueue<Message> _messageQueue;

	/**
	 * Volatile so that dispose on another thread stops the loop after the current message.
	 */
	private volatile boolean _running = true;

	/**
	 * Creates a new class that processes messages using the specified handler.
	 * 
	 * @param handler
	 *            Handler to use for all messages. Must not be null.
	 * @param messageQueue
	 *            Message queue for dequeuing messages. Must not be null.
	 */
	HandlingWorker(final IMessageHandler handler, final BlockingQueue<Message> messageQueue) {
		if (handler == null) {
			throw new IllegalArgumentException("handler is null");
		}

		if (messageQueue == null) {
			throw new IllegalArgumentException("messageQueue is null");
		}

		_handler = handler;
		_messageQueue = messageQueue;
	}

	@Override
	public void run() {
		try {
			while (_running) {
				// Blocks until a message is available; the interrupt from dispose ends the wait
				// with InterruptedException.
				final Message message = _messageQueue.take();
				if (message != null) {
					// An exception from the handler is not caught here, so it ends this worker's
					// thread and reaches the UnhandledExceptionHandler, while the other workers
					// keep running.
					_handler.handleMessage(message);
				}
			}
		} catch (InterruptedException ex) {
			// accept that someone interrupts the worker
		}
	}

	void start() {
		// A second call throws, as does a call after dispose has cleared _running.
		if (_runningThread == null && _running) {
			_runningThread = new Thread(this);
			_runningThread.setName("Message Handling worker");
			_runningThread.setDaemon(true);
			_runningThread.setUncaughtExceptionHandler(new UnhandledExceptionHandler());
			_runningThread.start();
		} else {
			throw new IllegalStateException("handler can only be started once");
		}
	}

	/**
	 * Disposes the worker thread and releases all resources used by this class. If there are currently messages queued,
	 * those will not be processed any more.
	 */
	public void dispose() {
		if (_running) {
			_running = false;

			try {
				// The interrupt is needed to wake a thread blocked in take, since _running is only
				// checked between messages.
				if (_runningThread != null) {
					_runningThread.interrupt();
					_runningThread.join(1000);
				}
			} catch (final InterruptedException ex) {

				// Restores the caller's interrupt flag after an interrupted join.
				Thread.currentThread().interrupt();
			} finally {
				_runningThread = null;
			}
		}
	}
}
