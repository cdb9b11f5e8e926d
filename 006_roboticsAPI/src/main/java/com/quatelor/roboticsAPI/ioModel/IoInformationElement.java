/*
 * Mutable pair of an I/O name and its connection flag; the boolean scan in
 * IOGroupDescriptionParser creates one per matching BOOL item and collects them per group.
 */
package com.quatelor.roboticsAPI.ioModel;

/**
 * Helper class, which contains information of a single {@link AbstractIO}.
 * Each information Element will then be aggregate by a {@link GroupedIOInformation}
 */
public class IoInformationElement {

	private String _ioName;

	private boolean _isConnected;

	public String getIoName() {
		return _ioName;
	}

	public void setIoName(String ioName) {
		this._ioName = ioName;
	}

	public boolean isConnected() {
		return _isConnected;
	}

	public void setConnected(boolean isConnected) {
		this._isConnected = isConnected;
	}

	public IoInformationElement(String ioName, boolean isConnected) {
		this._ioName = ioName;
		this._isConnected = isConnected;
	}
}
