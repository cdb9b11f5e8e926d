/*
 * Serializes a spline motion and its segments into one byte block that is passed on as a BLOB
 * message parameter. The constructor resolves blending, axis counts, tool offset and load. It then
 * has writeSplineMotionsDataToBuffer write a header, a spline-wide profile and one record per
 * segment into an internal FastByteBuffer. buildProfile fills shared fields (validity mask,
 * Cartesian, orientation and joint limits) that the fill methods read afterwards, so it runs again
 * for each segment before that segment's type word and profile are written. toByteBuffer later
 * copies out the prepared bytes; reading back from bytes or strings and setting values throw.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseLBR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBufferWriter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageParameterType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.TypeIdentifier;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRAlphaRedundancy;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.deviceModel.StatusTurnRedundancy;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Rotation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.physics.PhysicsUtils;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.motionModel.AbsoluteSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.CIRC;
import com.quatelor.roboticsAPI.motionModel.CartesianPTP;
import com.quatelor.roboticsAPI.motionModel.IJointMotionWithDestination;
import com.quatelor.roboticsAPI.motionModel.RedundancyParam;
import com.quatelor.roboticsAPI.motionModel.RelativeCIRC;
import com.quatelor.roboticsAPI.motionModel.RelativeLIN;
import com.quatelor.roboticsAPI.motionModel.RelativeSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionJP;
import com.quatelor.roboticsAPI.motionModel.SplineProfileOptions;
import com.quatelor.roboticsAPI.params.BlendingCartParameter;
import com.quatelor.roboticsAPI.params.BlendingOriParameter;
import com.quatelor.roboticsAPI.params.BlendingRelParameter;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.List;

/**
 * Serializable type that provides the data for a spline element
 */
public class SplineData extends SerializableType
{
    /**
     * Bit flags OR-ed into the type word written before each segment; for example a RelativeLIN
     * with a reference frame and its own profile gives 4 | 32 | 64 | 1 = 101.
     */
    private enum SplineShapeType
    {
        IS_REL_POSITION(32),
        IS_REL_BASE_POSITION(64),
        PTP_TYPE(16),
        HAS_PROFILE(1),
        CART_PTP_TYPE(128),
        SPL_TYPE(2),
        LIN_TYPE(4),
        CIRC_TYPE(8);

        private final int _value;

        SplineShapeType(int value)
        {
            _value = value;
        }

        public int toInt()
        {
            return _value;
        }
    }

    /**
     * Starting capacity of the segment buffer; it is doubled on each overflow, e.g. 12 KiB, then
     * 24 KiB, then 48 KiB.
     */
    private static final int INITIAL_MOTION_BUFFER_SIZE = 12 * 1024;
    private final SplineMotion<?> _spline;
    private final SunriseMappingToken _info;
    private final Robot _robot;
    private final ParameterSet _commandParams;
    private final double _blendRelative;
    private final double _blendCartAbsolute;
    private final double _blendOriAbsolute;
    /**
     * Holds the fully serialized data; it is replaced on each resize attempt, and only the first
     * _motionsBufferLength bytes are meaningful.
     */
    private FastByteBuffer _motionsBuffer;
    private int _motionsBufferLength;
    private final double[] _toolOffset;
    private final double[] _splineBase;
    private final int _ipoMode;
    private final int _extAxisCount;
    /**
     * Total joint count of the robot including any external axes; it sizes the joint profile
     * arrays and the header's joint count.
     */
    private int _currentRobotJoints;
    private final double[] _loadData;
    /**
     * SplineProfileOptions flags of the profile last built; zero means no profile values follow in
     * a segment record and HAS_PROFILE stays clear.
     */
    private int _validityMask = 0;
    private double[] _cartParamInProfile;
    private double[] _oriParamInProfile;
    /**
     * Joint limits laid out as velocities, then accelerations, then jerks, each block holding one
     * entry per joint; -1 marks an unset value.
     */
    private double[] _jointValuesAllCurrentRobotJointsVelAccJerk;
    /**
     * Per-joint velocities of the last built profile, -1 where unset, as returned by
     * getJointVelocity.
     */
    private double[] _joinVelForReturn;
    private int _oriType;
    private int _oriRefSystem;

    private static String _unknownEnumError = "Unknown enum value";
    /**
     * Marker written for every profile value that was not set.
     */
    private final int _defaultInit = -1;

    /**
     * @param spline
     *            The queued spline motion
     * @param info
     *            token with additional information about the spline to be
     *            executed
     * @param robot
     *            the robot executing the spline
     * @param commandParams
     *            command parameters used where the spline itself sets none
     */
    public SplineData(SplineMotion<?> spline, SunriseMappingToken info, Robot robot, ParameterSet commandParams)
    {
        _spline = spline;
        _info = info;
        _robot = robot;
        _commandParams = commandParams;

        // The mode stays null when the controller's service is not a SunriseExecutionService, and
        // blending is then kept as given.
        ExecutionService service = _robot.getController().getExecutionService();
        ExecutionMode mode = null;
        if (service instanceof SunriseExecutionService)
        {
            mode = ((SunriseExecutionService)service).getExecutionMode();
        }

        BlendingRelParameter blending = (BlendingRelParameter)_commandParams.optionalParameter(RobotParameterSet.BLENDING_REL_PARAM);
        BlendingCartParameter blendCart = (BlendingCartParameter)_commandParams.optionalParameter(RobotParameterSet.BLENDING_CART_PARAM);
        BlendingOriParameter blendOri = (BlendingOriParameter)_commandParams.optionalParameter(RobotParameterSet.BLENDING_ORI_PARAM);

        // In Step mode all blending is dropped; absent blending parameters become 0.0 in either
        // case.
        if (mode != null && mode == ExecutionMode.Step)
        {
            blending = null;
            blendCart = null;
            blendOri = null;
        }
        _blendRelative = (blending == null ? 0.0 : blending.doubleValue());
        _blendCartAbsolute = (blendCart == null ? 0.0 : blendCart.doubleValue());
        _blendOriAbsolute = (blendOri == null ? 0.0 : blendOri.doubleValue());

        _currentRobotJoints = robot.getJointCount();

        // An LBR counts seven robot axes and other robots six; joints beyond that are external
        // axes, e.g. 9 joints on an LBR give 2, 8 joints on another robot give 2, and 7 joints on
        // an LBR give 0.
        if (robot instanceof SunriseLBR)
        {
            _extAxisCount = _currentRobotJoints > 6 ? _currentRobotJoints - 7 : 0;
        }
        else
        {
            _extAxisCount = _currentRobotJoints > 6 ? _currentRobotJoints - 6 : 0;
        }

        _ipoMode = 0;
        _toolOffset = PhysicsUtils.convertToEulerArrayRad(SPRUtilities.getToolOffset(_robot, info
            .getDefaultMotionFrame()));
        // The spline base is written as six zeros; nothing in this class changes it.
        _splineBase = new double[6];
        _loadData = PhysicsUtils.convertToArrayRad(info.getLoadData());
        // Serialization runs eagerly here, so every field the fill methods read must be assigned
        // before this call.
        writeSplineMotionsDataToBuffer(INITIAL_MOTION_BUFFER_SIZE);
    }

    /**
     * Writes from offset 0 and, if the writer overruns the buffer, catches
     * ArrayIndexOutOfBoundsException and starts the whole write again with twice the capacity.
     * Each attempt reruns buildProfile from the same inputs, so nothing from a failed attempt
     * carries into the stream. The stored length is the writer's final offset, and the buffer is
     * rewound to 0 afterwards.
     */
    private void writeSplineMotionsDataToBuffer(int initialSize)
    {
        try
        {
            _motionsBuffer = FastByteBuffer.allocate(initialSize);
            FastByteBufferWriter writer = new FastByteBufferWriter(_motionsBuffer, 0);

            // The spline-level profile must be built before the header and fillProfile run. The
            // segment loop then rebuilds it per segment, so afterwards the profile fields describe
            // the segments processed last, not the spline as a whole.
            buildProfile(_commandParams, _spline);
            fillHeader(writer);
            fillProfile(writer);
            fillSplineMotions(writer, _spline.getMotions());
            _motionsBufferLength = writer.getCurrentWriteOffset();
            _motionsBuffer.seek(0);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // increase size.
            writeSplineMotionsDataToBuffer(initialSize * 2);
        }
    }
    
    /**
     * Returns a copy of the Cartesian velocity, acceleration and jerk of the profile last built,
     * -1 for unset entries, or null if no non-empty parameter set has been processed.
     */
    public final double[] getCartProfile(){
        if(null == _cartParamInProfile){
            return null;
        }
        
        return _cartParamInProfile.clone();
    }

    /**
     * Merges the motion's own parameters with the command parameters through addMissingFrom, then
     * records which values are present. The mask is always cleared, but the arrays and orientation
     * fields are reset only when the merged set is not empty; otherwise they keep earlier content,
     * which fillProfile does not read because the mask is zero. A non-empty set holding only
     * non-profile entries, such as CIRC settings, also leaves the mask at zero.
     */
    private void buildProfile(ParameterSet commandParams, SplineMotion<?> motion)
    {
        IParameterSet splineParams = motion.getParams();
        RobotParameterSet params = RobotParameterSet.builder(splineParams).addMissingFrom(commandParams).build();

        _validityMask = 0;

        if (!params.isEmpty())
        {
            int axisValueindexCounter = 0;

            _cartParamInProfile = new double[3];
            _oriParamInProfile = new double[3];

            for (int i = 0; i < _cartParamInProfile.length; i++)
            {
                _cartParamInProfile[i] = _defaultInit;
                _oriParamInProfile[i] = _defaultInit;
            }

            // For 7 joints this gives 21 entries: velocities at 0 to 6, accelerations at 7 to 13,
            // jerks at 14 to 20.
            _jointValuesAllCurrentRobotJointsVelAccJerk = new double[3 * _currentRobotJoints];
            _joinVelForReturn = new double[_currentRobotJoints];

            for (int i = 0; i < _joinVelForReturn.length; i++)
            {
                _joinVelForReturn[i] = _defaultInit;
            }

            for (int i = 0; i < _jointValuesAllCurrentRobotJointsVelAccJerk.length; i++)
            {
                _jointValuesAllCurrentRobotJointsVelAccJerk[i] = _defaultInit;
            }

            _oriType = _defaultInit;
            _oriRefSystem = _defaultInit;

            if (params.hasCartVelocity())
            {
                _validityMask |= SplineProfileOptions.SPL_PROFILE_CART_VEL.toInt();
                _cartParamInProfile[0] = params.getCartVelocity();
            }
            if (params.hasCartAcceleration())
            {
                _validityMask |= SplineProfileOptions.SPL_PROFILE_CART_ACC.toInt();
                _cartParamInProfile[1] = params.getCartAcceleration();
            }
            if (params.hasCartJerk())
            {
                _validityMask |= SplineProfileOptions.SPL_PROFILE_CART_JERK.toInt();
                _cartParamInProfile[2] = params.getCartJerk();
            }
            if (params.hasOrientationVelocity())
            {
                _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_VEL.toInt();
                _oriParamInProfile[0] = params.getOrientationVelocity();
            }
            if (params.hasOrientationAcceleration())
            {
                _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_ACC.toInt();
                _oriParamInProfile[1] = params.getOrientationAcceleration();
            }
            if (params.hasOrientationJerk())
            {
                _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_JERK.toInt();
                _oriParamInProfile[2] = params.getOrientationJerk();
            }
            if (params.hasAnyJointVelocity())
            {
                // The velocity block starts at index 0; the acceleration and jerk blocks below
                // start at _currentRobotJoints and at twice that.
                axisValueindexCounter = 0;

                for (int i = 0; i < _currentRobotJoints; i++)
                {
                    if (params.getJointVelocity().isAxisValueSet(i))
                    {
                        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = params
                            .getJointVelocity().getAxisValue(i);
                        // Only set velocities are copied for getJointVelocity; unset entries keep
                        // the -1 from the fill above.
                        _joinVelForReturn[i] = params.getJointVelocity().getAxisValue(i);
                    }
                    else
                    {
                        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = _defaultInit;
                    }
                    axisValueindexCounter++;
                }
                _validityMask |= SplineProfileOptions.SPL_PROFILE_ROB_VEL.toInt();
            }
            if (params.hasAnyJointAcceleration())
            {
                axisValueindexCounter = _currentRobotJoints;

                for (int i = 0; i < _currentRobotJoints; i++)
                {
                    if (params.getJointAcceleration().isAxisValueSet(i))
                    {
                        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = params
                            .getJointAcceleration().getAxisValue(i);
                    }
                    else
                    {
                        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = _defaultInit;
                    }
                    axisValueindexCounter++;
                }
                _validityMask |= SplineProfileOptions.SPL_PROFILE_ROB_ACC.toInt();
            }
            if (params.hasAnyJointJerk())
            {
                axisValueindexCounter = _currentRobotJoints * 2;

                for (int i = 0; i < _currentRobotJoints; i++)
                {
                    if (params.getJointJerk().isAxisValueSet(i))
                    {
                        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = params
                            .getJointJerk().getAxisValue(i);
                    }
                    else
                    {
                        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = _defaultInit;
                    }
                    axisValueindexCounter++;
                }
                _validityMask |= SplineProfileOptions.SPL_PROFILE_ROB_JERK.toInt();
            }
            if (params.hasOrientationType())
            {
                _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_TYPE.toInt();
                // Orientation type is encoded as Ignore 0, Constant 1, Variable 2 and OriJoint 3;
                // -1 remains when it is absent.
                switch (params.getOrientationType().value())
                {
                    case Ignore:
                        _oriType = 0;
                    break;
                    case Constant:
                        _oriType = 1;
                    break;
                    case Variable:
                        _oriType = 2;
                    break;
                    case OriJoint:
                        _oriType = 3;
                    break;
                    default:
                        throw new AssertionError(_unknownEnumError);
                }
            }
            if (params.hasOrientationReferenceSystem())
            {
                _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_REF_SYSTEM_BASE.toInt();
                // Encoded as Path 0 and Base 1; the SPL_PROFILE_ORI_REF_SYSTEM_BASE bit is set
                // whichever of the two is chosen.
                switch (params.getOrientationReferenceSystem().value())
                {
                    case Path:
                        _oriRefSystem = 0;
                    break;
                    case Base:
                        _oriRefSystem = 1;
                    break;
                    default:
                        throw new AssertionError(_unknownEnumError);
                }
            }
        }
    }

    /**
     * Nothing is re-serialized here: the bytes prepared in the constructor are handed to put
     * together with startIndex, and the stored length is reported as the count written.
     */
    @Override
    public int toByteBuffer(FastByteBuffer buffer, int startIndex)
    {
        buffer.put(_motionsBuffer.getBackingArray(), startIndex, _motionsBufferLength);
        return _motionsBufferLength;
    }

    /**
     * Header layout: three blending doubles (relative, Cartesian, orientation), joint count and
     * external-axis count as ints, six tool-offset doubles, six spline-base doubles, the
     * interpolation mode int and ten load doubles. _toolOffset needs at least six entries and
     * _loadData at least ten.
     */
    private void fillHeader(FastByteBufferWriter writer)
    {
        writer.putDouble(_blendRelative);
        writer.putDouble(_blendCartAbsolute);
        writer.putDouble(_blendOriAbsolute);
        writer.putInt(_currentRobotJoints);
        writer.putInt(_extAxisCount); // ext. axis count

        for (int i = 0; i < 6; i++)
        {
            writer.putDouble(_toolOffset[i]);
        }
        for (int i = 0; i < 6; i++)
        {
            writer.putDouble(_splineBase[i]);
        }
        writer.putInt(_ipoMode);
        for (int i = 0; i < 10; i++)
        {
            writer.putDouble(_loadData[i]);
        }
    }

    /**
     * No segment count is written, so the records follow one another directly after the
     * spline-level profile; a null list writes none.
     */
    private void fillSplineMotions(FastByteBufferWriter writer, List<SplineMotion<?>> motions)
    {
        if (motions != null)
        {
            for (SplineMotion<?> motion : motions)
            {
                fillSplineMotion(writer, motion);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void fillSplineMotion(FastByteBufferWriter writer, SplineMotion<?> motion)
    {
        buildProfile(_commandParams, motion);
        fillSplineMotionType(writer, motion);
        if (motion instanceof AbsoluteSplineMotionCP<?>)
        {
            fillAbsoluteSplineMotionCP(writer, (AbsoluteSplineMotionCP<?>)motion);
        }
        else if (motion instanceof RelativeSplineMotionCP<?>)
        {
            fillRelativeSplineMotionCP(writer, (RelativeSplineMotionCP<?>)motion);
        }
        else if (motion instanceof SplineMotionJP<?>)
        {
            fillSplineMotionJP(writer, motion);
        }

        // CIRC extras are an int flag with a double for the angle, then the auxiliary-point and
        // end-point behavior ints.
        if (motion.getType() == SplineMotion.SplineType.CIRC || motion.getType() == SplineMotion.SplineType.RelativeCIRC)
        {
            fillCircAngleValue(writer, motion);
            fillCircBehaviorAuxPoint(writer, motion);
            fillCircBehaviorTargetPoint(writer, motion);
        }
        fillSegmentProfile(writer);
    }

    /**
     * Unlike the spline-level profile, a segment with mask zero writes nothing, not even the mask,
     * matching the clear HAS_PROFILE bit in its type word.
     */
    private void fillSegmentProfile(FastByteBufferWriter writer)
    {
        if (_validityMask != 0)
        {
            fillProfile(writer);
        }
    }

    /**
     * Writes 1 and the angle when a CIRC angle is set, otherwise 0 and 0.0; the double is always
     * present, so this part has a fixed length.
     */
    private void fillCircAngleValue(FastByteBufferWriter writer, SplineMotion<?> motion)
    {
        int isCircAngleUsed = 0;
        double circAngleValue = 0.0;
        IParameterSet splineParams = motion.getParams();
        RobotParameterSet params = RobotParameterSet.builder(splineParams).addMissingFrom(_commandParams).build();

        if (params.hasCircAngleType())
        {
            isCircAngleUsed = 1;
            circAngleValue = params.getCircAngleType();
        }
        writer.putInt(isCircAngleUsed);
        writer.putDouble(circAngleValue);
    }

    /**
     * Encoded as Consider 2, Ignore 3 and Interpolate 4, or -1 when no auxiliary-point behavior is
     * set.
     */
    private void fillCircBehaviorAuxPoint(FastByteBufferWriter writer, SplineMotion<?> motion)
    {
        int circBehaviorAuxPoint = -1;

        IParameterSet splineParams = motion.getParams();
        RobotParameterSet params = RobotParameterSet.builder(splineParams).addMissingFrom(_commandParams).build();

        if (params.hasCircAuxPointBehavior())
        {
            switch (params.getCircAuxPointBehavior().value())
            {
                case Consider:
                    circBehaviorAuxPoint = 2;
                break;
                case Ignore:
                    circBehaviorAuxPoint = 3;
                break;
                case Interpolate:
                    circBehaviorAuxPoint = 4;
                break;
                default:
                    throw new AssertionError(_unknownEnumError);
            }
        }
        writer.putInt(circBehaviorAuxPoint);
    }

    /**
     * Encoded as Interpolate 2 and Extrapolate 3, or -1 when no end-point behavior is set.
     */
    private void fillCircBehaviorTargetPoint(FastByteBufferWriter writer, SplineMotion<?> motion)
    {
        int circBehaviorTargetPoint = -1;

        IParameterSet splineParams = motion.getParams();
        RobotParameterSet params = RobotParameterSet.builder(splineParams).addMissingFrom(_commandParams).build();

        if (params.hasCircEndPointBehavior())
        {
            switch (params.getCircEndPointBehavior().value())
            {
                case Interpolate:
                    circBehaviorTargetPoint = 2;
                break;
                case Extrapolate:
                    circBehaviorTargetPoint = 3;
                break;
                default:
                    throw new AssertionError(_unknownEnumError);
            }
        }
        writer.putInt(circBehaviorTargetPoint);
    }

    /**
     * PTP writes the destination joint values and PTPHome the robot's home position, both as bare
     * doubles with no count; CartesianPTP writes a full Cartesian record. Any other type throws
     * IllegalStateException.
     */
    private void fillSplineMotionJP(FastByteBufferWriter writer, SplineMotion<?> motion)
    {
        if (motion.getType() == SplineMotion.SplineType.PTP)
        {
            IJointMotionWithDestination tempSplineMotionJP = (IJointMotionWithDestination)motion;
            fillPositionDataPTP(writer, tempSplineMotionJP.getDestination());
        }
        else if (motion.getType() == SplineMotion.SplineType.PTPHome)
        {
            fillPositionDataPTP(writer, _robot.getHomePosition());
        }
        else if (motion.getType() == SplineMotion.SplineType.CartesianPTP)
        {
            CartesianPTP cartPTP = (CartesianPTP)motion;
            fillPositionDataCart(writer, cartPTP.getDestination());
        }
        else
        {
            throw new IllegalStateException("Unable to handle " + motion.toString());
        }
    }

    /**
     * RelativeCIRC writes only its auxiliary offset, with no reference frame; other relative
     * motions write their offset, transformed when a reference frame is present.
     */
    private void fillRelativeSplineMotionCP(FastByteBufferWriter writer, RelativeSplineMotionCP<?> motion)
    {
        if (motion.getType() == SplineMotion.SplineType.RelativeCIRC)
        {
            RelativeCIRC circ = (RelativeCIRC)motion;
            fillPositionDataCartRel(writer, circ.getAuxiliaryMatrix(), null);
        }
        else
        {
            fillPositionDataCartRel(writer, motion.getOffset(), motion.getReferenceFrame());
        }
    }

    /**
     * CIRC writes two Cartesian records, the auxiliary frame first and the destination second;
     * other absolute motions write only the destination.
     */
    private void fillAbsoluteSplineMotionCP(FastByteBufferWriter writer, AbsoluteSplineMotionCP<?> motion)
    {
        if (motion.getType() == SplineMotion.SplineType.CIRC)
        {
            CIRC circ = (CIRC)motion;
            fillPositionDataCart(writer, circ.getAuxiliaryFrame());
            fillPositionDataCart(writer, circ.getDestination());
        }
        else
        {
            fillPositionDataCart(writer, motion.getDestination());
        }

    }

    /**
     * Starts from the base type id, adds IS_REL_BASE_POSITION for a RelativeLIN with a reference
     * frame and HAS_PROFILE when the current mask is non-zero. Any other relative motion with a
     * reference frame is rejected with IllegalStateException.
     */
    private void fillSplineMotionType(FastByteBufferWriter writer, SplineMotion<?> motion)
    {
        int splineType = findSplineTypeId(motion);
        if (motion instanceof RelativeSplineMotionCP<?>)
        {
            RelativeSplineMotionCP<?> relSpline = (RelativeSplineMotionCP<?>)motion;
            if ((relSpline).getReferenceFrame() != null)
            {
                if (motion instanceof RelativeLIN)
                {
                    splineType |= SplineShapeType.IS_REL_BASE_POSITION.toInt();
                }
                else
                {
                    throw new IllegalStateException("Unable to handle explizit reference frame: Not implemented");
                }
            }
        }
        if (_validityMask != 0)
        {
            splineType |= SplineShapeType.HAS_PROFILE.toInt();
        }
        writer.putInt(splineType);
    }

    /**
     * Always writes the mask; when it is non-zero, 3 Cartesian and 3 orientation doubles, 3 ×
     * joint count joint doubles and the orientation type and reference system ints follow. For 7
     * joints that is 27 doubles and 2 ints after the mask.
     */
    private void fillProfile(FastByteBufferWriter writer)
    {
        writer.putInt(_validityMask);
        if (_validityMask != 0)
        {
            for (int i = 0; i < 3; i++)
            {
                writer.putDouble(_cartParamInProfile[i]);
            }
            for (int i = 0; i < 3; i++)
            {
                writer.putDouble(_oriParamInProfile[i]);
            }
            for (int i = 0; i < _jointValuesAllCurrentRobotJointsVelAccJerk.length; i++)
            {
                writer.putDouble(_jointValuesAllCurrentRobotJointsVelAccJerk[i]);
            }
            writer.putInt(_oriType);
            writer.putInt(_oriRefSystem);
        }
    }

    /**
     * Writes one double per axis of the given position, in axis order.
     */
    private void fillPositionDataPTP(FastByteBufferWriter writer, JointPosition jointPositions)
    {
        for (int i = 0; i < jointPositions.getAxisCount(); i++)
        {
            writer.putDouble(jointPositions.get(i));
        }
    }

    /**
     * Cartesian record: six values for the transformation from the world root frame to the target
     * and a redundancy type int. For a valid type, status, turn, parameter count and, when the
     * count is 1, the parameter value follow, then one 0.0 per external axis. A target statically
     * connected to the robot's flange is rejected with IllegalArgumentException.
     */
    private void fillPositionDataCart(FastByteBufferWriter writer, AbstractFrame targetFrame)
    {
        if (targetFrame.hasStaticPathTo(_robot.getFlange()))
        {
            throw new IllegalArgumentException("Target of the motion " + this
                + " is statically connected to the flange of " + _robot);
        }

        double[] xyzabc = PhysicsUtils.convertToEulerArrayRad(World.Current.getRootFrame().staticTransformationTo(
            targetFrame));
        IRedundancyCollection redundancyCollection = targetFrame.getRedundancyInformationForDevice(_robot);
        RedundancyParam redundancyType = RedundancyParam.INVALID;

        int status = -1;
        int turn = -1;
        double redundancyParamValues = 0.0;
        int countRedundancyParams = 0;
        // External axis values are not taken from the target; zeros are written for every external
        // axis.
        double[] extJointPos = new double[_extAxisCount];

        for (int i = 0; i < _extAxisCount; i++)
        {
            extJointPos[i] = 0.0;
        }

        // Status and turn default to -1. E1 takes precedence over alpha; with neither but a status
        // set, the type is STATUSTURN and the count 0, so no value double follows. With none of
        // these the type stays INVALID and status and turn are not written.
        if (redundancyCollection != null)
        {
            status = redundancyCollection.getAllParameters().optionalValue(StatusTurnRedundancy.StatusParameter.class, -1);
            turn = redundancyCollection.getAllParameters().optionalValue(StatusTurnRedundancy.TurnParameter.class, -1);

            LBRE1Redundancy.E1Parameter e1Param = (LBRE1Redundancy.E1Parameter)redundancyCollection.getAllParameters().optionalParameter(
                LBRE1Redundancy.E1Parameter.class);

            if (e1Param != null)
            {
                redundancyType = RedundancyParam.E1_REDUNDANCY;
                redundancyParamValues = e1Param.doubleValue();
                countRedundancyParams = 1;
            }
            else
            {
                LBRAlphaRedundancy.AlphaParameter alphaParam = (LBRAlphaRedundancy.AlphaParameter)redundancyCollection.getAllParameters().optionalParameter(
                    LBRAlphaRedundancy.AlphaParameter.class);
                if (alphaParam != null)
                {
                    redundancyType = RedundancyParam.ALPHA_REDUNDANCY;
                    redundancyParamValues = alphaParam.doubleValue();
                    countRedundancyParams = 1;
                }
                else
                {
                    if (status != -1)
                    {
                        redundancyType = RedundancyParam.STATUSTURN;
                    }
                }
            }
        }

        for (int i = 0; i < 6; i++)
        {
            writer.putDouble(xyzabc[i]);
        }

        writer.putInt(redundancyType.toInt());

        if (redundancyType != RedundancyParam.INVALID)
        {
            writer.putInt(status); // S
            writer.putInt(turn); // T
            writer.putInt(countRedundancyParams); // Number of Redundancy
            // Parameters

            if (countRedundancyParams > 0)
            {
                writer.putDouble(redundancyParamValues);
            }
        }

        for (int i = 0; i < _extAxisCount; i++)
        {
            writer.putDouble(extJointPos[i]);
        }
    }

    /**
     * Without a reference frame the offset is written as is. With one, rotation R of the
     * world-to-frame transformation conjugates the offset rotation (R · Roff · R⁻¹) and rotates
     * its translation (R · t), expressing the offset in world axes; the result takes its
     * translation from the rotated offset alone. The record ends with an INVALID redundancy marker
     * and has no external-axis values.
     */
    private void fillPositionDataCartRel(FastByteBufferWriter writer, ITransformation targetOffset,
        AbstractFrame referenceFrame)
    {
        double[] xyzabc;
        if (referenceFrame != null)
        {
            Transformation robotoNewBaseTrans = World.Current.getRootFrame().transformationTo(referenceFrame);
            Rotation rotWBInvert = robotoNewBaseTrans.getRotation().invert();
            Rotation temp = robotoNewBaseTrans.getRotation().compose(targetOffset.getRotation().compose(rotWBInvert));
            Vector tempvecTranslation = robotoNewBaseTrans.getRotation().applyTo(targetOffset.getTranslation());
            robotoNewBaseTrans = robotoNewBaseTrans.withRotation(temp);
            robotoNewBaseTrans = robotoNewBaseTrans.withTranslation(tempvecTranslation);
            xyzabc = PhysicsUtils.convertToEulerArrayRad(robotoNewBaseTrans);
        }
        else
        {
            xyzabc = PhysicsUtils.convertToEulerArrayRad(targetOffset);
        }

        for (int i = 0; i < 6; i++)
        {
            writer.putDouble(xyzabc[i]);
        }
        writer.putInt(RedundancyParam.INVALID.toInt());
    }

    /**
     * Only serialization is supported; reading this type back from bytes throws.
     */
    @Override
    public void fromByteBuffer(FastByteBuffer buffer, int startIndex)
    {
        throw new IllegalStateException("not supported");
    }

    @Override
    public Object getValue()
    {
        return null;
    }

    @Override
    public void setValue(Object value)
    {
        throw new IllegalStateException("not supported");
    }

    /**
     * Named BLOB when a parameter name has been set, plain BLOB otherwise.
     */
    @Override
    public MessageParameterType getParameterType()
    {
        return hasParameterNameSet() ? MessageParameterType.BLOBNamed : MessageParameterType.BLOB;
    }

    @Override
    public TypeIdentifier getTypeIdentifier()
    {
        return TypeIdentifier.Unknown;
    }

    @Override
    public int getLength()
    {
        return _motionsBufferLength;
    }

    /**
     * Dimensions are the serialized length followed by three 1s.
     */
    @Override
    public int[] getDimensions()
    {
        return new int[]
            {
                getLength(), 1, 1, 1
            };
    }

    @Override
    public void fromString(String value)
    {
        throw new IllegalStateException("Deserializing a SplineDate out of a string is not supported");
    }

    /**
     * Always false, so no two instances ever match by content.
     */
    @Override
    public boolean hasSameDataAs(Object obj)
    {
        return false;
    }

    /**
     * Reruns the constructor with the same inputs, so the copy builds its own buffer and reads
     * execution mode, tool offset and load again at that moment.
     */
    @Override
    public ISerializableType clone() throws CloneNotSupportedException
    {
        return new SplineData(_spline, _info, _robot, _commandParams);
    }

    @Override
    public String toString()
    {
        return "Data parameter for spline: " + _spline;
    }

    /**
     * PTP and PTPHome share PTP_TYPE and differ only in the joint values written; relative types
     * add IS_REL_POSITION. Unknown types throw IllegalArgumentException.
     */
    private static int findSplineTypeId(SplineMotion<?> motion)
    {
        switch (motion.getType())
        {
            case CIRC:
                return SplineShapeType.CIRC_TYPE.toInt();
            case LIN:
                return SplineShapeType.LIN_TYPE.toInt();
            case SPL:
                return SplineShapeType.SPL_TYPE.toInt();

            case RelativeCIRC:
                return SplineShapeType.CIRC_TYPE.toInt() | SplineShapeType.IS_REL_POSITION.toInt();
            case RelativeLIN:
                return SplineShapeType.LIN_TYPE.toInt() | SplineShapeType.IS_REL_POSITION.toInt();
            case RelativeSPL:
                return SplineShapeType.SPL_TYPE.toInt() | SplineShapeType.IS_REL_POSITION.toInt();
            case PTP:
            case PTPHome:
                return SplineShapeType.PTP_TYPE.toInt();
            case CartesianPTP:
                return SplineShapeType.CART_PTP_TYPE.toInt();

            default:
                throw new IllegalArgumentException("Unknown spline motion: " + motion);
        }
    }

    /**
     * Blending values are 0.0 in Step mode or when the command parameters do not set them.
     */
    public double getBlendRelative()
    {
        return _blendRelative;
    }

    public double getBlendCart()
    {
        return _blendCartAbsolute;
    }

    public double getBlendOri()
    {
        return _blendOriAbsolute;
    }

    /**
     * Copy of the per-joint velocities last built, -1 where unset, or null before any non-empty
     * parameter set was processed.
     */
    public double[] getJointVelocity()
    {
        return _joinVelForReturn != null ? _joinVelForReturn.clone() : null;
    }

    public double[] getToolOffset()
    {
        return _toolOffset != null ? _toolOffset.clone() : null;
    }

    /**
     * Returns a copy; the spline base is always six zeros.
     */
    public double[] getSplineBase()
    {
        return _splineBase != null ? _splineBase.clone() : null;
    }

    public double[] getLoadData()
    {
        return _loadData != null ? _loadData.clone() : null;
    }
}
