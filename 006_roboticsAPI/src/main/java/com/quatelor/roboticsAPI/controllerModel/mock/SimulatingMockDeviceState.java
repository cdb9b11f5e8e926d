/*
 * Reports each device's joint position as an XML datagram over UDP to a simulation host.
 * onDeviceChanged hands the name and position to sendData, which copies the XML into a shared
 * 1024-byte buffer sent by one pre-built packet.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimulatingMockDeviceState extends MockDeviceState {
	private static final Logger LOG = LoggerFactory.getLogger(SimulatingMockDeviceState.class);
	private DatagramSocket _socket;
	private DatagramPacket _packet;
	private final byte[] _buffer = new byte[1024];

	public SimulatingMockDeviceState(String serverIP, int serverPort) {
		try {
			_packet = new DatagramPacket(_buffer, _buffer.length);
			// Binds any free local port and connects to the host; on failure the half-built socket
			// is closed and construction fails with IllegalStateException.
			_socket = new DatagramSocket(0);
			_socket.connect(InetAddress.getByName(serverIP), serverPort);
		} catch (Exception ex) {
			_packet = null;
			if (_socket != null) {
				_socket.close();
			}
			_socket = null;
			throw new IllegalStateException("Could not start Mock simulation sender", ex);
		}
	}

	private String createXmlContent(String name, JointPosition pos) {
		final StringBuilder buff = new StringBuilder(1000);
		buff.append("<device><name>").append(name).append("</name>");
		for (int i = 0; i < pos.getAxisCount(); i++) {
			buff.append("<property>");
			buff.append("<name>Joint_").append(i + 1).append("</name>");
			// Angles go out in degrees, so a first joint at π/2 radians is written as Joint_1 with
			// value 90.0.
			buff.append("<value>").append(Math.toDegrees(pos.get(i))).append("</value>");
			buff.append("</property>");
		}
		buff.append("</device>");
		return buff.toString();
	}

	@Override
	protected void onDeviceChanged(Device device, JointPosition jPos) {
		if (jPos == null) {
			return;
		}
		sendData(device.getName(), jPos);
	}

	/**
	 * Synchronized because every call shares _buffer and _packet. The buffer is zeroed so that no
	 * bytes from a longer earlier message remain, and every send carries the full buffer; send
	 * errors are only logged.
	 */
	private synchronized void sendData(String name, JointPosition pos) {
		if (_socket == null) {
			return;
		}
		final byte[] content = createXmlContent(name, pos).getBytes();
		Arrays.fill(_buffer, (byte) 0);
		System.arraycopy(content, 0, _buffer, 0, content.length);
		try {
			_socket.send(_packet);
		} catch (Exception ex) {
			LOG.info("{}", ex);
		}
	}
}
