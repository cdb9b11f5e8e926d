/*
 * Defines a motion that drives the platform at a given initial velocity and override. The
 * constructors only store these values. createRuntimeData builds velocity data and applies them
 * through setVelocity, which is where the override is checked and the first speeds are sent.
 * getRuntimeData then lets callers reach that data from the command container to change speeds.
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

/**
 * A mobile platform velocity type. This motion will move the platform
 * with a given velocity.
 * 
 */
public final class MobilePlatformVelocityMotion extends MobilePlatformMotion<MobilePlatformVelocityMotion> implements
        IRuntimeDataProvider<ICommandRuntimeData> {
    public static boolean enableDFELogger = false;

    /** Initial velocity for the mobile platform */
    private final MobilePlatformVelocity _initialVelocity;

    /** Initial override for the mobile platform */
    private final double _initialOverride;

    /**
     * Creates a default mobile platform velocity movement with zero velocity and an override of 1.
     */
    public MobilePlatformVelocityMotion() {
        _initialVelocity = new MobilePlatformVelocity();
        // An override of 1 leaves the zero velocity unscaled.
        _initialOverride = 1.0;
    }

    /**
     * Creates a mobile platform velocity command. The runtime data
     * of the command is created with the given initial values.
     * 
     * @param vx
     *            The x velocity component.
     *            
     * @param vy
     *            The y velocity component.
     * @param vTheta
     *            The theta velocity component.
     * @param override
     *            The override value to be applied in the range from 0 to 1.
     */
    public MobilePlatformVelocityMotion(double vx, double vy, double vTheta, double override) {
        _initialVelocity = new MobilePlatformVelocity(vx, vy, vTheta);
        // The override is not checked here; a value outside 0 to 1 fails only later, in
        // createRuntimeData.
        _initialOverride = override;
    }

    /**
     * Comfortable constructor with given {@link MobilePlatformVelocity} object and override within the range from 0 to 1.
     * For more information remember the constructor {@link #MobilePlatformVelocityMotion(double, double, double, double)}
     * @param velocityData
     *            The {@link MobilePlatformVelocity} object with the initial velocities.
     * @param override
     *            The override between 0 and 1.
     */
    public MobilePlatformVelocityMotion(MobilePlatformVelocity velocityData, double override) {
        // Keeps the caller's object by reference, so changes made to it before createRuntimeData
        // runs affect the first velocity sent.
        _initialVelocity = velocityData;
        _initialOverride = override;
    }
    
    /**
     * Helper method to get the internal runtime data object from the given container.
     * 
     * @param container
     *            the container object in which the runtime data are attached.
     * @return The runtime data stored in the given container.
     */
    public static MobilePlatformVelocityData getRuntimeData(ICommandContainer container) {
        // Casts without checking: a container holding other runtime data throws
        // ClassCastException, and a null container throws NullPointerException.
        return (MobilePlatformVelocityData)container.getRuntimeData();
    }

    // #####################
    // # Runtime data
    // #####################
    @Override
    public ICommandRuntimeData createRuntimeData() {
        MobilePlatformVelocityData data = new MobilePlatformVelocityData();
        // The velocity and override are applied when the data is created, so each call creates new
        // data and sends the speeds again.
        data.setVelocity(_initialVelocity, _initialOverride);
        return data;
    }


    /**
     * Attaches the "IS_JOGGING_TYPE_MOVE_PARAM" runtime parameter to the motion.
     * 
     * @return the modified motion object.
     */
    public MobilePlatformVelocityMotion setAsJoggingTypeMotion() {
        // Returns this motion so the call can be chained with others.
        addParameter(new MobilePlatformParameterSet.IsJoggingMovementParameter(true));
        return this;
    }
}
