package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.IOUtil;

/**
 * Request to write value to an input or output.
 * 
 */
public class WriteIORequest extends AbstractRequest {

	private boolean _succeeded;

	private String _ioGroupName;
	private String _ioName;
	private IOTypes _ioType;
	private Number _ioValue;
	private int _bitSize;

	/**
	 * Common constructor for write input / output requests.
	 * 
	 * @param ioGroup  The name of the input or output group.
	 * @param ioName  The name of the input or output.
	 * @param bitSize  The bit size of the respective input or output.
	 */
	private WriteIORequest(final String ioGroup, final String ioName, final int bitSize) {
		this._ioGroupName = ioGroup;
		this._ioName = ioName;
		this._bitSize = bitSize;
	}

	/**
	 * Writes a generic request for numeric values. Non-analog values are validated
	 * against the IO type and bit size.
	 * 
	 * @param ioGroup
	 * @param ioName
	 * @param ioType
	 * @param bitSize
	 * @param value
	 */
	public WriteIORequest(final String ioGroup, final String ioName, final IOTypes ioType,
			final int bitSize, final Number value) {
		this(ioGroup, ioName, bitSize);
		this._ioType = ioType;
		this._ioValue = value;
		if (ioType != IOTypes.ANALOG) {
			IOUtil.validate(ioType, value.longValue(), bitSize);
		}
	}

	/**
	 * Writes a boolean value, converted to an integer value with a bit size of 1.
	 * 
	 * @param ioGroup
	 * @param ioName
	 * @param value
	 */
	public WriteIORequest(final String ioGroup, final String ioName, final boolean value) {
		this(ioGroup, ioName, 1);
		this._ioType = IOTypes.BOOLEAN;
		this._ioValue = CommonUtil.booleanToInt(value);
	}

	/**
	 * Writes a double value. The bit size of the analog is -1.
	 * 
	 * @param ioGroup
	 * @param ioName
	 * @param value
	 */
	public WriteIORequest(final String ioGroup, final String ioName, final double value) {
		this(ioGroup, ioName, -1);
		this._ioType = IOTypes.ANALOG;
		this._ioValue = value;
	}

	@Override
	public Object getResult() {
		return this._succeeded;
	}

	@Override
	public boolean hasResult() {
		return this._succeeded;
	}

	public void setSucceeded() {
		this._succeeded = true;
	}

	public String getIOGroupName() {
		return this._ioGroupName;
	}

	public String getIOName() {
		return this._ioName;
	}

	public IOTypes getIOType() {
		return this._ioType;
	}

	public Number getIOValue() {
		return this._ioValue;
	}

	public int getBitSize() {
		return this._bitSize;
	}
}
