package com.quatelor.roboticsAPI.capabilities.platformMovementDirection;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;

import java.util.List;

/**
 * Registers and reports platform movements to the caller.
 */
public interface IPlatformMovementDirectionIndicationCapability extends ICapability {

	/**
	 * Call this method to register an {@link IPlatformMovementStateListener} at the
	 * {@link PlatformMovementDirectionIndicator}
	 * <p>
	 * It will be informed when the platform movement state changes.
	 *
	 * @param listener
	 */
	void addPlatformMovementStateListener(IPlatformMovementStateListener listener);
	
	/**
	 * Call this method to deregister an {@link IPlatformMovementStateListener} from the
	 * {@link PlatformMovementDirectionIndicator}.
	 * 
	 * @param listener
	 */
	void removePlatformMovementStateListener(IPlatformMovementStateListener listener);
	
	/**
	 * @return a unmodifiable list of {@link IPlatformMovementStateListener}s
	 */
	List<IPlatformMovementStateListener> getPlatformMovementStateListeners();

}
