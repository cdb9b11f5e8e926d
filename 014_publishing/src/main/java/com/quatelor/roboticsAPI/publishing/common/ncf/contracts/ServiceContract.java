package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

import com.quatelor.common.versioning.InterfaceVersion;
import com.quatelor.roboticsAPI.publishing.common.ncf.IServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.NCFServiceContract;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ServiceContract implementation, which is responsible to parse a Java interface annotated
 * with {@link com.quatelor.roboticsAPI.publishing.common.ncf.NCFServiceContract}.
 *
 */
public class ServiceContract {

    private final String _contractName;
    private final InterfaceVersion _contractVersion;
    private final Class<?> _contractInterface;
    private final Class<? extends IServiceNotification> _notificationInterface;
    private Map<String, MethodContract> _methods = new HashMap<>();
    private Map<String, MethodContract> _notificationMethods = new HashMap<>();
    private Map<Class<?>, DataType> _dataTypes = new ConcurrentHashMap<>();

    /**
     * Creates a new service contract definition by parsing the given interface class.
     * 
     * @param contractInterface
     *            the interface class about to process
     * @throws ContractException 
     * @throws IllegalArgumentException
     *             in case the given interface is no type or does not contain the mandatory annotation
     */
    public ServiceContract(final Class<?> contractInterface) throws ContractException {
        if (contractInterface == null) {
            throw new IllegalArgumentException("contractInterface is null");
        }
        if (!contractInterface.isInterface()) {
            throw new IllegalArgumentException("contractInterface is not an interface type");
        }
        NCFServiceContract annotation = contractInterface.getAnnotation(NCFServiceContract.class);
        if (annotation == null) {
            throw new IllegalArgumentException("contractInterface is not annotated by NCFServiceContract");
        }
        _contractName = annotation.name();
        if (_contractName == null || _contractName.length() == 0) {
			throw new IllegalArgumentException("Contract name is not defined.");
        }
        String interfaceVersionString = annotation.version();
        if (interfaceVersionString == null || interfaceVersionString.length() == 0) {
			throw new IllegalArgumentException("Contract version is not defined.");
        }
        _contractVersion = InterfaceVersion.parse(interfaceVersionString);
        _contractInterface = contractInterface;
        _notificationInterface = annotation.notificationInterface();
        buildMethodMap(_contractInterface, _contractName, _methods);
        buildMethodMap(_notificationInterface, _contractName, _notificationMethods);
    }

    private void buildMethodMap(final Class<?> interfaceToParse, final String contractName,
            final Map<String, MethodContract> methods) throws ContractException {
        for (Method method : interfaceToParse.getMethods()) {
            String methodName = method.getName();
            if (methods.containsKey(methodName)) {
                throw new ContractException(String.format(
                        "Overloaded method \"%s\" is not allowed in ServiceContract \"%s\".", methodName, contractName));
            }
            methods.put(methodName, new MethodContract(this, method));
        }
    }

    /**
     * Gets the name of the contract.
     * 
     * @return the name
     */
    public String getContractName() {
        return _contractName;
    }

    /**
     * Gets the interface version of the contract.
     * 
     * @return The interface version.
     */
    public InterfaceVersion getContractVersion() {
        return this._contractVersion;
    }

    /**
     * Gets all {@link MethodContract}s of the contract interface.
     * 
     * @return all method contracts
     */
    public Iterable<MethodContract> getAllMethodContracts() {
        return _methods.values();
    }

    /**
     * Gets a {@link MethodContract} by its name.
     * 
     * @param methodName
     *            the name of the method
     * @return the method
     * @throws ContractException
     */
    public MethodContract getMethodContract(final String methodName) throws ContractException {
        MethodContract result = _methods.get(methodName);
        if (result == null) {
            throw new ContractException(String.format("Method \"%s\" not found.", methodName));
        }
        return result;
    }

    /**
     * Gets a {@link MethodContract} from the notification interface by its name.
     * 
     * @param methodName
     *            the name of the method
     * @return the method
     * @throws ContractException
     */
    public MethodContract getNotificationMethodContract(final String methodName) throws ContractException {
        MethodContract result = _notificationMethods.get(methodName);
        if (result == null) {
            throw new ContractException(String.format("Method \"%s\" not found.", methodName));
        }
        return result;
    }

    /**
     * Gets the DataType for a certain type.
     * 
     * @param nativeType
     *            the Java type which is used to find a suitable DataType
     * @return the DataType for the given nativeType
     * @throws ContractException
     *             if a {@link com.quatelor.roboticsAPI.publishing.common.ncf.contracts.DataContract} cannot be created
     *             or its properties cannot be reflected
     */
    protected DataType getDataType(final Class<?> nativeType) throws ContractException {
        if (!_dataTypes.containsKey(nativeType)) {
            DataType type = null;
            DataContract dataContract = null;
            if (nativeType.isArray()) {
                // Recursive array element type
                DataType elementType = getDataType(nativeType.getComponentType());
                type = new ArrayType(elementType);
            } else if (String.class.isAssignableFrom(nativeType)) {
                type = new SimpleType(SimpleTypeKind.String);
            } else if (boolean.class == nativeType || Boolean.class == nativeType) {
                type = new SimpleType(SimpleTypeKind.Boolean);
            } else if (int.class == nativeType || Integer.class == nativeType) {
                type = new SimpleType(SimpleTypeKind.Integer);
            } else if (double.class == nativeType || Double.class == nativeType) {
                type = new SimpleType(SimpleTypeKind.Double);
            } else if (long.class == nativeType || Long.class == nativeType) {
                type = new SimpleType(SimpleTypeKind.Long);
            } else if (byte.class == nativeType || Byte.class == nativeType) {
                type = new SimpleType(SimpleTypeKind.Byte);
            } else if (Number.class == nativeType) {
                type = new SimpleType(SimpleTypeKind.Number);
            } else if (void.class == nativeType) {
                type = new SimpleType(SimpleTypeKind.Void);
            } else if (nativeType.isEnum()) {
                type = new EnumType(nativeType);
            } else {
            	// any other type is treated as a DataContract
                dataContract = new DataContract(this, nativeType);
                type = dataContract;
            }
            // registered before reflecting properties so self-referencing types resolve
            _dataTypes.put(nativeType, type);
            if (dataContract != null)
                dataContract.reflectProperties();
        }
        return _dataTypes.get(nativeType);
    }

    /**
     * Gets the notification interface for the corresponding Service.
     * 
     * @return The notification interface.
     */
    public final Class<? extends IServiceNotification> getNotificationInterface() {
        return _notificationInterface;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("ServiceContract \"%s\" ContractInterface=%s\n", _contractName, _contractInterface
                .getCanonicalName()));
        for (MethodContract method : _methods.values()) {
            sb.append(method.toString());
            sb.append('\n');
        }
        return sb.toString();
    }
}
