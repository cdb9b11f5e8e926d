package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a non-primitive data type used as argument or return value in a remote invocation.
 *
 */
public class DataContract extends DataType {

	private static final Logger LOG = LoggerFactory.getLogger(DataContract.class);

	private ServiceContract _owner;
	private String _name;
	private Class<?> _nativeClass;
	private Constructor<?> _constructor;
	private Map<String, Property> _properties;
	
	/**
	 * Creates a new DataContract for the given class. Properties are reflected
	 * separately by {@link #reflectProperties()}.
	 * 
	 * @param owner
	 *            the service contract this data contract belongs to
	 * @param nativeClass
	 *            the native Java class this data contract represents
	 * @throws ContractException
	 *             if the class has no public default constructor
	 */
	protected DataContract(final ServiceContract owner, final Class<?> nativeClass) throws ContractException {
		_properties = new HashMap<String, Property>();
		_owner = owner;
		_nativeClass = nativeClass;
		_name = nativeClass.getSimpleName();
		for (Constructor<?> constructor : _nativeClass.getConstructors()) {
			if (constructor.getParameterTypes().length == 0) {
				_constructor = constructor;
				break;
			}
		}
		if (_constructor == null) {
			throw new ContractException(String.format("No default constructor found for DataContract \"%s\".", _name));
		}
	}

	protected void reflectProperties() throws ContractException {
		for (Field field : _nativeClass.getFields()) {
			if (Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			_properties.put(field.getName(), new Property(this, field));
		}
		if (_properties.isEmpty()) {
			throw new ContractException(String.format("DataContract \"%s\" does not contain any public fields.", _name));
		}
	}

	/**
	 * Gets the name of this data contract.
	 * 
	 * @return the name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Gets a specific property by its name.
	 * 
	 * @param propertyName
	 *            the name of the property
	 * @return the property
	 * @throws ContractException
	 *             if no property with the given name exists
	 */
	public Property getProperty(final String propertyName) throws ContractException {
		Property result = _properties.get(propertyName);
		if (result == null) {
			throw new ContractException(
					String.format("Property \"%s\" not found in DataContract \"%s\".", propertyName, _name));
		}
		return result;
	}

	/**
	 * Gets access to all properties within this DataContract.
	 * 
	 * @return all properties
	 */
	public Iterable<Property> getAllProperties() {
		return _properties.values();
	}

	/**
	 * Creates a new instance of this DataContract by its default constructor.
	 * 
	 * @return a new instance
	 * @throws ContractException
	 *             if invoking the default constructor failed
	 */
	public Object createNativeInstance() throws ContractException {
		try {
			return _constructor.newInstance();
		} catch (Exception e) {
			LOG.warn(e.getMessage(), e);
			throw new ContractException(String.format("Cannot create instance of DataContract \"%s\".", _name), e);
		}
	}

	@Override
	public Class<?> toNativeType() {
		return _nativeClass;
	}

	@Override
	public String toString() {
		return String.format("DataContract:%s", _name);
	}

	protected ServiceContract getOwner() {
		return _owner;
	}
}
