package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.concurrent.TimeUnit;

/**
 * Utility class for frequently used motion types.<br>
 * Provides methods to create {@link IMotionContainer}s or motions without 'new'
 * operator keyword.
 * 
 */
public final class BasicMotions
{
    /**
     * Factor to shift blending radius to correct size of internal
     * representation
     */
    public final static double MINBLENDVALUE = 1.0E-5;

    /**
     * Cannot create instances of this class
     */
    private BasicMotions()
    {
    }

    /**
     * Constructor for batches of joint-dependent motions
     * 
     * @param motions
     *            the joint-dependent motions to be executed in a batch
     * @return new {@link MotionBatch} containing the specified motions
     */
    public static MotionBatch batch(RobotMotion<?>... motions)
    {
        return new MotionBatch(motions);
    }

    /**
     * Constructor for spline motions
     * 
     * @param motions
     *            the spline motions to be executed in a batch
     * @return new {@link Spline} containing the specified spline sub motions
     */
    public static Spline spline(SplineMotionCP<?>... motions)
    {
        return new Spline(motions);
    }

    /**
     * Constructor for {@link LIN} motions
     * 
     * @param destination
     *            the destination of the motion
     * @return new {@link LIN} motion with the specified destination
     */
    public static LIN lin(AbstractFrame destination)
    {
        return new LIN(destination);
    }

    /**
     * Constructor for {@link RelativeLIN} motions which moves a linear distance
     * in relation to the motion start point
     * 
     * @param x
     *            portion of total distance to move in X direction
     * @param y
     *            portion of total distance to move in Y direction
     * @param z
     *            portion of total distance to move in Z direction
     * @return new {@link RelativeLIN} motion moving to x, y and z offset in
     *         relation to the starting point
     */
    public static RelativeLIN linRel(double x, double y, double z)
    {
        return new RelativeLIN(x, y, z);
    }

    /**
     * Constructor for {@link RelativeLIN} motions which moves a linear distance
     * in relation to the motion start point
     * 
     * @param x
     *            portion of total distance to move in X direction in [mm]
     * @param y
     *            portion of total distance to move in Y direction in [mm]
     * @param z
     *            portion of total distance to move in Z direction in [mm]
     * 
     * @param referenceFrame
     *            the frame the motion is executed in
     * @return new {@link RelativeLIN} motion moving to x, y and z offset in
     *         relation to the starting point
     */
    public static RelativeLIN linRel(double x, double y, double z, AbstractFrame referenceFrame)
    {
        return new RelativeLIN(x, y, z, referenceFrame);
    }

    /**
     * Constructor for {@link RelativeLIN} motions which moves a linear distance
     * in relation to the motion start point
     * 
     * @param x
     *            portion of total distance to move in X direction in [mm]
     * @param y
     *            portion of total distance to move in Y direction in [mm]
     * @param z
     *            portion of total distance to move in Z direction in [mm]
     * @param alphaRad
     *            Angle in [radian] to rotate around z axis (A)
     * @param betaRad
     *            Angle in [radian] to rotate around y axis (B)
     * @param gammaRad
     *            Angle in [radian] to rotate around x axis (C)
     * @return new {@link RelativeLIN} motion moving to x, y and z offset in
     *         relation to the starting point
     */
    public static RelativeLIN linRel(double x, double y, double z, double alphaRad, double betaRad, double gammaRad)
    {
        return new RelativeLIN(x, y, z, alphaRad, betaRad, gammaRad);
    }

    /**
     * Constructor for {@link RelativeLIN} motions which moves a linear distance
     * in relation to the motion start point
     * 
     * @param x
     *            portion of total distance to move in X direction in [mm]
     * @param y
     *            portion of total distance to move in Y direction in [mm]
     * @param z
     *            portion of total distance to move in Z direction in [mm]
     * @param alphaRad
     *            Angle in [radian] to rotate around z axis (A)
     * @param betaRad
     *            Angle in [radian] to rotate around y axis (B)
     * @param gammaRad
     *            Angle in [radian] to rotate around x axis (C)
     * @param referenceFrame
     *            the frame the motion is executed in
     * @return new {@link RelativeLIN} motion moving to x, y and z offset in
     *         relation to the starting point
     */
    public static RelativeLIN linRel(double x, double y, double z, double alphaRad, double betaRad, double gammaRad,
            AbstractFrame referenceFrame)
    {
        return new RelativeLIN(x, y, z, alphaRad, betaRad, gammaRad, referenceFrame);
    }

    /**
     * Constructor for {@link RelativeLIN} motions which moves a linear distance
     * described by the specified transformation in relation to the motion start
     * point
     * 
     * @param frameTransformation
     *            the transformation describing the relative destination
     * @return new {@link RelativeLIN} motion moving as specified by the
     *         transformation in relation to the starting point
     */
    public static RelativeLIN linRel(ITransformation frameTransformation)
    {
        return new RelativeLIN(frameTransformation);
    }

    /**
     * Constructor for {@link RelativeLIN} motions which moves a linear distance
     * described by the specified transformation in relation to the motion start
     * point
     * 
     * @param frameTransformation
     *            the transformation describing the relative destination
     * @param relativeFrame
     *            the relative frame the motion will be executed in
     * @return new {@link RelativeLIN} motion moving as specified by the
     *         transformation in relation to the starting point
     */
    public static RelativeLIN linRel(ITransformation frameTransformation, AbstractFrame relativeFrame)
    {
        return new RelativeLIN(frameTransformation, relativeFrame);
    }

    /**
     * Creates an empty {@link RelativeLIN}. Properties (destination frame,
     * cartesian velocity, cartesian acceleration and jerk) have to be modified
     * directly through command "setDestination", "setCartVelocity", ...
     * 
     * @return new {@link RelativeLIN} motion
     */
    public static RelativeLIN linRel()
    {
        return new RelativeLIN();
    }

    /**
     * Constructor for {@link SPL} motions
     * 
     * @param destination
     *            the destination of the motion
     * @return new {@link SPL} motion with the specified destination
     */
    public static SPL spl(AbstractFrame destination)
    {
        return new SPL(destination);
    }

    /**
     * Creates an empty {@link RelativeSPL}. Properties (destination frame,
     * cartesian velocity, cartesian acceleration and jerk) have to be modified
     * directly through command "setDestination", "setCartVelocity", ...
     * 
     * @return new {@link RelativeSPL} motion
     */
    public static RelativeSPL splRel()
    {
        return new RelativeSPL();
    }

    /**
     * Constructor for {@link RelativeCIRC}
     * 
     * @param transformation
     *            to calc destinations of the motion
     * @return new {@link RelativeCIRC} with the specified transformation
     */
    public static RelativeCIRC circRel(ITransformation transformation)
    {
        return new RelativeCIRC(transformation);
    }

    /**
     * Constructor for {@link CIRC}
     * 
     * @param auxiliaryFrame
     *            the auxiliary frame of the motion
     * @param destination
     *            the destination of the motion
     * @return new {@link CIRC} with the specified auxiliary frame and
     *         destination
     */
    public static CIRC circ(AbstractFrame auxiliaryFrame, AbstractFrame destination)
    {
        return new CIRC(auxiliaryFrame, destination);
    }

    /**
     * Constructor for {@link PositionHold}
     * 
     * @param controlMode
     *            the {@link IMotionControlMode}
     * @param timeout
     *            the timeout
     * @param timeUnit
     *            the time unit of the timeout
     * @return new {@link PositionHold}
     */
    public static PositionHold positionHold(IMotionControlMode controlMode, long timeout, TimeUnit timeUnit)
    {
        return new PositionHold(controlMode, timeout, timeUnit);
    }

    /**
     * Constructor for spline motions
     * 
     * @param motions
     *            the spline motions to be executed in a batch
     * @return new {@link SplineJP} containing the specified joint spline
     *         segments
     */
    public static SplineJP splineJP(SplineMotionJP<?>... motions)
    {
        return new SplineJP(motions);
    }

    /**
     * See {@link #ptp(JointPosition)}
     * 
     * @param angles
     *            the target joint angles for the robot in [radian]
     * @return new {@link PTP} motion to move from the current joint position to
     *         the given joint position
     * 
     * @throws IllegalArgumentException
     *             if {@code angles == null}
     */
    public static PTP ptp(double... angles)
    {
        return ptp(new JointPosition(angles));
    }

    /**
     * Moves the robot to the given joint position using joint interpolation.
     * All joints are finalized simultaneously.
     * 
     * <p>
     * In case the handled peripheral is not a robot (e.g. in case of a rail),
     * all motion parameters apply for all axes. In particular motion limits are
     * enforced for all axes.
     * </p>
     * 
     * @param destination
     *            the target joint angles for the robot in [radian]
     * 
     * @return new {@link PTP} motion to move from the current joint position to
     *         the given joint position
     * 
     * @throws IllegalArgumentException
     *             if {@code destination == null}
     */
    public static PTP ptp(JointPosition destination)
    {
        return new PTP(destination);
    }

    /**
     * Moves the robot to the specified cartesian position using joint
     * interpolation.<br>
     * 
     * All joints are finalized simultaneously.<br>
     * 
     * @param destination
     *            the {@link AbstractFrame} describing the target pose to be
     *            reached. In particular
     *            {@link AbstractFrame#getAbsoluteTransformationFor(IRotationalSystem)}
     *            and
     *            {@link AbstractFrame#getAbsoluteTransformationFor(IRotationalSystem, ITransformationProvider)}
     *            are used to set up the desired Tool center point position
     *            respectively.
     * 
     * @return new {@link CartesianPTP} motion to move from the current joint
     *         position to the given cartesian position
     * 
     * @throws IllegalArgumentException
     *             if {@code destination == null}
     */
    public static CartesianPTP ptp(AbstractFrame destination)
    {
        return new CartesianPTP(destination);
    }

    /**
     * Moves the robot to the given position saved as HOME position.
     * 
     * @return new {@link PTPHome} motion to move from the current joint
     *         position to the given HOME position
     */
    public static PTPHome ptpHome()
    {
        return new PTPHome();
    }
}
