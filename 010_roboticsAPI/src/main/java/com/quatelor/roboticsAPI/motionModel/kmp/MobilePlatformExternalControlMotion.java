/*
 * Defines a mobile platform motion whose runtime data is a velocity data object that starts at
 * zero velocity, so speeds can be fed in while it runs.
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;

/**
 * Motion type used when the mobile platform should be moved by velocities.
 * <p>
 * The runtime data of this motion is a {@link MobilePlatformVelocityData}
 * object holding the values for the velocity.
 * 
 */
public class MobilePlatformExternalControlMotion extends MobilePlatformMotion<MobilePlatformExternalControlMotion>
        implements IRuntimeDataProvider<ICommandRuntimeData> {
    public static boolean enableDFELogger = false;

    @Override
    public ICommandRuntimeData createRuntimeData() {
        MobilePlatformVelocityData data = new MobilePlatformVelocityData();
        // The timeout parameter goes onto this motion itself, not into the returned data, and its
        // value is always 1.0.
        addParameter(new MobilePlatformParameterSet.ActiveTimeoutSpeedUpdate(1.0));
        return data;
    }
}
