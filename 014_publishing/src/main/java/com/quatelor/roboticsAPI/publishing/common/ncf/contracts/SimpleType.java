package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a primitive argument type. See {@link SimpleTypeKind} for supported primitive types.
 *
 */
public class SimpleType extends DataType {
	
	private static final Logger LOG = LoggerFactory.getLogger(SimpleType.class);
	private SimpleTypeKind _kind;
	
	public SimpleType(final SimpleTypeKind kind) {
		_kind = kind;
	}
	/**
	 * Gets the primitive kind of this type.
	 * @return primitive kind
	 */
	public SimpleTypeKind getKind() {
		return _kind;
	}
	
	@Override
	public Class<?> toNativeType() {
		switch (_kind) {
		case String: return String.class;
		case Boolean: return boolean.class;
		case Integer: return int.class;
		case Double: return double.class;
		case Long: return long.class;
		case Byte: return byte.class;
		case Number: return Number.class;
		case Void: return void.class;
		}
		
		LOG.warn("Unhandled simple type {}", _kind);
		throw new IllegalStateException("Unhandled simple type " + _kind);
	}
	
	@Override
	public String toString() {
		return _kind.toString();
	}
}
