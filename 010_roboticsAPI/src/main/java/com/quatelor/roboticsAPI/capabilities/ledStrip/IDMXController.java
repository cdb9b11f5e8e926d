/*
 * Connect, check, write byte commands to, and disconnect a DMX controller.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip;

public interface IDMXController {
	
	public boolean connect();
	
	public boolean isConnected();
	
	public boolean write(byte[] command);
	
	public void disconnect();
	
}
