package com.quatelor.roboticsAPI.capabilities.liftMovementDirection;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;

import java.util.List;

/**
 * Registers and reports lifting device's movement changes to the caller.
 */
public interface ILiftingDeviceMovementDirectionIndicationCapability extends ICapability {

	/**
	 * Call this method to register an {@link ILiftingDeviceMovementStateListener} at the
	 * {@link LiftingDeviceMovementDirectionIndicator}
	 * <p>
	 * It will be informed when the lifting device movement state changes.
	 *
	 * @param listener
	 */
	void addLiftingDeviceMovementStateListener(ILiftingDeviceMovementStateListener listener);
	
	/**
	 * Call this method to deregister an {@link ILiftingDeviceMovementStateListener} from the
	 * {@link LiftingDeviceMovementDirectionIndicator}.
	 * 
	 * @param listener
	 */
	void removeLiftingDeviceMovementStateListener(ILiftingDeviceMovementStateListener listener);
	
	/**
	 * @return a unmodifiable list of {@link ILiftingDeviceMovementStateListener}s
	 */
	List<ILiftingDeviceMovementStateListener> getLiftingDeviceMovementStateListeners();

}
