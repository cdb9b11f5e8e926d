package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.conditionModel.CartesianTorqueCondition;
import com.quatelor.roboticsAPI.conditionModel.ForceComponentCondition;
import com.quatelor.roboticsAPI.conditionModel.ForceCondition;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.JointTorqueCondition;
import com.quatelor.roboticsAPI.conditionModel.RobotCondition;
import com.quatelor.roboticsAPI.conditionModel.TorqueComponentCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.CoordinateAxis;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mapper for the following force and torque related conditions.
 *
 * <ul>
 * <li>{@link JointTorqueCondition}</li>
 * <li>{@link TorqueComponentCondition}</li>
 * <li>{@link ForceComponentCondition}</li>
 * <li>{@link ForceCondition}</li>
 * <li>{@link CartesianTorqueCondition}</li>
 * </ul>
 */
public class ForceConditionMapper extends AbstractConditionMapper {
    private static final Collection<Class<?>> MAPPING_TYPES = Collections
            .unmodifiableCollection(Arrays.asList(new Class<?>[] {JointTorqueCondition.class,
                    ForceComponentCondition.class, ForceCondition.class,
                    CartesianTorqueCondition.class, 
                    TorqueComponentCondition.class}));

    private static final String FORCE_CONDITION_COUNTER = "FORCE_CONDITION_COUNTER";

    private static final int ROTATION_AXIS_INDEX_SHIFT = 3;

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }

    @Override
    public String mapToSunriseConditionString(SunriseMappingToken info,
            ICondition condition) {
        final String retValue;
        if (condition instanceof JointTorqueCondition) {
            retValue = getSunriseJointTorqueConditionString(
                    (JointTorqueCondition) condition, info);
        } else if (condition instanceof TorqueComponentCondition) {
            retValue = getTorqueComponentConditionMapping(
                                (TorqueComponentCondition) condition, info).getForceConditionString();
        } else if (condition instanceof ForceComponentCondition) {
            retValue = getForceComponentConditionMapping(
                    (ForceComponentCondition) condition, info).getForceConditionString();
        } else if (condition instanceof ForceCondition) {
            retValue = getForceConditionMapping((ForceCondition) condition,
                                                                 info).getForceConditionString();
        } else if (condition instanceof CartesianTorqueCondition) {
            retValue = getCartesianTorqueConditionMapping(
                                (CartesianTorqueCondition) condition,
                                info).getForceConditionString();
        } else {
            throw new IllegalStateException(String.format(
                    "Class '%s' not supported by this mapper",
                    condition.getClass()));
        }

        return retValue;
    }

    @Override
    public String mapTriggerCondition(ICondition condition,
            SunriseMappingToken info) {
        return getEventTriggerConditionString(condition, info);
    }

    @Override
    public String mapEventCondition(ICondition condition,
            SunriseMappingToken info) {
        return getEventTriggerConditionString(condition, info);
    }

    /***********************************************************************************
     * Sunrise condition generation methods (begin)
     **********************************************************************************/

    /**
     * Build the sunrise condition string for the given condition. It will be
     * used inside an observerScript to evaluate conditions properly. #see
     * {@link ConditionEvaluatorModule}
     * 
     * @param condition
     *            The condition
     * @param info
     *            The mapping token with mapping information
     * @return The sunrise condition string, or an empty string for
     *         unsupported conditions
     */
    private String getEventTriggerConditionString(final ICondition condition,
            final SunriseMappingToken info) {
        final String conditionString;
        if (condition instanceof JointTorqueCondition) {
            conditionString = jointTorqueConditionHelper(
                    (JointTorqueCondition) condition, info);
        } else if (condition instanceof ForceCondition) {
            conditionString = forceConditionHelper(
                    (ForceCondition) condition, info);
        } else if (condition instanceof ForceComponentCondition) {
            conditionString = forceComponentConditionHelper(
                    (ForceComponentCondition) condition, info);
        } else if (condition instanceof TorqueComponentCondition) {
            conditionString = torqueComponentConditionHelper(
                    (TorqueComponentCondition) condition, info);
        } else if (condition instanceof CartesianTorqueCondition) {
            conditionString = cartesianTorqueConditionHelper(
                    (CartesianTorqueCondition) condition, info);
        } else {
            conditionString = "";
        }
        return conditionString;
    }

    private String getSunriseJointTorqueConditionString(
            final JointTorqueCondition cond, final SunriseMappingToken info) {
        SPR spr = info.getCurrentSPR();
        Robot robot = tryToGetRobot(cond, info);
        RobotObserver observer = info.getUniqueRobotObserverInstance(robot, spr);

        int jointIndex = cond.getJoint().toInt();

        if (jointIndex >= robot.getJointCount()) {
            throw new IllegalArgumentException("JointTorqueCondition: Joint "
                    + "index is greater than the supported number of joints "
                    + "of the robot.");
        }
        String fullPortName =
                observer.getExtMeasuredJointTorqueOutport().getFullName();
        return String.format(Locale.ENGLISH, "(%s[%d] <= %.6f || %s[%d] >= %.6f)",
                fullPortName, jointIndex, cond.getMinTorque(),
                fullPortName,
                jointIndex, cond.getMaxTorque());
    }

    /**
     * Retrieve the force condition mapping information. As a side-effect this
     * method also adds a module to the current service process request.
     * 
     * @param condition
     *            The force condition to map
     * @param info
     *            The mapping token with mapping information
     * @return A data structure containing all necessary information for the
     *         force condition mapping
     */
    private ForceMappingInformation getForceComponentConditionMapping(
            ForceComponentCondition condition, SunriseMappingToken info) {
        ForceMappingInformation mappingInfo =
                checkAndSetForceTorqueConditionMappingParams(condition.getMeasureFrame(),
                        condition.getOrientationFrame(),
                        info);

        mappingInfo.setForceConditionString(buildForceTorqueComponentConditionString(
                mappingInfo.getForcePort().getFullName(),
                mappingInfo.getVariancePort().getFullName(),
                condition.getMin(), condition.getMax(),
                condition.getTolerance(),
                condition.getCoordinateAxis().ordinal()));

        return mappingInfo;
    }
    
    /**
     * Retrieve the torque condition mapping information. As a side-effect this
     * method also adds a module to the current service process request.
     * 
     * @param condition
     *            The torque condition to map
     * @param info
     *            The mapping token with mapping information
     * @return A data structure containing all necessary information for the
     *         force condition mapping
     */
    private ForceMappingInformation getTorqueComponentConditionMapping(
            TorqueComponentCondition condition, SunriseMappingToken info) {
        
        ForceMappingInformation mappingInfo =
                checkAndSetForceTorqueConditionMappingParams(condition.getMeasureFrame(),
                        condition.getOrientationFrame(),
                        info);

        mappingInfo.setForceConditionString(buildForceTorqueComponentConditionString(
                mappingInfo.getForcePort().getFullName(),
                mappingInfo.getVariancePort().getFullName(),
                condition.getMin(), condition.getMax(),
                condition.getTolerance(),
                getRotationAxis(condition.getCoordinateAxis())));

        return mappingInfo;
    }


    /**
     * Retrieve the force condition mapping information. As a side-effect this
     * method also adds a module to the current service process request.
     * 
     * @param condition
     *            The force condition to map
     * @param info
     *            The mapping token with mapping information
     * @return A data structure containing all necessary information for the
     *         force condition mapping
     */
    private ForceMappingInformation getForceConditionMapping(
            ForceCondition condition, SunriseMappingToken info) {
        ForceMappingInformation mappingInfo =
                checkAndSetForceTorqueConditionMappingParams(condition.getMeasureFrame(),
                        condition.getOrientationFrame(),
                        info);
        
        mappingInfo.setForceConditionString(buildForceConditionString(
                condition, mappingInfo.getForcePort().getFullName(), mappingInfo
                        .getVariancePort().getFullName()));

        return mappingInfo;
    }
    
    /**
     * Retrieve the cartesian torque condition mapping information. As a
     * side-effect this method also adds a module to the current service process
     * request.
     * 
     * @param condition
     *            The cartesian torque condition to map
     * @param info
     *            The mapping token with mapping information
     * @return A data structure containing all necessary information for the
     *         force condition mapping
     */
    private ForceMappingInformation getCartesianTorqueConditionMapping(
            CartesianTorqueCondition condition, SunriseMappingToken info) {
        ForceMappingInformation mappingInfo = checkAndSetForceTorqueConditionMappingParams(
                condition.getMeasureFrame(), condition.getOrientationFrame(), info);

        mappingInfo.setForceConditionString(buildCartesianTorqueConditionString(condition, mappingInfo
                .getForcePort().getFullName(), mappingInfo.getVariancePort()
                .getFullName()));

        return mappingInfo;
    }

    /**
     * Creates the mapping information for a force or torque condition. A
     * twist/wrench transformation is added unless the measure frame is the
     * flange and equals the orientation frame.
     * 
     * @param measFrame
     *            The measure frame, or null for the default motion frame
     * @param oriFrame
     *            The orientation frame, or null for the measure frame
     * @param info
     *            The mapping token with mapping information
     * @return The force mapping information
     */
    private ForceMappingInformation checkAndSetForceTorqueConditionMappingParams(
            AbstractFrame measFrame, AbstractFrame oriFrame,
            SunriseMappingToken info) {
        AbstractFrame measureFrame =
                (measFrame != null ? measFrame : info
                        .getDefaultMotionFrame());
        AbstractFrame orientationFrame =
                (oriFrame != null ? oriFrame : measureFrame);

        LBR lbr = RoboticsAPIUtilities.searchDevice(LBR.class, measureFrame);

        RobotObserver observer =
                info.getUniqueRobotObserverInstance(lbr, info.getCurrentSPR());
        ForceMappingInformation mappingInfo =
                new ForceMappingInformation(getNextCounterValue(info), info
                        .getCurrentSPR(), lbr, observer);

        if (!measureFrame.equals(orientationFrame)
                || !measureFrame.equals(lbr.getFlange())) {
            mappingInfo.addTwistWrenchTrafo(measureFrame, orientationFrame);
        }
        return mappingInfo;
    }
    

    /**
     * Create the force or torque component sunrise condition string.
     * 
     * @param forcePortID
     *            The full name of the force port
     * @param variancePortID
     *            The full name of the variance port
     * @param min
     *            The lower limit
     * @param max
     *            The upper limit
     * @param tolerance
     *            The variance tolerance
     * @param axisID
     *            The index of the port field
     * @return The sunrise condition string
     */
    private String buildForceTorqueComponentConditionString(
            final String forcePortID, final String variancePortID,
                    final double min, final double max, double tolerance,
                            final int axisID) {
        // Formula: (force[axis] <= min || force[axis] >= max || abs(variance[axis]) >= tolerance)
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        getSunriseConditionPortString(sb, forcePortID, axisID);
        sb.append(" <= ");
        sb.append(min);
        sb.append(" || ");
        getSunriseConditionPortString(sb, forcePortID, axisID );
        sb.append(" >= ");
        sb.append(max);
        sb.append(" || ");
        sb.append("abs(");
        getSunriseConditionPortString(sb, variancePortID, axisID);
        sb.append(") >= ");
        sb.append(tolerance);
        sb.append(")");
        
        return sb.toString();
    }

    /**
     * Create the force condition sunrise condition string. #see
     * {@link ForceCondition}.
     * 
     * @param forceCondition
     *            The force condition
     * @param forcePortID
     *            The full name of the force port
     * @param variancePortID
     *            The full name of the variance port
     * @return The sunrise condition string
     */
    private String buildForceConditionString(
            final ForceCondition forceCondition, 
                    final String forcePortID, final String variancePortID) {
        StringBuilder sbForce = new StringBuilder();
        StringBuilder sbVariance = new StringBuilder();
        int i=0;
        int length = forceCondition.getCoordinateAxes().size();
        for (CoordinateAxis c : forceCondition.getCoordinateAxes()) {

            final int axisId = c.ordinal();
            buildForceCartTorquePartConditionString(forcePortID, variancePortID,
                    sbForce, sbVariance, forceCondition.getTolerance(),
                    forceCondition.getThreshold(), i, length, axisId);
            i++;
        }
        return "((" + sbForce + ") || (" + sbVariance + "))";
    }
    
    
    /**
     * Create the cartesian torque condition sunrise condition string. #see
     * {@link CartesianTorqueCondition}.
     * 
     * @param cartTorqueCondition
     *            The cartesian torque condition
     * @param forcePortID
     *            The full name of the force port
     * @param variancePortID
     *            The full name of the variance port
     * @return The sunrise condition string
     */
    private String buildCartesianTorqueConditionString(
            final CartesianTorqueCondition cartTorqueCondition,
                    final String forcePortID, final String variancePortID) {
        StringBuilder sbForce = new StringBuilder();
        StringBuilder sbVariance = new StringBuilder();
        int i=0;
        int length = cartTorqueCondition.getCoordinateAxes().size();
        for (CoordinateAxis c : cartTorqueCondition.getCoordinateAxes()) {
            final int axisId = getRotationAxis(c);
            buildForceCartTorquePartConditionString(forcePortID, variancePortID,
                    sbForce, sbVariance, cartTorqueCondition.getTolerance(),
                    cartTorqueCondition.getThreshold(), i, length, axisId);
            i++;
        }
        return "((" + sbForce + ") || (" + sbVariance + "))";
    }

    private void buildForceCartTorquePartConditionString(final String forcePortID,
                    final String variancePortID, StringBuilder sbForce, StringBuilder sbVariance,
                            double tolerance, double threshold, int currentAxis, int numberOfAxis,
                                final int axisId) {
        if (currentAxis == 0 && numberOfAxis > 1) {
            sbForce.append("sqrt(");
        } else if (currentAxis == 0 && numberOfAxis == 1) {
            sbForce.append("abs(");
            getSunriseConditionPortString(sbForce, forcePortID, axisId );
        }
        if (numberOfAxis > 1) {
            getSunriseConditionPowQuadratString(sbForce,
                    forcePortID, axisId );
        }
        sbVariance.append("abs(");
        getSunriseConditionPortString(sbVariance,
                variancePortID, axisId);
        sbVariance.append(") >= ");
        sbVariance.append(tolerance);
        if (numberOfAxis == currentAxis + 1) {
            sbForce.append(") >= ");
            sbForce.append(threshold);
        } else {
            sbForce.append(" + ");
            sbVariance.append(" || ");
        }
    }

    /**
     * Retrieves the axis index (starting from 3) corresponding to an
     * {@link CoordinateAxis}.
     * <p>
     * The axis index is based on the ordinal of the {@link CoordinateAxis}.
     * 
     * @param axis
     *            The coordinate axis
     * @return The axis index.
     */
    private int getRotationAxis(final CoordinateAxis axis) {
        return axis.ordinal() + ROTATION_AXIS_INDEX_SHIFT;
    }

    /**
     * Build the Sunrise condition syntax for quadratic force and torque values
     * to sunrise. Generate the Sunrise condition string (i.e.
     * "pow(*name-of-the-port*[*field-index*],2)")
     * 
     * @param builder
     *            The string builder to use.
     * @param portName
     *            The name of the port.
     * @param index
     *            The index of the array field
     */
    private static void getSunriseConditionPowQuadratString(
            final StringBuilder builder, final String portName,
                    final int index) {

        builder.append("pow(");
        getSunriseConditionPortString(builder, portName, index);
        builder.append(",2)");
    }

    /**
     * Build the sunrise condition syntax for accessing an array port field
     * inside an (observer) module. (i.e. *name-of-the-port*[*field-index*])
     * 
     * @param builder
     *            The string builder to use.
     * @param portName
     *            The name of the port.
     * @param index
     *            The index of the array field
     */
    private static void getSunriseConditionPortString(
            final StringBuilder builder, final String portName, final int index) {
        builder.append(portName);
        builder.append("[");
        builder.append(index);
        builder.append("]");
    }

    /**
     * Prevents 2 force conditions from using the same modules.
     */
    private int getNextCounterValue(final SunriseMappingToken info) {
        AtomicInteger conditionCounter = (AtomicInteger) info
                .getTag(FORCE_CONDITION_COUNTER);
        if (conditionCounter == null) {
            conditionCounter = new AtomicInteger();
            info.setTag(FORCE_CONDITION_COUNTER, conditionCounter);
        }
        return conditionCounter.getAndIncrement();
    }

    /***********************************************************************************
     * Sunrise condition generation methods (end)
     **********************************************************************************/

    /***********************************************************************************
     * SPR/Module/Port related helper methods (begin)
     **********************************************************************************/

    private Robot tryToGetRobot(RobotCondition condition,
            SunriseMappingToken info) {
        Robot robot = condition.getRobot();
        if (robot == null) {
            robot = (Robot) info.getCurrentDevice();
            if (robot == null) {
                throw new IllegalArgumentException("Robot is null");
            }
        }
        return robot;
    }

    /**
     * Creates and adds a ConditionEvaluatorModule or returns the existing one
     * 
     * @param conditionObserverModule
     *            as current condition evaluator module and returns it if not
     *            null. Otherwise a new module is created, added and
     *            returned.
     * @param spr
     *            current SPR.
     */
    private ConditionEvaluatorModule createObsAndEnableParameter(
            ConditionEvaluatorModule conditionObserverModule, SPR spr) {
        if (conditionObserverModule == null) {
            ConditionEvaluatorModule conditionObserverModuleNew = new ConditionEvaluatorModule();
            spr.addModule(conditionObserverModuleNew);
            return conditionObserverModuleNew;
        } else {
            return conditionObserverModule;
        }
    }

    private String jointTorqueConditionHelper(
            final JointTorqueCondition condition, final SunriseMappingToken info) {
        // Receiving current SPR
        final SPR spr = info.getCurrentSPR();

        // Get the conditionObserverModule from the SPR
        ConditionEvaluatorModule conditionEvaluatorModule = spr
                .getModule(ConditionEvaluatorModule.class);

        conditionEvaluatorModule = createObsAndEnableParameter(
                conditionEvaluatorModule, spr);

        // Get the observer from the related robot
        Robot robot = tryToGetRobot(condition, info);
        RobotObserver observer =
                info.getUniqueRobotObserverInstance(robot, spr);

        final String conditionText = getSunriseJointTorqueConditionString(
                condition, info);
        // Replace '['
        String sanitizedText = conditionText.replace("[", "_");
        // Replace ']'
        String conditionString = sanitizedText.replace("]", "_");

        InPort inPort;
        final String fullPortName =
                observer.getExtMeasuredJointTorqueOutport().getFullName();
        int jointNr = condition.getJoint().ordinal();
        String inPortName = fullPortName + "_" + jointNr + "_";

        // Add the port to conditionObsModule
        String inPortNameNew = inPortName;
        if (null == conditionEvaluatorModule.getInPort(inPortNameNew)) {
            inPort = conditionEvaluatorModule.addInPort(inPortNameNew);
        } else {
            int counter = 1;

            while (null != conditionEvaluatorModule.getInPort(inPortNameNew
                    + counter)) {
                counter++;
            }

            inPortNameNew += counter;
            inPort = conditionEvaluatorModule.addInPort(inPortNameNew);
        }

        // Update the condition string with the correct port name
        conditionString = conditionString.replace(inPortName, inPortNameNew);

        // Add the assignment
        final String observerJointTorqueOutport =
                observer.getExtMeasuredJointTorqueOutport().getName();
        spr.addAssignment(conditionEvaluatorModule, inPort.getName(),
                observer, observerJointTorqueOutport
                        + "[" + jointNr + "]");

        return conditionString;
    }

    private String forceComponentConditionHelper(
            final ForceComponentCondition forceComponentCondition, 
                final SunriseMappingToken info) {
        SPR spr = info.getCurrentSPR();

        ConditionEvaluatorModule conditionObserverModule =
                spr.getModule(ConditionEvaluatorModule.class);

        conditionObserverModule =
                createObsAndEnableParameter(conditionObserverModule, spr);

        Robot robot = tryToGetRobot(forceComponentCondition, info);
        AbstractFrame measureFrame = forceComponentCondition.getMeasureFrame() !=  null ? forceComponentCondition .getMeasureFrame() : info .getDefaultMotionFrame();
        AbstractFrame orientationFrame = forceComponentCondition.getOrientationFrame() != null ? forceComponentCondition.getOrientationFrame() : measureFrame ;
        RobotObserver observer = info.getUniqueRobotObserverInstance(robot, spr);

        ForceMappingInformation mappingInfo =
                getForceComponentConditionMapping(
                        forceComponentCondition, info);

        final String conditionText = mappingInfo.getForceConditionString();
        // Replace '['
        String lConditionText = conditionText.replace("[", "_");
        // Replace ']'
        final String conditionString = lConditionText.replace("]", "_");

        if (measureFrame.equals(orientationFrame)
                && measureFrame.equals(robot.getFlange())) {
            // we can directly use the values
            int axisId = forceComponentCondition.getCoordinateAxis().ordinal();
            InPort inPortForce = conditionObserverModule
                            .addInPort(observer.getMeasuredForceOutport()
                                            .getFullName()
                                    + "_" + axisId
                                    + '_');

            InPort inPortVariance = conditionObserverModule
                            .addInPort(observer.getForceVarianceOutport()
                                            .getFullName()
                                    + "_" + axisId
                                    + '_');

            // Add the assignment
            spr.addAssignment(conditionObserverModule, inPortForce.getName(),
                    observer, observer.getMeasuredForceOutport().getName() 
                    + "[" + axisId + "]");
            spr.addAssignment(conditionObserverModule,
                    inPortVariance.getName(), observer, observer
                            .getForceVarianceOutport().getName() + "[" + axisId + "]");
        } else {
            // we need to transform the values
            int axisId = forceComponentCondition.getCoordinateAxis().ordinal();
            InPort inPortForce = conditionObserverModule
                            .addInPort(mappingInfo.getForcePort().getFullName()
                                            + "_"
                                            + axisId
                                            + '_');

            InPort inPortVariance = conditionObserverModule
                            .addInPort(mappingInfo.getVariancePort().getFullName()
                                            + "_"
                                            + axisId
                                            + '_');

            // Add the assignment
            spr.addAssignment(conditionObserverModule, inPortForce.getName(),
                    mappingInfo.getTwistWrenchModuleInstance(), mappingInfo
                            .getForcePort().getName() + "["
                                            + axisId + "]");
            spr.addAssignment(conditionObserverModule,
                    inPortVariance.getName(), mappingInfo
                            .getTwistWrenchModuleInstance(), mappingInfo
                            .getVariancePort().getName() + "["
                                            + axisId + "]");
        }

        return conditionString;
    }
    
    /**
     * Create the torque condition sunrise condition string.
     * 
     * @param torqueComponentCondition
     *            The torque condition.
     * @param info
     *            The mapping information
     * @return The sunrise condition string
     */
    private String torqueComponentConditionHelper(
                    final TorqueComponentCondition torqueComponentCondition,
                    final SunriseMappingToken info) {
        SPR spr = info.getCurrentSPR();

        ConditionEvaluatorModule conditionObserverModule =
                        spr.getModule(ConditionEvaluatorModule.class);

        conditionObserverModule = createObsAndEnableParameter(conditionObserverModule, spr);

        Robot robot = tryToGetRobot(torqueComponentCondition, info);
        AbstractFrame measureFrame =
                torqueComponentCondition.getMeasureFrame() != null
                        ? torqueComponentCondition.getMeasureFrame()
                        : info.getDefaultMotionFrame();
        AbstractFrame orientationFrame =
                torqueComponentCondition.getOrientationFrame() != null ?
                        torqueComponentCondition.getOrientationFrame()
                        : measureFrame;
        RobotObserver observer =
                info.getUniqueRobotObserverInstance(robot, spr);

        ForceMappingInformation mappingInfo =
                        getTorqueComponentConditionMapping(torqueComponentCondition, info);

        final String conditionText = mappingInfo.getForceConditionString();
        // Replace '['
        String lConditionText = conditionText.replace("[", "_");
        // Replace ']'
        final String conditionString = lConditionText.replace("]", "_");

        int axisId = getRotationAxis(torqueComponentCondition.getCoordinateAxis());
        
        if (measureFrame.equals(orientationFrame)
                        && measureFrame.equals(robot.getFlange())) {
            // we can directly use the values
            InPort inPortForce = conditionObserverModule
                            .addInPort(observer.getMeasuredForceOutport()
                                            .getFullName()
                                            + "_"
                                            + axisId
                                            + '_');

            InPort inPortVariance = conditionObserverModule
                            .addInPort(observer.getForceVarianceOutport()
                                            .getFullName()
                                            + "_"
                                            + axisId
                                            + '_');

            // Add the assignment
            spr.addAssignment(conditionObserverModule, inPortForce.getName(),
                    observer, observer.getMeasuredForceOutport().getName()
                                    + "[" + axisId + "]");
            spr.addAssignment(conditionObserverModule,
                            inPortVariance.getName(), observer,
                            observer.getForceVarianceOutport().getName()
                                            + "[" + axisId + "]");
        } else {
            // we need to transform the values
            InPort inPortForce = conditionObserverModule
                            .addInPort(mappingInfo.getForcePort().getFullName()
                                            + "_"
                                            + axisId
                                            + '_');

            InPort inPortVariance = conditionObserverModule
                            .addInPort(mappingInfo.getVariancePort().getFullName()
                                            + "_"
                                            + axisId
                                            + '_');

            // Add the assignment
            spr.addAssignment(conditionObserverModule, inPortForce.getName(),
                mappingInfo.getTwistWrenchModuleInstance(), mappingInfo.getForcePort().getName()
                                            + "[" + axisId + "]");
            spr.addAssignment(conditionObserverModule,
                    inPortVariance.getName(),
                    mappingInfo.getTwistWrenchModuleInstance(), mappingInfo.getVariancePort().getName()
                                            + "[" + axisId + "]");
        }
        return conditionString;
    }    

    private String forceConditionHelper(final ForceCondition forceCondition, 
                final SunriseMappingToken info) {
        SPR spr = info.getCurrentSPR();

        ConditionEvaluatorModule conditionObserverModule =
                spr.getModule(ConditionEvaluatorModule.class);

        conditionObserverModule =
                createObsAndEnableParameter(conditionObserverModule, spr);

        Robot robot = tryToGetRobot(forceCondition, info);
        AbstractFrame measureFrame = forceCondition.getMeasureFrame() != null ? forceCondition
                        .getMeasureFrame() : info
                        .getDefaultMotionFrame();
        AbstractFrame orientationFrame = forceCondition.getOrientationFrame() != null ? forceCondition
                        .getOrientationFrame() :
                                            measureFrame;
        RobotObserver observer =
                info.getUniqueRobotObserverInstance(robot, spr);

        ForceMappingInformation mappingInfo =
                getForceConditionMapping(forceCondition, info);

        final String conditionText = mappingInfo.getForceConditionString();
        // Replace '['
        String lConditionText = conditionText.replace("[", "_");
        // Replace ']'
        final String conditionString = lConditionText.replace("]", "_");

        if (measureFrame.equals(orientationFrame)
                && measureFrame.equals(robot.getFlange())) {
            // we can directly use the values
            for (CoordinateAxis c : forceCondition.getCoordinateAxes()) {
                int axisId = c.ordinal();
                InPort inPortForce = conditionObserverModule
                                .addInPort(observer.getMeasuredForceOutport()
                                                .getFullName()
                                                + "_"
                                                + axisId
                                                + '_');

                InPort inPortVariance = conditionObserverModule
                                .addInPort(observer.getForceVarianceOutport()
                                                .getFullName()
                                                + "_"
                                                + axisId
                                                + '_');

                // Add the assignment
                spr.addAssignment(conditionObserverModule, inPortForce.getName(),
                        observer, observer.getMeasuredForceOutport().getName()
                                        + "[" + axisId + "]");
                spr.addAssignment(conditionObserverModule,
                                inPortVariance.getName(), observer,
                                observer.getForceVarianceOutport().getName()
                                                + "[" + axisId + "]");
            }
        } else {
            // we need to transform the values
            for (CoordinateAxis c : forceCondition.getCoordinateAxes()) {
                int axisId = c.ordinal();
                InPort inPortForce = conditionObserverModule
                                .addInPort(mappingInfo.getForcePort().getFullName()
                                                + "_"
                                                + axisId
                                                + '_');

                InPort inPortVariance = conditionObserverModule
                                .addInPort(mappingInfo.getVariancePort().getFullName()
                                                + "_"
                                                + axisId
                                                + '_');

                // Add the assignment
                spr.addAssignment(conditionObserverModule, inPortForce.getName(),
                        mappingInfo.getTwistWrenchModuleInstance(), mappingInfo.getForcePort().getName()
                                        + "[" + axisId + "]");
                spr.addAssignment(conditionObserverModule,
                                inPortVariance.getName(), mappingInfo
                                        .getTwistWrenchModuleInstance(), mappingInfo
                                        .getVariancePort().getName()
                                                + "[" + axisId + "]");
            }
        }
        return conditionString;
    }   
    
    /**
     * Create the cartesian torque condition sunrise condition string.
     * 
     * @param cartTorqueCondition
     *            The cartesian torque condition.
     * @param info
     *            The mapping information
     * @return The sunrise condition string
     */
    private String cartesianTorqueConditionHelper(
                    final CartesianTorqueCondition cartTorqueCondition,
                    final SunriseMappingToken info) {

        SPR spr = info.getCurrentSPR();

        ConditionEvaluatorModule conditionObserverModule =
                        spr.getModule(ConditionEvaluatorModule.class);

        conditionObserverModule = createObsAndEnableParameter(conditionObserverModule, spr);

        Robot robot = tryToGetRobot(cartTorqueCondition, info);
        AbstractFrame measureFrame =
                cartTorqueCondition.getMeasureFrame() != null
                        ? cartTorqueCondition.getMeasureFrame()
                        : info.getDefaultMotionFrame();
        AbstractFrame orientationFrame =
                cartTorqueCondition.getOrientationFrame() != null ?
                        cartTorqueCondition.getOrientationFrame()
                        : measureFrame;
        RobotObserver observer =
                info.getUniqueRobotObserverInstance(robot, spr);

        ForceMappingInformation mappingInfo =
                        getCartesianTorqueConditionMapping(cartTorqueCondition, info);

        final String conditionText = mappingInfo.getForceConditionString();
        // Replace '['
        String lConditionText = conditionText.replace("[", "_");
        // Replace ']'
        final String conditionString = lConditionText.replace("]", "_");

        if (measureFrame.equals(orientationFrame)
                        && measureFrame.equals(robot.getFlange())) {
            // we can directly use the values
            for (CoordinateAxis c : cartTorqueCondition.getCoordinateAxes()) {
                int axisId = getRotationAxis(c);
                InPort inPortForce = conditionObserverModule
                            .addInPort(observer.getMeasuredForceOutport()
                                            .getFullName()
                                            + "_"
                                            + axisId
                                            + '_');

                InPort inPortVariance = conditionObserverModule
                                .addInPort(observer.getForceVarianceOutport()
                                                .getFullName()
                                                + "_"
                                                + axisId
                                                + '_');

                // Add the assignment
                spr.addAssignment(conditionObserverModule, inPortForce.getName(),
                        observer, observer.getMeasuredForceOutport().getName() 
                                        + "[" + axisId + "]");
                spr.addAssignment(conditionObserverModule,
                                inPortVariance.getName(), observer,
                                observer.getForceVarianceOutport().getName() 
                                                + "[" + axisId + "]");
            }
        } else {
            // we need to transform the values
            for (CoordinateAxis c : cartTorqueCondition.getCoordinateAxes()) {
                int axisId = getRotationAxis(c);
                InPort inPortForce = conditionObserverModule
                                .addInPort(mappingInfo.getForcePort().getFullName()
                                                + "_"
                                                + axisId
                                                + '_');

                InPort inPortVariance = conditionObserverModule
                                .addInPort(mappingInfo.getVariancePort().getFullName()
                                                + "_"
                                                + axisId
                                                + '_');

                // Add the assignment
                spr.addAssignment(conditionObserverModule, inPortForce.getName(),
                    mappingInfo.getTwistWrenchModuleInstance(), mappingInfo.getForcePort().getName()
                    + "[" + axisId + "]");
                spr.addAssignment(conditionObserverModule,
                        inPortVariance.getName(), mappingInfo
                                .getTwistWrenchModuleInstance(), mappingInfo
                                .getVariancePort().getName()
                                                + "[" + axisId + "]");
            }
        }
        return conditionString;
    }
    
    /***********************************************************************************
     * SPR/Module/Port helper methods (end)
     **********************************************************************************/
}
