package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.ThreadUtil;

/**
 * Cleaner runnable which is used to clean the request heap.
 * 
 */
public class IpcConnectionCleanerRunnable implements Runnable {
	private IIpcConnectionAdmin _connection;

	private final int _workCycleMs = 200;

	private final long _maxTimeInRequestHeap = 5000;

	/**
	 * Constructor:
	 * 
	 * @param connection
	 */
	public IpcConnectionCleanerRunnable(IIpcConnectionAdmin connection) {
		this._connection = connection;
	}

	@Override
	public void run() {

		try {
			while (!Thread.currentThread().isInterrupted()) {
				// cleaning the request heap
				_connection.cleanRequestHeap(_maxTimeInRequestHeap);

				// slow down loop execution
				try {
					for (int i = 0; i < _workCycleMs; i++) {
						ThreadUtil.milliSleep(1);

						if (Thread.currentThread().isInterrupted()) {
							break;
						}
					}
				} catch (ThreadInterruptedException e) {
					// do nothing, just continue loop and evaluate
					// breaking conditions
				}
			}
		} catch (ThreadInterruptedException e1) {
			// do nothing, just break thread
		}
	}
}
