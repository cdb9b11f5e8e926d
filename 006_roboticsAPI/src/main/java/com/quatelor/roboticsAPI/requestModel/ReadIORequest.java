package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.ioModel.IOTypes;

/**
 * Request to read value of an input or output.
 * 
 */
public class ReadIORequest extends AbstractRequest {

	private String _ioGroupName;
	private String _ioName;
	private boolean _isOutput;
	private IOTypes _ioType;
	private Number _result;
	private int _bitSize;

	/**
	 * Constructor for read input / output request.
	 * 
	 * @param ioGroup  The name of the input or output group.
	 * @param ioName  The name of the input or output.
	 * @param isOutput  Determines if the respective IO is an output.
	 * @param ioType  The type of the input or output.
	 * @param bitSize  The bit size of the respective input or output.
	 */
	public ReadIORequest(final String ioGroup, final String ioName, final boolean isOutput,
			final IOTypes ioType, final int bitSize) {
		this._ioGroupName = ioGroup;
		this._ioName = ioName;
		this._isOutput = isOutput;
		this._ioType = ioType;
		this._bitSize = bitSize;
	}

	@Override
	public Number getResult() {
		return this._result;
	}

	@Override
	public boolean hasResult() {
		return this._result != null;
	}

	public String getIOGroupName() {
		return this._ioGroupName;
	}

	public String getIOName() {
		return this._ioName;
	}

	public boolean isOutput() {
		return this._isOutput;
	}

	public int getBitSize() {
		return this._bitSize;
	}

	public IOTypes getIOType() {
		return this._ioType;
	}

	public void setResult(final Number result) {
		this._result = result;
	}
}
