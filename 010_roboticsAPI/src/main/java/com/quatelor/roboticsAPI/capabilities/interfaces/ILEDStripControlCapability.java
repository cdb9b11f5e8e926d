package com.quatelor.roboticsAPI.capabilities.interfaces;

import com.quatelor.roboticsAPI.capabilities.ledStrip.LEDStripUserStatePriority;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.userEffects.ILedStripUserEffect;

public interface ILEDStripControlCapability extends ICapability
{

    /**
     * Triggers the warning signal on the LED strip for a given period.
     *
     * @param period
     *            period in ms.
     */
    void showWarningSignal(long period);

    /**
     * Triggers the warning signal on the LED strip until
     * {@link #stopWarningSignal()} is triggered.
     */
    void showWarningSignal();

    /**
     * Stops the warning signal.
     */
    void stopWarningSignal();

    /**
     * Show the given user effect.
     * 
     * @param userEffect
     *            the effect
     * @return if the showing of the effect is successful.
     */
    boolean showUserEffect(ILedStripUserEffect userEffect);

    /**
     * Shows the last given user effect for the given period.
     * 
     * @param period
     *            period in ms.
     * @return if the showing of the effect is successful.
     */
    boolean showUserEffect(long period);

    /**
     * Shows the last given user effect without time limit.
     * 
     * @return if the showing of the effect is successful.
     */
    boolean showUserEffect();

    /**
     * Shows the given {@link ILedStripUserEffect} for a period.
     * 
     * @param userEffect
     *            Effect to show.
     * @param period
     *            period in ms.
     * @return if the showing of the effect is successful.
     */
    boolean showUserEffect(ILedStripUserEffect userEffect, long period);
    

    /**
     * Stops showing the user effect.
     * 
     * @return if stopping the effect is successful.
     */
    boolean stopUserEffect();

    /**
     * Sets the default LED Strip color and priority.
     *
     * @param color the default LED Strip color
     * @param priority the priority
     */
    void setDefaultColor(SegmentColor color, LEDStripUserStatePriority priority);

    /**
     * Resets the default LED Strip color and priority.
     *
     */
    void resetDefaultColor();

}
