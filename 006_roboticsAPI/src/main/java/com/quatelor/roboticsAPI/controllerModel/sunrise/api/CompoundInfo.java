package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Information class of a Compound
 */
public final class CompoundInfo {
	private String _moduleName;
	private String _objectName;
	private CompoundAnchorState _state;
	private boolean _isRTP;
	private int _compoundMajorVersion;
	private int _compoundMinorVersion;
	private int _compoundFrameworkMajorVersion;
	private int _compoundFrameworkMinorVersion;
	
	/**
	 * Constructor for {@link CompoundInfo}
	 * 
	 * @param blob
	 *            information blob of a compound
	 */
	private CompoundInfo(final byte[] blob) {
		final FastByteBuffer buffer = FastByteBuffer.wrap(blob);
		_moduleName = buffer.getString(0);
		_objectName = buffer.getString(64);
		
		int stateIndex = buffer.getInt(128);
		_state = CompoundAnchorState.values()[stateIndex];
		
		_isRTP = CommonUtil.numberToBoolean(buffer.getInt(132));
		_compoundMajorVersion = buffer.getInt(136);
		_compoundMinorVersion = buffer.getInt(140);
		_compoundFrameworkMajorVersion = buffer.getInt(144);
		_compoundFrameworkMinorVersion = buffer.getInt(148);
	}
	
	/**
	 * creates a list of {@link CompoundInfo}
	 * 
	 * @param getSystemModuleListResponse
	 *            information about the modules
	 * @return a list of {@link CompoundInfo}
	 */
	public static List<CompoundInfo> createFromMessage(final Message getSystemModuleListResponse) {
		List<CompoundInfo> retVal = new ArrayList<CompoundInfo>();
		for (int i = 0; i < getSystemModuleListResponse.getParamCount(); i++) {
			CompoundInfo info = new CompoundInfo(getSystemModuleListResponse.getParamBlob(i));
			retVal.add(info);
		}
		return retVal;
	}
	
	/**
	 * @return the moduleName
	 */
	public String getModuleName() {
		return _moduleName;
	}
	
	/**
	 * @return the ObjectName
	 */
	public String getObjectName() {
		return _objectName;
	}
	
	/**
	 * @return the compound state
	 */
	public CompoundAnchorState getState() {
		return _state;
	}
	
	/**
	 * @return true if the compound is a RTPM
	 */
	public boolean isRTP() {
		return _isRTP;
	}
	
	/**
	 * @return the compoundMajorVersion
	 */
	public int getCompoundMajorVersion() {
		return _compoundMajorVersion;
	}
	
	/**
	 * @return the compoundMinorVersion
	 */
	public int getCompoundMinorVersion() {
		return _compoundMinorVersion;
	}
	
	/**
	 * @return the compoundFrameworkMajorVersion
	 */
	public int getCompoundFrameworkMajorVersion() {
		return _compoundFrameworkMajorVersion;
	}
	
	/**
	 * @return the compoundFrameworkMinorVersion
	 */
	public int getCompoundFrameworkMinorVersion() {
		return _compoundFrameworkMinorVersion;
	}
	
	/**
	 * Gets a text which describes the content of the CompoundInfo object
	 * 
	 * @return description of the content of this object
	 */
	@Override
	public String toString() {
		return String.format("Compound: %s, Object: %s, State = %s, isRTP = %b, Version: %s, FrameworkVersion: %s", _moduleName, _objectName, _state
			.toString(), _isRTP, "" + _compoundMajorVersion + "." + _compoundMinorVersion, "" + _compoundFrameworkMajorVersion + "." + _compoundFrameworkMinorVersion);
	}
}
