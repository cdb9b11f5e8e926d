package com.quatelor.roboticsAPI.motionModel;

/**
 * Listener interface for trocar motion events.
 * <p>
 * This interface can be implemented to be notified about motion state changes.
 */
public interface ITrocarMotionListener
{

    /**
     * This method is called when the state of the trocar motion changes.
     *
     * @param motionContainer the motion container, which notifies about the motion state changes
     * @param newTrocarMotionState the new motion state
     */
    void onTrocarMotionStateChanged(IMotionContainer motionContainer, TrocarMotionState newTrocarMotionState);

}
