package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * Native methods for accessing AfLocal sockets.
 * 
 */
public final class AfLocalNativeMethods
{
	private AfLocalNativeMethods()
	{

	}

	/**
	 * Send a message over a socket
	 * 
	 * @param socket
	 * @param message
	 *            the message send
	 * @param messageLengthIn
	 *            the maximum number of bytes to send from the message buffer
	 * @return
	 *         number of sent bytes or <0 in case of an error
	 */
	public static native int sendMessageOverSocket(int socket, byte[] message, int messageLengthIn);

	/**
	 * Receive a message from a socket
	 * 
	 * @param socket
	 * @param message
	 *            the received message
	 * @return
	 *         number of received bytes or <0 in case of an error
	 */
	public static native int receiveMessageFromSocket(int socket, byte[] message);

	public static native int openServerSocket();

	public static native int closeSocket(int socketDescriptor);

	public static native int acceptClient(int socketDescriptor);

	public static native String getSocketAddress(int socketDescriptor);

	public static native int openClientSocket();

	public static native int connectSocket(int clientSocket, String address);

	public static native int setSocketTimeout(int socket, int timeout);

}
