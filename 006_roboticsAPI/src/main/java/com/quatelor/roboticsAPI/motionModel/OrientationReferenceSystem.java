package com.quatelor.roboticsAPI.motionModel;

/**
 * Reference system for orientation interpolation during a linear (LIN) or circular (CIRC) motion.
 * <table>
 * <tr>
 * <td width="20%">{@link #Path}</td>
 * <td>Interpolation in relation to a path from the start point to the destination. The orientation changes according to
 * the movement of the tool during the motion. For this setting, the robot controller software must calculate and
 * execute the rotation movement based on the actual rotation of the tool.</td>
 * </tr>
 * <tr>
 * <td>{@link #Base}</td>
 * <td>Interpolation in relation to the base coordinate system. The orientation of the tool changes irrespective of the
 * rotation of the tool itself. For this setting, the robot controller software calculates and then executes the
 * rotation movement in relation to the base coordinate system.</td>
 * </tr>
 * </table>
 */
public enum OrientationReferenceSystem
{
    /**
     * Interpolation in relation to a path from the start point to the destination. The orientation changes according
     * to the movement of the tool during the motion.
     */
    Path,
    /**
     * Interpolation in relation to the base coordinate system. The orientation of the tool changes irrespective of the
     * rotation of the tool itself.
     */
    Base
}
