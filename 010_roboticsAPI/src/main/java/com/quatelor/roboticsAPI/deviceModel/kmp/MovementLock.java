package com.quatelor.roboticsAPI.deviceModel.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseRequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides the lock of the SuMo component. It stores the methods for locking or unlocking the movement of
 * the component. In order to lock the component, at least {@link MovementLockSource} and {@link MovementLockType} values
 * have to be provided for the calling method. If the call is successful, it returns a new {@link MovementLockState} with
 * the updated lock flags.
 */
public class MovementLock {
    private static final Logger LOG = LoggerFactory.getLogger(MovementLock.class);
    private static final String GETSPRID_REQUEST_NAME = "GetSPRID";
    private static final String MOVEMENT_LOCK_SPR_NAME = "MovementLockSPR";

    private static final String MOVEMENT_LOCK_MODULE_INSTANCE_NAME = "SuMoMovementLockModule";
    private static final String LOCKSPR_REQUEST = "LockSPR";
    private static final String IS_LOCKED_REQUEST = "IsLocked";

    /**
     * This method locks the SuMo component according to the parameters values lockType and lockSource.
     *
     * @param controller the {@link SunriseController} which the component is connected to
     * @param lockType the {@link MovementLockType} of the lock to set
     * @param lockSource the {@link MovementLockSource} that controls the component
     * @return a {@link MovementLockState} with the updated lock flags is returned in the case it is successful. If it
     *         fails, <b>null</b> is returned.
     */
    public static MovementLockState setLockState(final SunriseController controller, final MovementLockType lockType, final MovementLockSource lockSource) {

        if (null == controller) {
            throw new IllegalArgumentException("Parameter 'controller' is null.");
        }

        if (null == lockType) {
            throw new IllegalArgumentException("Movement lock type cannot be null.");
        } else if (null == lockSource) {
            throw new IllegalArgumentException("Movement lock source cannot be null.");
        } else if (MovementLockSource.NO_LOCK == lockSource) {
            throw new IllegalArgumentException("Movement lock source cannot be '" + MovementLockSource.NO_LOCK + "'.");
        }

        final SunriseRequestService requestService = controller.getRequestService();

        final long movementLockSPRId = findSteadyMovementLockSPRId(requestService);

        if (0 == movementLockSPRId) {
            LOG.warn(String.format("Steady SPR '%s' could not be found. Lock state is not set.", MOVEMENT_LOCK_SPR_NAME));
            return null;
        }

        final MovementLockState newLockState = sendLockStateUpdateSSR(requestService, movementLockSPRId, lockType, lockSource);

        return newLockState;
    }

    /**
     * This method returns the current internal lock state of the SuMo component.
     *
     * @param controller a {@link SunriseController} the component is connected to
     * @return the current internal lock state of the SuMo component
     */
    public static MovementLockType getLockState(final SunriseController controller) {

        if (null == controller) {
            throw new IllegalArgumentException("Parameter 'controller' is null.");
        }

        final SunriseRequestService requestService = controller.getRequestService();

        final long movementLockSPRId = findSteadyMovementLockSPRId(requestService);

        int state = 0;
        if (0 != movementLockSPRId) {
            final SSR lockSSR = SSRFactory.createCompoundRequest(movementLockSPRId, MOVEMENT_LOCK_MODULE_INSTANCE_NAME, IS_LOCKED_REQUEST);
            final Message message = requestService.sendSynchronousSSR(lockSSR);
            state = message.getParamInt(0);
        } else {
            LOG.error(String.format("Steady SPR '%s' could not be found.", MOVEMENT_LOCK_SPR_NAME));
            state = -1;
        }

        return MovementLockType.convertFromIntValue(state);
    }

    private static long findSteadyMovementLockSPRId(final SunriseRequestService requestService) {

        long sprId = 0;

        if (requestService != null) {
            final SSR ssr = SSRFactory.request(GETSPRID_REQUEST_NAME);
            ssr.addParam(MOVEMENT_LOCK_SPR_NAME);

            final Message message = requestService.sendSynchronousSSR(ssr);
            sprId = message.getParamLong(0);
        } else {
            LOG.debug("RequestService was null. Could not find movement lock SPR ID.");
        }

        return sprId;
    }

    private static MovementLockState sendLockStateUpdateSSR(final SunriseRequestService requestService, final long movementLockSPRId, final MovementLockType type, final MovementLockSource movementLockSource) {

        final SSR lockSSR = SSRFactory.createCompoundRequest(movementLockSPRId, MOVEMENT_LOCK_MODULE_INSTANCE_NAME, LOCKSPR_REQUEST);
        lockSSR.addParam(type.getLockTypeValue());
        if (movementLockSource != MovementLockSource.NO_LOCK) {
            lockSSR.addParam(movementLockSource.getLockSourceValue());
        }

        final Message response = requestService.sendSynchronousSSR(lockSSR);

        return new MovementLockState(response);
    }

    /**
     * This method retrieves the lock status of each lock source of the SuMo component <b>.</b>
     *
     * @param controller the {@link SunriseController} the component is connected to
     * @return the lock status of each lock source. For each lock source, the array stores its lock status on a different
     *         index. The first index of the array stores the UndeterminedStop lock status; the second index stores
     *         InternalStop lock status; and the third index stores the ExternalStop lock status.
     */
    public static MovementLockType[] getLockStatus(final SunriseController controller) {

        final SunriseRequestService requestService = controller.getRequestService();

        final long movementLockSPRId = findSteadyMovementLockSPRId(requestService);
        final SSR isLockedSSR = SSRFactory.createCompoundRequest(movementLockSPRId, MOVEMENT_LOCK_MODULE_INSTANCE_NAME, IS_LOCKED_REQUEST);

        final Message message = requestService.sendSynchronousSSR(isLockedSSR);
        final MovementLockState movementLockState = new MovementLockState(message);

        return movementLockState.getLockStatus();
    }

}
