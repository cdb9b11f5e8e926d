package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.ThreadUtil;

/**
 * Runnable which is used to publish and subscribe with the mrms.
 * 
 */
public class IpcConnectionRunnable implements Runnable {
	private IIpcConnectionAdmin _connection;

	/**
	 * Constructor:
	 * 
	 * @param connection
	 */
	public IpcConnectionRunnable(IIpcConnectionAdmin connection) {
		this._connection = connection;
	}

	@Override
	public void run() {

		try {
			while (!Thread.currentThread().isInterrupted()) {
				// (re)connecting if necessary
				if (!_connection.isConnected()) {
					// connect to mrms
					_connection.connect();

					// subscribe message handler
					if (_connection.isConnected()) {
						_connection.subscribeMsgHandlers();
					}

					// define ipc messages
					_connection.defineMsgs();
				}

				// publish messages
				_connection.publish();

				// wait
				ThreadUtil.milliSleep(10);

				// listen
				_connection.listen(1);
			}
		} catch (ThreadInterruptedException e1) {
			// do nothing, just break thread
		}
	}
}
