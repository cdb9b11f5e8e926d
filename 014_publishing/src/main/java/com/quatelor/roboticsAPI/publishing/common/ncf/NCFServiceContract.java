package com.quatelor.roboticsAPI.publishing.common.ncf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark a Java interface as a Network Control Framework (NCF) service interface.
 * <p>
 * Please be aware that every public and not final field inside an DataContract is considered as public
 * contract information. Thus, changing this fields without updating the interface version may be propagated to the
 * client resulting in undefined behavior.
 * </p><p>
 * To allow clients to invoke remote methods on a notifying service notification interface may be defined. All public
 * methods of the notification interface will be registered on the server side.
 * </p>
 * 
 * @see com.quatelor.common.versioning.InterfaceVersion
 * @see com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract
 * @see com.quatelor.roboticsAPI.publishing.common.ncf.contracts.DataContract
 * @see IServiceNotification
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface NCFServiceContract {

	/**
	 * Unique name of this service contract.
	 * 
	 * @return service name
	 */
	String name();

	/**
	 * Version of this service contract conforming to {@link com.quatelor.common.versioning.InterfaceVersion#parse(String)}.
	 * 
	 * @return service version
	 * @see com.quatelor.common.versioning.InterfaceVersion
	 */
	String version();

	/**
	 * Implements the optional callback feature for NCF. Defines the Java interface the service client should implement.
	 * 
	 * @return the notification interface
	 */
	Class<? extends IServiceNotification> notificationInterface() default IServiceNotification.class;
}
