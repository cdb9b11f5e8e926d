/*
 * Exposes, through a public static method, the raw covered-distance array that relative motion
 * runtime data keeps behind a protected getter. This skips the copy and the unit conversion that
 * getCoveredDistance applies.
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

/**
 * This class provides additional static methods to get runtime information
 * about {@link MobilePlatformMotion} commands.
 * 
 */
public final class MobilePlatformMotionsHelper {

    /**
     * Private constructor to avoid external instantiation.
     */
    private MobilePlatformMotionsHelper() {
        // nothing to be done
    }

    /**
     * Returns the covered path distance by the motion in its internal
     * machine representation. This internal distance is given in meters.
     * 
     * @param runtimeData
     *            the runtime data from which to get the covered distance.
     * @return the internal covered distance (in meters).
     * @throws IllegalArgumentException
     *             if the given runtime data is <code>null</code>.
     */
    public static double[] getRelativeMotionInternalCoveredDistance(MobilePlatformRelativeMotion.MobilePlatformRelativeMotionRuntime runtimeData) {
        // A null argument is rejected with IllegalArgumentException, so it does not fail later
        // with a NullPointerException.
        if (runtimeData == null) {
            throw new IllegalArgumentException("Runtime data of mobile platform relative motion must not be null.");
        }
        // Returns the live internal array, not a copy, so writing into it changes what later
        // getCoveredDistance calls report.
        return runtimeData.getInternalCoveredDistance();
    }
}
