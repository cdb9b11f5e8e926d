/*
 * Offers a static factory for mobile platform motions. The private constructor prevents
 * instantiation, so callers go through relativeMotion, which passes the three offsets straight to
 * a new relative motion.
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

/**
 * Factory class to create instances of the supported mobile platform motion
 * types.
 * 
 */
public final class MobilePlatformMotions {

    /**
     * Private constructor to avoid external instantiation.
     */
    private MobilePlatformMotions() {
        // nothing to be done
    }

    /**
     * A relative motion will move the mobile platform relative to its current
     * position.
     * <p>
     * The relative motion is commanded by a triple representing the offsets on
     * the axes of the mobile platform plane. The first component represents the
     * offset in x-direction, the second the offset in y-direction and the third
     * the offset for theta (rotation).
     * </p>
     * 
     * @param dx
     *            The offset in x-direction relative to the current position.
     * @param dy
     *            The offset in y-direction relative to the current position.
     * @param dTheta
     *            The offset for the orientation (in rad) relative to the
     *            current position.
     * @return the created motion object to be used as parameter for the move
     *         commands
     */
    public static MobilePlatformRelativeMotion relativeMotion(double dx, double dy, double dTheta) {
        // No range check happens here: zero, negative or very large offsets reach the constructor
        // unchanged, and it stores them as given.
        return new MobilePlatformRelativeMotion(dx, dy, dTheta);
    }
}
