package com.quatelor.roboticsAPI.deviceModel.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovementLockState {

    private static final Logger LOG = LoggerFactory.getLogger(MovementLockState.class);

    /**
     * Number of lock state entries
     */
    private final static int NUMBER_OF_PARAMETERS = 5;

    /**
     * Array positions for registering the lock type, the lock source and the lock states of all the lock flags:
     * <ul>
     * <li>Undetermined lock: {@link #_lockStates}[2]</li>
     * <li>InternalStop lock: {@link #_lockStates}[3]</li>
     * <li>ExternalStop lock: {@link #_lockStates}[4]</li>
     * </ul>
     */
    private final int[] _lockStates = new int[NUMBER_OF_PARAMETERS];

    public MovementLockState(final Message message) {

        if (null == message) {
            throw new IllegalArgumentException("Parameter 'message' is null.");
        }

        if (message.getParamCount() < 1) {
            LOG.error("Parameter 'message' does not contain any parameters. Lock states are not initialized");
            return;
        }

        if (message.getParamCount() == 1) {
            // Expected behavior
            _lockStates[0] = message.getParamInt(0);
            final MovementLockType lockType = MovementLockType.convertFromIntValue(_lockStates[0]);
            if (lockType == MovementLockType.UNLOCKED) {
                _lockStates[1] = MovementLockSource.NO_LOCK.getLockSourceValue();
                _lockStates[2] = _lockStates[3] = _lockStates[4] = MovementLockType.UNLOCKED.getLockTypeValue();
            } else {
                _lockStates[1] = MovementLockSource.INTERNAL_STOP.getLockSourceValue();
                _lockStates[2] = MovementLockType.UNLOCKED.getLockTypeValue();
                _lockStates[3] = _lockStates[0];
                _lockStates[4] = MovementLockType.UNLOCKED.getLockTypeValue();
            }
        } else if (message.getParamCount() >= NUMBER_OF_PARAMETERS) {
            // Just to be safe also received extended messages are handled
            for (int i = 0; i < NUMBER_OF_PARAMETERS; i++) {
                _lockStates[i] = message.getParamInt(i);
            }
            return;
        }
    }

    /**
     * This method returns the lock type for the first lock state.<br>
     *
     * @deprecated there is now more than one lock state. Use one of the new get*TypeXYZ* methods instead.
     *
     * @return the lock type for the first lock state.
     */
    @Deprecated
    public MovementLockType getType() {
        return MovementLockType.convertFromIntValue(_lockStates[0]);
    }

    /**
     * This method returns the lock source for the first lock state.<br>
     *
     * @deprecated there is now more than one lock state. Use {@link #getLockTypeBySource(MovementLockSource)} instead.
     *
     * @return the lock source for the first lock state.
     */
    @Deprecated
    public MovementLockSource getSource() {
        return MovementLockSource.convertFromIntValue(_lockStates[1]);
    }

    /**
     * This method returns the undefined lock type.<br>
     *
     * @return the undefined lock type.
     */
    public MovementLockType getUndefinedLockType() {
        return MovementLockType.convertFromIntValue(_lockStates[2]);
    }

    /**
     * This method returns the internal lock type.<br>
     *
     * @return the internal lock type.
     */
    public MovementLockType getInternalLockType() {
        return MovementLockType.convertFromIntValue(_lockStates[3]);
    }

    /**
     * This method returns the external lock type.<br>
     *
     * @return the external lock type.
     */
    public MovementLockType getExternalLockType() {
        return MovementLockType.convertFromIntValue(_lockStates[4]);
    }

    /**
     * This method returns the lock type for the given lock source.<br>
     *
     * It can even return <code>UNLOCKED</code> for <code>lockSource</code> == <code>NO_LOCK</code>
     *
     * @param lockSource
     *            a {@link MovementLockSource} to get the lock type for
     * @return the lock type for the lock source.
     */
    public MovementLockType getLockTypeBySource(final MovementLockSource lockSource) {
        if (lockSource == null) {
            throw new IllegalArgumentException("Parameter 'lockSource' is null.");
        }
        if (lockSource == MovementLockSource.NO_LOCK) {
            return MovementLockType.UNLOCKED;
        }
        return MovementLockType.convertFromIntValue(_lockStates[lockSource.getLockSourceValue() + 3]);
    }

    /**
     * This method returns the lock status of each lock source of the SuMo component.<br>
     *
     * For each lock source, the array stores the lock state values that identify its lock status on a different
     * index. The first index of the array stores the UndeterminedStop lock status; the second index stores InternalStop
     * lock status; and the third index stores the ExternalStop lock status.
     *
     *
     * @return the lock status of each lock source of a SuMoVehicle
     */
    public MovementLockType[] getLockStatus() {
        return new MovementLockType[] { MovementLockType.convertFromIntValue(_lockStates[2]),
                                        MovementLockType.convertFromIntValue(_lockStates[3]),
                                        MovementLockType.convertFromIntValue(_lockStates[4])

        };
    }

    /**
     * This method returns true when neither an internal nor an external lock is set, and the clients can start all
     * commands and task from the application.<br>
     *
     * This method returns false when an internal or external lock is set, and the clients can not start any command or
     * task that implies motion from the application.
     *
     * @return true, if motion commands are allowed, or false if not.
     */
    public boolean isMotionEnabled() {
        if (getInternalLockType() != MovementLockType.UNLOCKED || getExternalLockType() != MovementLockType.UNLOCKED) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(_lockStates);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MovementLockState other = (MovementLockState) obj;
        if (!Arrays.equals(_lockStates, other._lockStates)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "MovementLockState [_lockStates=" + Arrays.toString(_lockStates) + ", getInternalLockType()=" + getInternalLockType() + ", getExternalLockType()=" + getExternalLockType() + ", getLockStatus()=" + Arrays.toString(getLockStatus()) + "]";
    }

    /**
     * This method returns true when the SuMoVehicle has any activated lock with a movement lock source, and the clients
     * can not start any command or task that implies motion from the application.<br>
     *
     * This method returns false when the SuMoVehicle has not any lock set and the clients can start all commands and
     * task from the application.
     *
     * @return true, if any lock is set, otherwise false.
     */
    public boolean isLocked() {
        if (getUndefinedLockType() == MovementLockType.UNLOCKED && getInternalLockType() == MovementLockType.UNLOCKED && getExternalLockType() == MovementLockType.UNLOCKED) {
            return false;
        }
        return true;
    }
}
