package com.quatelor.roboticsAPI.publishing.proxy.ncf;

import com.quatelor.common.InbandBlobInputStream;
import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.SessionHandshakeException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ExceptionResponseMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.GetFileDetailsCommand;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.GetFileDetailsResponseMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.SessionHandshakeMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.StartFileTransferAsyncCommand;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.AbstractMessageReader;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.AbstractMessageWriter;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.SerializationException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONMessageReader;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONMessageWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session Class Handles file receiving from server using pure network
 * connection.
 * 
 */
public class FileReceiverSession implements IContractProvider {
	private Socket _socket;
	private AbstractMessageWriter _writer;
	private FileOutputStream _fileWriter;
	private UUID _id;

	private static final Logger LOG = LoggerFactory
			.getLogger(FileReceiverSession.class);

	/**
	 * Initializes a new instance of the FileReceiverSession class. Tries to
	 * connect the Server.
	 * 
	 * @param host
	 *            The ip adress of the host.
	 * @param port
	 *            The port the host listens to.
	 * @throws IOException
	 *             The connection failed.
	 */
	public FileReceiverSession(final String host, final int port)
			throws IOException {
		if (host == null || host.length() == 0) {
			throw new IllegalArgumentException("host is null");
		}
		if (port < 0) {
			throw new IllegalArgumentException("port is lower zero");
		}

		_socket = new Socket(host, port);

		boolean connected = false;
		try {
			_socket.setSoTimeout(2000);
			_socket.setKeepAlive(true);
			_writer = new JSONMessageWriter(_socket.getOutputStream());

			AbstractMessageReader reader = new JSONMessageReader(
					_socket.getInputStream(), true);
			sessionHandshake(reader);
			connected = true;
		} finally {
			if (!connected) {
				try {
					_socket.close();
				} catch (IOException e) {
					LOG.warn("Closing Socket failed.", e);
				}
			}
		}
	}

	/**
	 * Does the handshaking with the server. Throws an exception if this fails.
	 * 
	 * @param reader
	 *            The inbound stream.
	 * @throws SessionHandshakeException
	 *             The handshaking failed.
	 */
	private void sessionHandshake(final AbstractMessageReader reader)
			throws SessionHandshakeException {
		try {
			AbstractMessageBase msg = reader.read(this);

			if (!(msg instanceof SessionHandshakeMessage)) {
				throw new SessionHandshakeException(
						"Unknown handshake request received.");
			}

			SessionHandshakeMessage handshakeMessage = (SessionHandshakeMessage) msg;
			_id = handshakeMessage.getSessionId();

			// send to ack
			handshakeMessage = new SessionHandshakeMessage("Session", _id);
			_writer.write(handshakeMessage, this);
		} catch (Exception e) {
			throw new SessionHandshakeException("Session handshake failed!", e);
		}
	}

	/**
	 * This method allows the transfer of a file from server to client.
	 * 
	 * @param sourceFile
	 *            The path of the file, within the server device.
	 * @param destinationFile
	 *            The destination of the file, on the client.
	 * @param contract
	 *            The name of the servicecontract the file belongs to.
	 * @param publishedServiceName
	 *            The published service name the file belongs to.
	 * @throws FileNotFoundException
	 *             Thrown if destination file could not be created.
	 */
	public void copyServerFile(final String sourceFile,
			final File destinationFile, final ServiceContract contract,
			final String publishedServiceName) throws FileNotFoundException {
		long fileSize = 0;
		long fileDate = 0;

		try {
			_writer.write(
					new GetFileDetailsCommand(contract.getContractName(),
							publishedServiceName, sourceFile), this);
		} catch (IOException e) {
			throw new CommandException("Sending GetFileDetailsCommand failed", e);
		} catch (SerializationException e) {
			throw new CommandException("Serializing GetFileDetailsCommand failed",
					e);
		}

		try {
			JSONMessageReader msgReader = new JSONMessageReader(_socket.getInputStream(), true);
			AbstractMessageBase response = msgReader.read(this); 
			if (!(response instanceof GetFileDetailsResponseMessage)) {
				if (response instanceof ExceptionResponseMessage) {
					throw new CommandException(
							((ExceptionResponseMessage) response)
									.getExceptionMessage());
				}
				throw new CommandException(
						"Received unknown response message");
			}
			fileSize = ((GetFileDetailsResponseMessage) response).getFilesize();
			fileDate = ((GetFileDetailsResponseMessage) response).getFiledate();
		} catch (IOException e) {
			throw new CommandException("Receiving GetFileDetailsResponseMessage failed", e);
		} catch (SerializationException e) {
			throw new CommandException("Deserializing GetFileDetailsResponseMessage failed", e);
		}

		int receivedCount = 0;

		// create output stream
		_fileWriter = new java.io.FileOutputStream(destinationFile);

		try {
			InbandBlobInputStream input = new InbandBlobInputStream(
					_socket.getInputStream());

			// send file transfer initialization message
			_writer.write(new StartFileTransferAsyncCommand(sourceFile), this);

			byte[] buffer = new byte[4096];

			try {
				int len;

				while ((len = input.read(buffer)) > -1) {
					// write bytes to file system
					receivedCount += len;
					_fileWriter.write(buffer, 0, len);
				}

				_fileWriter.flush();

				LOG.info("Received file " + destinationFile.getAbsolutePath()
						+ " (" + receivedCount + " bytes)");
			} catch (IOException e) {
				LOG.error("Error receiving file " + sourceFile, e);
			} finally {
				try {
					input.close();
					input = null;
				} finally {
					_fileWriter.flush();
					_fileWriter.close();
				}
			}
		} catch (IOException e) {
			closeFileWriter();
			throw new CommandException("Receiving file failed", e);
		} catch (SerializationException serializationException) {
			closeFileWriter();
			LOG.error("Could not serialize file transfer initialization message: "
					+ serializationException.getMessage()
					+ "\n"
					+ Arrays.toString(serializationException.getStackTrace()));
			throw new CommandException(
					"Serialization of file transfer initialization message failed.");
			
		}
		
		// check if size of received file is equals the size on server:
		if (receivedCount != fileSize) {
			throw new CommandException("Received file '" + destinationFile.getAbsolutePath() + "' was corrupted during file transfer. " +
									   "File size does not match file size on server.");
		}
		
		// set the date of the destination file the same as on server:
		boolean dateSuccessFullySet = destinationFile.setLastModified(fileDate);
		if (!dateSuccessFullySet) {
			LOG.warn("Setting the last modification date for file '" + destinationFile.getAbsolutePath() + "' failed.");
		}
	}

	private void closeFileWriter() {
		try {
			_fileWriter.close();
		} catch (IOException e) {
			LOG.warn("Closing file failed.", e);
		}
	}

	@Override
	public ServiceContract getServiceContract(final String contractName)
			throws ContractException {
		return null;
	}

	/**
	 * Disposes the FileReceiverSession.
	 */
	public void dispose() {
		// Close the Socket if it was created
		if (_socket != null) {
			try {
				_socket.shutdownOutput();
				_socket.close();
			} catch (IOException e) {
				LOG.warn("Closing Socket failed.", e);
			} finally {
				_socket = null;
			}
		}
		_writer = null;
	}
}
