package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

/**
 * Represents a type definition which is used as argument in a remote service method.
 *
 */
public abstract class DataType {

	protected DataType() {
		// nothing to do here
	}
	
	public abstract Class<?> toNativeType();
}
