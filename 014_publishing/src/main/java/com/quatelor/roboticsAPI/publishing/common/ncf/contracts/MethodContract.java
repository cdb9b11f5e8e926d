package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a Java interface method as method contract.
 *
 */
public class MethodContract {

	private static final Logger LOG = LoggerFactory.getLogger(MethodContract.class);

	private Method _method;
	private DataType _returnType;
	private DataType[] _argumentTypes;

	/**
	 * Creates a new method contract for the given native method.
	 * 
	 * @param owner
	 *            the owning service contract
	 * @param method
	 *            the native method used to create this contract
	 * @throws ContractException
	 *             in case the given method cannot be used to create a method contract
	 */
	protected MethodContract(final ServiceContract owner, final Method method) throws ContractException {
		_method = method;
		_returnType = owner.getDataType(method.getReturnType());
		Class<?>[] javaArgumentTypes = method.getParameterTypes();
		_argumentTypes = new DataType[javaArgumentTypes.length];
		for (int i = 0; i < javaArgumentTypes.length; i++) {
			_argumentTypes[i] = owner.getDataType(javaArgumentTypes[i]);
		}
	}

	/**
	 * Gets the name of this method.
	 * 
	 * @return the name
	 */
	public String getName() {
		return _method.getName();
	}

	/**
	 * Gets the return type definition for this method.
	 * 
	 * @return the return type definition, may be a SimpleType of kind Void
	 */
	public DataType getReturnType() {
		return _returnType;
	}

	/**
	 * Determines whether this method returns a value or not.
	 * 
	 * @return true if the method returns a value
	 */
	public boolean hasReturnValue() {
		return (!(_returnType instanceof SimpleType)) || (((SimpleType) _returnType).getKind() != SimpleTypeKind.Void);
	}

	/**
	 * Gets the list of all input argument type definitions for this method.
	 * 
	 * @return the argument type definitions
	 */
	public DataType[] getArgumentTypes() {
		return _argumentTypes;
	}

	/**
	 * Invokes the method on the given instance.
	 * 
	 * @param instance
	 *            the instance to invoke the method on
	 * @param arguments
	 *            invocation parameters
	 * @return contract dependent return value
	 * @throws ContractException
	 *             if something went wrong during invocation. The used exception message is directly usable to report
	 *             back to the client
	 */
	public Object invoke(final Object instance, final Object[] arguments) throws ContractException {
		try {
			return _method.invoke(instance, arguments);
		} catch (InvocationTargetException e) {
			LOG.warn(e.getMessage(), e);
			Throwable cause = e.getCause() == null ? e : e.getCause();
			throw new ContractException(String.format("Invoking method \"%s\" failed.", getName()), cause);
		} catch (Exception e) {
			LOG.warn(e.getMessage(), e);
			throw new ContractException(String.format("Invoking method \"%s\" failed.", getName()), e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("Method \"%s\" ArgumentTypes=[", getName()));
		for (int i = 0; i < _argumentTypes.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(_argumentTypes[i].toString());
		}
		sb.append(String.format("] ReturnType=%s", _returnType));
		return sb.toString();
	}

}
