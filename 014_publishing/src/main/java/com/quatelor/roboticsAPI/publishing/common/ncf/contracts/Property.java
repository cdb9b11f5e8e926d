package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a public field of a Java class as a property of a DataContract definition.
 *
 */
public class Property {
	
	private static final Logger LOG = LoggerFactory.getLogger(Property.class);
	private DataContract _owner;
	private Field _field;
	private DataType _type;
	
	protected Property(final DataContract owner, final Field field) throws ContractException {
		_owner = owner;
		_field = field;
		_type = owner.getOwner().getDataType(field.getType());
	}
	
	/**
	 * Gets the name of the property.
	 * @return the name
	 */
	public String getName() {
		return _field.getName();
	}

	/**
	 * Gets the type definition of the property.
	 * @return the type definition
	 */
	public DataType getType() {
		return _type;
	}
	
	/**
	 * Gets the value of this property on the given {@code instance} of the {@link DataContract} this property belongs to.
	 * @param instance
	 * @return the property value
	 * @throws ContractException
	 */
	public Object getValue(final Object instance) throws ContractException {
		try {
			return _field.get(instance);
		} catch (Exception e) {
			LOG.warn(e.getMessage(), e);
			throw new ContractException(String.format("Cannot get value of property \"%s\" in DataContract \"%s\".", getName(), _owner.getName()), e);
		}
	}

	/**
	 * Sets the value of this property on the given {@code instance} of the {@link DataContract} this property belongs to.
	 * @param instance
	 * @param value
	 * @throws ContractException
	 */
	public void setValue(final Object instance, final Object value) throws ContractException {
		try {
			_field.set(instance, value);
		} catch (Exception e) {
			LOG.warn(e.getMessage(), e);
			throw new ContractException(String.format("Cannot set value of property \"%s\" in DataContract \"%s\".", getName(), _owner.getName()), e);
		}
	}
	
	@Override
	public String toString() {
		return String.format("Property \"%s\" Type=%s", getName(), getType());
	}
}
