/*
 * Hand guiding motion on the trocar kinematics. It starts in a TrocarHandGuidingControlMode,
 * requires tool parameters at construction and carries a trocar mode that defaults to
 * TROCAR_CONSTRAINT. Only joint impedance and trocar hand guiding modes are accepted.
 * normalizeControlMode turns the starting mode into a joint impedance mode with the class's
 * default stiffness and damping for a given joint count, and rejects a joint impedance mode whose
 * stiffness array has the wrong length. The runtime data for this motion is a
 * TrocarHandguidingMotionRuntimeData.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.TrocarHandGuidingControlMode;

/**
 * Motion class for hand guiding a KUKA medical robot that is controlled using the TrocarKinematics
 * CCU module, i.e. running in a trocar mapping mode.
 */
public class TrocarHandGuidingMotion extends AbstractTrocarMotion
{

    public static final double DEFAULT_STIFFNESS = 700;

    public static final double DEFAULT_DAMPING = 0.8;

    private TrocarMode _trocarMode = TrocarMode.TROCAR_CONSTRAINT;

    /**
     * Always replaced in the constructor, because the only constructor calls setToolParameters.
     */
    private TrocarToolParameters _toolParameters = new TrocarToolParameters(200, 500);

    /**
     * Constructor
     */
    public TrocarHandGuidingMotion(TrocarToolParameters toolParam)
    {
        super(new TrocarHandGuidingControlMode());
        // A null argument throws here, so construction fails rather than keeping the initial
        // parameters.
        setToolParameters(toolParam);
    }

    @Override
    public TrocarHandguidingMotionRuntimeData createRuntimeData()
    {
        return new TrocarHandguidingMotionRuntimeData();
    }

    @Override
    public final TrocarHandGuidingMotion setJointVelocityRel(double maxJointVelRel)
    {
        // Narrows the return type for chaining; the cast holds because the base method returns
        // this.
        return (TrocarHandGuidingMotion) super.setJointVelocityRel(maxJointVelRel);
    }

    @Override
    public boolean isApplicableFor(IMotionControlMode newMotionControlMode)
    {
        // Uses no instance fields, which matters because the base constructor calls it through
        // setMode before this class's fields are set.
        if (newMotionControlMode instanceof JointImpedanceControlMode || newMotionControlMode instanceof TrocarHandGuidingControlMode)
        {
            return true;
        }
        return false;
    }

    /**
     * Normalize the current control mode to match the given number of joints. If the current control mode is already
     * a TrocarHandGuiding mode, it is replaced by a JointImpedanceControlMode with the default impedance parameters
     * for the desired number of joints. If the current control mode is a JointImpedanceControlMode, we verify that the
     * number of stiffness parameters matches the desired number of joints.
     */
    protected static void normalizeControlMode(TrocarHandGuidingMotion motion, int jointCount)
    {
        if (motion.getMode() instanceof JointImpedanceControlMode)
        {
            JointImpedanceControlMode currentMode = (JointImpedanceControlMode) motion.getMode();

            // For example, a mode built for seven joints, checked with jointCount 6, throws with
            // the message "Inconsistent number of joints (7 != 6)".
            if (currentMode.getStiffness().length != jointCount)
            {
                throw new IllegalArgumentException(String.format("Inconsistent number of joints (%d != %d)",
                        currentMode.getStiffness().length, jointCount));
            }
        }

        // The replacement mode has exactly jointCount entries, so it passes the length check on a
        // later call with the same count.
        if (motion.getMode() instanceof TrocarHandGuidingControlMode)
        {
            // With jointCount 7, each of the seven joints gets stiffness 700 and damping 0.8;
            // setMode accepts the mode because joint impedance modes are applicable.
            JointImpedanceControlMode newMode = new JointImpedanceControlMode(jointCount);
            newMode.setStiffnessForAllJoints(DEFAULT_STIFFNESS);
            newMode.setDampingForAllJoints(DEFAULT_DAMPING);
            motion.setMode(newMode);
        }
    }

    /**
     * The trocar mode determines the internal coordinates of the robot.
     *
     * @return the trocar mode.
     */
    public TrocarMode getTrocarMode()
    {
        return _trocarMode;
    }

    /**
     * Set the trocar mode to be used. Note that this switches the robot to another set of
     * internal coordinates.
     *
     * @param trocarMode
     *
     * @return the updated motion object
     */
    public TrocarHandGuidingMotion setTrocarMode(TrocarMode trocarMode)
    {
        this._trocarMode = trocarMode;
        return this;
    }

    /**
     * @return the currently used tool parameters.
     */
    public TrocarToolParameters getToolParameters()
    {
        return _toolParameters;
    }

    /**
     * Set the tool parameters to be used for the mapping.
     *
     * @param toolParam The tool parameters to be used.
     *
     * @return the updated motion object
     */
    public TrocarHandGuidingMotion setToolParameters(TrocarToolParameters toolParam)
    {
        if (toolParam == null)
        {
            throw new IllegalArgumentException("Trocar tool parameters object must not equal null.");
        }
        this._toolParameters = toolParam;
        return this;
    }
}
