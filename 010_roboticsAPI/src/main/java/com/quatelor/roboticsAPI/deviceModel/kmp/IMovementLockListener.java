package com.quatelor.roboticsAPI.deviceModel.kmp;

/**
 * Provides a listener interface for reacting to movement lock commands.
 */
public interface IMovementLockListener {

    /**
     * Operation which is called to indicate a programmed motion lock request.
     */
    void onLockProgrammedMotions();

    /**
     * Operation which is called to indicate a programmed motion unlock request.
     */
    void onUnlockProgrammedMotions();

    /**
     * Operation which is called to indicate a <b>full</b> motion lock request.
     */
    void onLockAllMotions();

    /**
     * Operation which is called to indicate a <b>full</b> motion unlock request.
     */
    void onUnlockAllMotions();

}
