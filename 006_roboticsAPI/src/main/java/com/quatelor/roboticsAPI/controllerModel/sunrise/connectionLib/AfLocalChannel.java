/*
 * Implements a Channel over AfLocal sockets, with all socket work done by AfLocalNativeMethods and
 * tracked through integer descriptors where -1 means none. A client uses setServerAddress then
 * initialize; a server uses openClientPort then acceptClient, which keeps only the accepted
 * socket. send and tryReceive require a connected client socket and share one message buffer.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.concurrent.TimeUnit;

/**
 * Class representing a connection channel using AfLocal sockets.
 * 
 */
public final class AfLocalChannel extends Channel
{
	/**
	 * Last timeout pushed to the socket; the initial -1 makes the first tryReceive always set it.
	 */
	private int _currentTimeoutMillis = -1;
	private String _address;
	private int _clientSocket = -1;
	private int _serverSocket = -1;
	/**
	 * One buffer serves both directions; _wrappedMessageBuffer views the same array, so
	 * serialization and parsing work directly on the bytes the native calls send or fill.
	 */
	private final byte[] _messageBuffer = new byte[10485760];
	private final FastByteBuffer _wrappedMessageBuffer = FastByteBuffer.wrap(_messageBuffer);

	@Override
	protected CommunicationMedium getMedium()
	{
		return CommunicationMedium.AfLocal;
	}

	@Override
	protected boolean isInitialized()
	{
		return _clientSocket >= 0;
	}

	@Override
	protected void openClientPort()
	{
		if (_serverSocket > 0)
		{
			throw new IllegalStateException("Already opened a client port");
		}

		_serverSocket = AfLocalNativeMethods.openServerSocket();
		if (_serverSocket < 0)
		{
			throw new IllegalStateException("Could not open server socket: " + _serverSocket);
		}
	}

	@Override
	protected void send(Message message)
	{
		if (_clientSocket < 0)
		{
			throw new IllegalStateException("channel is not connected");
		}
		int length = message.toByteBuffer(_wrappedMessageBuffer);
		if (length > _messageBuffer.length)
		{
			throw new IllegalArgumentException("Message is too big: " + length + ". Max length is "
					+ _messageBuffer.length);
		}
		int retVal = AfLocalNativeMethods.sendMessageOverSocket(_clientSocket, _messageBuffer, length);
		if (retVal < 0)
		{
			throw new IllegalStateException("Could not send message: " + retVal);
		}
	}

	@Override
	protected void setServerAddress(String address)
	{
		_address = address;
	}

	@Override
	protected Message tryReceive(int timeout, TimeUnit timeUnit)
	{
		if (_clientSocket < 0)
		{
			throw new IllegalStateException("channel is not connected");
		}
		// Example: tryReceive(2, SECONDS) gives 2000, which differs from -1 and is set; a second
		// call with the same timeout skips the native call.
		int timeoutMillis = (int) timeUnit.toMillis(timeout);
		if (_currentTimeoutMillis != timeoutMillis)
		{
			_currentTimeoutMillis = timeoutMillis;
			int retVal = AfLocalNativeMethods.setSocketTimeout(_clientSocket, _currentTimeoutMillis);
			if (retVal < 0)
			{
				throw new IllegalStateException("Could not set socket timeout: " + retVal);
			}
		}
		int retVal = AfLocalNativeMethods.receiveMessageFromSocket(_clientSocket, _messageBuffer);
		// A zero return from the native receive yields null rather than a message; negative values
		// throw.
		if (retVal == 0)
		{
			return null;
		}
		if (retVal < 0)
		{
			throw new IllegalStateException("Could not receive message: " + retVal);
		}
		return Message.fromByteBuffer(_wrappedMessageBuffer);
	}

	@Override
	protected void acceptClient()
	{
		if (_serverSocket < 0)
		{
			throw new IllegalStateException("No client port is opened.");
		}

		_clientSocket = AfLocalNativeMethods.acceptClient(_serverSocket);

		// The server socket is closed whether or not accept succeeded, so each openClientPort
		// allows one client.
		AfLocalNativeMethods.closeSocket(_serverSocket);

		_serverSocket = -1;

		if (_clientSocket < 0)
		{
			throw new IllegalStateException("Could not accept client socket");
		}
	}

	@Override
	protected void dispose()
	{
		if (_clientSocket < 0)
		{
			throw new IllegalStateException("channel is not connected");
		}
		AfLocalNativeMethods.closeSocket(_clientSocket);

		_clientSocket = -1;
		try
		{
			// After closing, the call blocks for 500 ms; an interrupt ends the wait early and
			// restores the thread's interrupt flag.
			Thread.sleep(500);
		}
		catch (final InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@Override
	protected String getAddress()
	{
		if (_clientSocket >= 0)
		{
			return AfLocalNativeMethods.getSocketAddress(_clientSocket);
		}
		else if (_serverSocket >= 0)
		{
			return AfLocalNativeMethods.getSocketAddress(_serverSocket);
		}
		else
		{
			return "";
		}
	}

	@Override
	protected void initialize()
	{
		// An already open client socket, whether from here or from acceptClient, makes this a
		// no-op.
		if (_clientSocket < 0)
		{
			if (_address == null)
			{
				throw new IllegalStateException(
						"Cannot create the channel in client mode because the host is not set (setServerAddress was not called)");
			}
			_clientSocket = AfLocalNativeMethods.openClientSocket();
			if (_clientSocket < 0)
			{
				throw new IllegalStateException("Could not open client socket: " + _clientSocket);
			}
			int retVal = AfLocalNativeMethods.connectSocket(_clientSocket, _address);
			if (retVal < 0)
			{
				// On a failed connect the socket is closed and reset, leaving isInitialized false
				// so a later call can retry.
				AfLocalNativeMethods.closeSocket(_clientSocket);
				_clientSocket = -1;
				throw new IllegalStateException("Could not connect client to server: " + retVal);
			}
		}
	}

}
