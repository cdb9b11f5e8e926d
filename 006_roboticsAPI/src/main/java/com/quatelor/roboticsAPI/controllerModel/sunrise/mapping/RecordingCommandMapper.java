/*
 * Turns a SunriseRecordingCommand into its own data-recording SPR that logs the configured robot
 * signals to file. map creates the SPR and a DynDFELoggerModule, then runs a fixed series of
 * helpers that each declare logger entries (DFE and ConversionFactor parameters) and wire SPR
 * assignments from robot observers, the global data service or frame-graph outports into the
 * logger. The helpers share the instance counters, which map resets first, so parameter numbering
 * and port indices restart with each command. The logger module is added to the SPR only after
 * every helper has run, and the SPR is then flagged as an observer.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseRecordingCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameDefinitionList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.DataRecorderTriggerActionModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.DynDFELoggerModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.sensorModel.CartesianForceTorqueInformation;
import com.quatelor.roboticsAPI.sensorModel.CartesianPositionInformation;
import com.quatelor.roboticsAPI.sensorModel.RecorderConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Its counters are instance state shared by all helpers, so the numbering they produce is
 * meaningful only within a single run of map.
 */
public class RecordingCommandMapper extends CommandMapper {
    /**
     * Index for the next DFE_nnn parameter name; parametrizeDFE post-increments it and map resets
     * it to zero.
     */
    private int _dfeCount;
    /**
     * Index for the next ConversionFactor_nnn parameter name; parametrizeConversionFactor
     * post-increments it.
     */
    private int _convFacCount = 0;
    /**
     * 1-based index of the Cartesian force entry being mapped; used in port names and mapping ids.
     */
    private int _mapSizeCartForce = 0;
    /**
     * 1-based index of the Cartesian torque entry being mapped; kept separate from the force
     * counter, so both start at 1.
     */
    private int _mapSizeCartTorque = 0;
    /**
     * Component suffixes returned by getComponent for indices 0 to 5.
     */
    private static final String X = "X";
    private static final String Y = "Y";
    private static final String Z = "Z";
    private static final String TauX = "TauX";
    private static final String TauY = "TauY";
    private static final String TauZ = "TauZ";

    /** Parameter name for DFE properties. */
    private static final String PARAM_DFE = "DFE";

    /**
     * Parameter name for Module ConversionFactor.
     */
    private static final String PARAM_CONVFACTOR = "ConversionFactor";

    /**
     * Suffixes that keep frame names and port names of commanded and measured Cartesian positions
     * apart inside the same SPR.
     */
    private static final String CART_POS_CMD = "CartPosCmd";
    private static final String CART_POS_MSR = "CartPosMsr";

    /**
     * Math.toDegrees(1) is 180/π, about 57.2958, the factor that turns radian joint values into
     * degrees.
     */
    private static final double CONVERT_TO_DEGREE =  Math.toDegrees(1);


    /**
     * Builds the recording SPR and fills the logger; the helper order fixes the DFE numbering,
     * since every helper draws on the same counter.
     */
    @Override
    protected void map(SunriseMappingToken info) {
        // Resetting here makes each command start at DFE_000, ConversionFactor_000, cartForce1 and
        // cartTorque1.
        _dfeCount = 0;
        _convFacCount = 0;
        _mapSizeCartForce = 0;
        _mapSizeCartTorque = 0;

        // The SPR is stored on the command and registered as a primitive before any helper adds
        // modules or assignments to it.
        final SunriseRecordingCommand sunriseRecordingCmd = (SunriseRecordingCommand) info.getObjectToMap();
        SPR recordingSPR = new SPR("DataRecordingSPR");
        sunriseRecordingCmd.setRecordingSPR(recordingSPR);
        info.addSprAsPrimitive(recordingSPR);
        DynDFELoggerModule dynDFELogger = new DynDFELoggerModule();
        RecorderConfiguration recorderConfiguration = sunriseRecordingCmd.getRecorderConfiguration();

        // mapRecording runs first, so the two time-stamp entries always become DFE_000 and
        // DFE_001.
        mapRecording(dynDFELogger,recorderConfiguration, recordingSPR);
        mapExternalTorques(dynDFELogger, info, recorderConfiguration, recordingSPR);
        mapInternalTorques(dynDFELogger, info, recorderConfiguration, recordingSPR);
        mapCartesianForce(dynDFELogger, info, recorderConfiguration, recordingSPR);
        mapCartesianTorque(dynDFELogger, info, recorderConfiguration, recordingSPR);
        mapCurrentJointPosition(dynDFELogger, info, recorderConfiguration, recordingSPR);
        mapCommandedJointPosition(dynDFELogger, info, recorderConfiguration, recordingSPR);
        // The Cartesian position helpers take no SPR argument; buildKinematicChain writes to
        // info.getCurrentSPR() instead.
        mapCurrentCartesianPosition(dynDFELogger, info, recorderConfiguration);
        mapCommandedCartesianPosition(dynDFELogger, info, recorderConfiguration);

        // Added last, once all parameters and assignments for the logger have been declared.
        recordingSPR.addModule(dynDFELogger);
        recordingSPR.getRuntime().setObserverSPR(true);
    }

    /**
     * Applies file-level settings, adds the time-stamp entries and installs the two stop
     * conditions of the recording SPR.
     */
    private void mapRecording(DynDFELoggerModule dynDFELogger, RecorderConfiguration recorderConfiguration, SPR recordingSPR) {

        // File name
        final String fileName = recorderConfiguration.getFileName();
        // A null or empty file name leaves LogFileName unset.
        if ((fileName != null) && !fileName.isEmpty()) {
            dynDFELogger.addParameter("LogFileName", fileName);
        }
        
        //Timeout
        final double timeout = recorderConfiguration.getTimeoutMillisecs(); 
        // A timeout of zero or less is not passed on; the buffer-full stop condition below is
        // installed either way.
        if (timeout > 0) {
            dynDFELogger.addParameter("Timeout", timeout);
        }
        recordingSPR.addStopCondition(dynDFELogger.getInstanceName() + ".isBufferFull ==b true");

        // Sample interval
        final int sampleInterval = recorderConfiguration.getSampleInterval();
        // Non-positive sample intervals are skipped, so the logger keeps its own default.
        if (sampleInterval > 0) {
            dynDFELogger.addParameter("SampleInterval", sampleInterval);
        }

        //parameters to define which fields are written to file
        dynDFELogger.addParameter("RecordingStates", 2);
        // Seconds and nanoseconds are logged as separate 1×1 integer entries, e.g. parameter
        // DFE_000 with value "ZeitInSec 0 1 1".
        parametrizeDFE(dynDFELogger, "ZeitInSec", DataType.INTEGER, 1, 1);
        parametrizeDFE(dynDFELogger, "ZeitInNanoSec", DataType.INTEGER, 1, 1);
        dynDFELogger.addParameter("WriteWhenBufferFull", 1);
        
        // store system time
        GlobalDataServiceModule globalDataModule = recordingSPR.getGlobalDataServiceModule();
        // Feeds both time entries from the system-time fields of the SPR's global data service
        // module.
        recordingSPR.addAssignment(dynDFELogger, "ZeitInSec", globalDataModule, "SRSystemTime.tv_sec");
        recordingSPR.addAssignment(dynDFELogger, "ZeitInNanoSec", globalDataModule, "SRSystemTime.tv_nsec");

        //Trigger switch
        DataRecorderTriggerActionModule recorderTriggerAction = new DataRecorderTriggerActionModule();
        recorderTriggerAction.addParameter("Mode", "DATA_RECORDER");
        recordingSPR.addModule(recorderTriggerAction);
        recordingSPR.addStopCondition(recorderTriggerAction.getInstanceName() + ".StopRecording ==b true");
    }


    /**
     * For each robot, logs the observer's external joint torque vector as one jointCount×1 double
     * entry, e.g. a 7-joint robot gives a "<port>_<robot> 2 7 1" parameter.
     */
    private void mapExternalTorques(DynDFELoggerModule dynDFELogger, SunriseMappingToken info,
            RecorderConfiguration recorderConfig, SPR recordingSPR) {
        List<Robot> jointTorqueExternalList = recorderConfig.getRobotForExeternalJointTorque();
        if (!jointTorqueExternalList.isEmpty()) {
            for (Robot robot : jointTorqueExternalList) {
                RobotObserver observer = info.getUniqueRobotObserverInstance(robot, info.getCurrentSPR());
                // Appending the robot name keeps port names distinct when several robots share the
                // same observer outport name.
                String portName = observer.getExtMeasuredJointTorqueOutport().getName() + "_" + robot.getName();
                parametrizeDFE(dynDFELogger, portName, DataType.DOUBLE, robot.getJointCount(), 1);
                recordingSPR.addAssignment(dynDFELogger, portName, observer, observer.getExtMeasuredJointTorqueOutport().getName());
            }
        }
    }

    /**
     * Same layout as the external torques, but reads the measured joint torque outport and adds a
     * conversion factor.
     */
    private void mapInternalTorques(DynDFELoggerModule dynDFELogger, SunriseMappingToken info,
            RecorderConfiguration recorderConfig, SPR recordingSPR) {
        List<Robot> jointTorqueInternalList = recorderConfig.getRobotForInternalJointTorque();
        if (!jointTorqueInternalList.isEmpty()) {
            for (Robot robot : jointTorqueInternalList) {
                RobotObserver observer = info.getUniqueRobotObserverInstance(robot, info.getCurrentSPR());
                String portName = observer.getMeasuredJointTorqueOutport().getName() + "_" + robot.getName();
                parametrizeDFE(dynDFELogger, portName, DataType.DOUBLE, robot.getJointCount(), 1);
                // Registers a factor of -1.0 for this port, so the logged internal torques have
                // their sign inverted.
                parametrizeConversionFactor(dynDFELogger, portName, -1.0);
                recordingSPR.addAssignment(dynDFELogger, portName, observer, observer.getMeasuredJointTorqueOutport().getName());
            }
        }
    }

    /**
     * Logs the measured joint vector of each robot, optionally with a radian-to-degree factor.
     */
    private void mapCurrentJointPosition(DynDFELoggerModule dynDFELogger, SunriseMappingToken info,
            RecorderConfiguration recorderConfiguration, SPR recordingSPR) {
        List<Robot> currentJointPositionList = recorderConfiguration.getCurrentJointPosition();
        if (!currentJointPositionList.isEmpty()) {
            for (Robot robot : currentJointPositionList) {
                RobotObserver observer = info.getUniqueRobotObserverInstance(robot, info.getCurrentSPR());
                String portName = observer.getMeasuredJointOutport().getName() + "_" + robot.getName();
                parametrizeDFE(dynDFELogger, portName, DataType.DOUBLE, robot.getJointCount(), 1);
                // Without the degree flag no factor is registered for the port.
                if(recorderConfiguration.isAngleUnitForCurrentJointPositionDegree()){
                    parametrizeConversionFactor(dynDFELogger, portName, CONVERT_TO_DEGREE);
                }
                recordingSPR.addAssignment(dynDFELogger, portName, observer, observer.getMeasuredJointOutport().getName());
            }
        }
    }

    /**
     * Same as mapCurrentJointPosition, but for the observer's commanded joint outport and its own
     * degree flag.
     */
    private void mapCommandedJointPosition(DynDFELoggerModule dynDFELogger, SunriseMappingToken info,
            RecorderConfiguration recorderConfiguration, SPR recordingSPR) {
        List<Robot> commandedJointPositionList = recorderConfiguration.getCommandedJointPosition();
        if (!commandedJointPositionList.isEmpty()) {
            for (Robot robot : commandedJointPositionList) {
                RobotObserver observer = info.getUniqueRobotObserverInstance(robot, info.getCurrentSPR());
                String portName = observer.getCommandedJointOutport().getName() + "_" + robot.getName();
                parametrizeDFE(dynDFELogger, portName, DataType.DOUBLE, robot.getJointCount(), 1);
                if(recorderConfiguration.isAngleUnitForCommandedJointPositionDegree()){
                    parametrizeConversionFactor(dynDFELogger, portName, CONVERT_TO_DEGREE);
                }
                recordingSPR.addAssignment(dynDFELogger, portName, observer, observer.getCommandedJointOutport().getName());
            }
        }
    }


    /**
     * For each force entry, logs X, Y and Z force plus their variances as separate 1×1 entries,
     * six entries per configuration.
     */
    private void mapCartesianForce(DynDFELoggerModule dynDFELogger, SunriseMappingToken info,
            RecorderConfiguration recorderConfig, SPR recordingSPR) {
        List<CartesianForceTorqueInformation> translOrientForce = recorderConfig.getCartesianForceConfiguration();
        if (!translOrientForce.isEmpty()) {

            for (CartesianForceTorqueInformation transForce : translOrientForce) {
                _mapSizeCartForce += 1;
                for (int i = 0; i < 3; i++) {

                    // Mapping id is the entry index followed by the component digit, e.g. entry 2,
                    // component 1 gives "21", parsed to 21.
                    String parameter = String.format("%d%d", _mapSizeCartForce, i);
                    int mappingIdForce = Integer.parseInt(parameter);

                    // The LBR is found from the measure frame and its observer fetched for the
                    // current SPR on every component pass.
                    LBR lbr = RoboticsAPIUtilities.searchDevice(LBR.class, transForce.getMeasureFrame());
                    RobotObserver observer = info.getUniqueRobotObserverInstance(lbr, info.getCurrentSPR());
                    // Names such as cartForce1_X and cartForceVar1_X tie the entry index to the
                    // component.
                    String portNameForce = "cartForce" + _mapSizeCartForce + "_" + getComponent(i);
                    String portNameForceVariance = "cartForceVar" + _mapSizeCartForce + "_" + getComponent(i);
                    parametrizeDFE(dynDFELogger, portNameForce, DataType.DOUBLE, 1, 1);
                    parametrizeDFE(dynDFELogger, portNameForceVariance, DataType.DOUBLE, 1, 1);

                    AbstractFrame measureFrameTorque = transForce.getMeasureFrame();
                    // A missing orientation frame falls back to the measure frame.
                    AbstractFrame orientationFrame =
                            transForce.getOrientationFrame() != null ? transForce.getOrientationFrame()
                                    : measureFrameTorque;
                    // Only when measure frame, orientation frame and flange all coincide are
                    // values read straight from the observer; otherwise a ForceMappingInformation
                    // with a twist-wrench transformation supplies them.
                    if (!measureFrameTorque.equals(orientationFrame)
                            || !measureFrameTorque.equals(lbr.getFlange())) {
                        ForceMappingInformation mappingInfo = new ForceMappingInformation(mappingIdForce,
                                info.getCurrentSPR(), lbr, observer);
                        mappingInfo.addTwistWrenchTrafo(measureFrameTorque, orientationFrame);
                            // Element i of the transformed force and variance ports is assigned to
                            // the logger port.
                            recordingSPR.addAssignment(dynDFELogger, portNameForce,
                                    mappingInfo.getTwistWrenchModuleInstance(), mappingInfo.getForcePort().getName()+"["+i+"]");
                            recordingSPR.addAssignment(dynDFELogger, portNameForceVariance,
                                    mappingInfo.getTwistWrenchModuleInstance(), mappingInfo.getVariancePort().getName()+"["+i+"]");
                        } else {
                            // Element i of the observer's measured force and force variance
                            // outports is used unchanged.
                            recordingSPR.addAssignment(dynDFELogger, portNameForce,
                                    observer, observer.getMeasuredForceOutport().getName()+"["+i+"]");
                            recordingSPR.addAssignment(dynDFELogger, portNameForceVariance,
                                    observer, observer.getForceVarianceOutport().getName()+"["+i+"]");
                        }
                }
            }
        }
    }

    /**
     * Same scheme as mapCartesianForce, but components 3 to 5, which name the ports TauX to TauZ
     * and select elements 3 to 5 of the same force and variance ports.
     */
    private void mapCartesianTorque(DynDFELoggerModule dynDFELogger, SunriseMappingToken info,
            RecorderConfiguration recorderConfig, SPR recordingSPR) {
        List<CartesianForceTorqueInformation> translOrientTorque = recorderConfig.getCartesianTorqueConfiguration();
        if (!translOrientTorque.isEmpty()) {

            for (CartesianForceTorqueInformation transTorque : translOrientTorque) {
                _mapSizeCartTorque += 1;
                for (int i = 3; i < 6; i++) {

                    // Mapping id for torque, e.g. entry 1, component 4 gives "14", parsed to 14.
                    String parameter = String.format("%d%d", _mapSizeCartTorque, i);
                    int mappingIdTorque = Integer.parseInt(parameter);

                    String portNameTorque = "cartTorque" + _mapSizeCartTorque + "_" + getComponent(i);
                    parametrizeDFE(dynDFELogger, portNameTorque, DataType.DOUBLE, 1, 1);
                    String portNameVariance = "cartVarTorque" + _mapSizeCartTorque + "_" + getComponent(i);
                    parametrizeDFE(dynDFELogger, portNameVariance, DataType.DOUBLE, 1, 1);

                    LBR lbr = RoboticsAPIUtilities.searchDevice(LBR.class, transTorque.getMeasureFrame());
                    AbstractFrame measureFrameForce = transTorque.getMeasureFrame();
                    AbstractFrame orientationFrame =
                            transTorque.getOrientationFrame() != null ? transTorque.getOrientationFrame()
                                    : measureFrameForce;
                    RobotObserver observer = info.getUniqueRobotObserverInstance(lbr, info.getCurrentSPR());
                    // Same frame test as for force: any difference from the flange or orientation
                    // frame routes the values through a twist-wrench transformation.
                    if (!measureFrameForce.equals(orientationFrame)
                            || !measureFrameForce.equals(lbr.getFlange())) {
                        ForceMappingInformation mappingInfo = new ForceMappingInformation(mappingIdTorque,
                                info.getCurrentSPR(), lbr, observer);
                        mappingInfo.addTwistWrenchTrafo(measureFrameForce, orientationFrame);
                            recordingSPR.addAssignment(dynDFELogger, portNameTorque,
                                    mappingInfo.getTwistWrenchModuleInstance(), mappingInfo.getForcePort().getName()+"["+i+"]");
                            recordingSPR.addAssignment(dynDFELogger, portNameVariance,
                                    mappingInfo.getTwistWrenchModuleInstance(), mappingInfo.getVariancePort().getName()+"["+i+"]");
                        } else {
                            recordingSPR.addAssignment(dynDFELogger, portNameTorque,
                                    observer, observer.getMeasuredForceOutport().getName()+"["+i+"]");
                            recordingSPR.addAssignment(dynDFELogger, portNameVariance,
                                    observer, observer.getForceVarianceOutport().getName()+"["+i+"]");
                        }
                }
            }
        }
    }

    /**
     * Numbers the entries from 1 and builds one commanded-position chain for each.
     */
    private void mapCommandedCartesianPosition(DynDFELoggerModule dynDFELogger, final SunriseMappingToken info,
            final RecorderConfiguration recorderConfiguration){
        List<CartesianPositionInformation> commandedCartPos = recorderConfiguration.getCommandedCartesianPositionConfiguration();
        if (!commandedCartPos.isEmpty()) {
            int i = 1; // used as unique id together with CART_POS_CMD
            for (CartesianPositionInformation cartPosInfo : commandedCartPos) {
                final AbstractFrame measureFrame = cartPosInfo.getMeasureFrame();
                final AbstractFrame referenceFrame = cartPosInfo.getReferenceFrame();
                buildKinematicChain(referenceFrame, measureFrame, info, CART_POS_CMD, dynDFELogger, i, true);
                i++;
            }
        }
    }

    /**
     * Numbers the entries from 1 and builds one measured-position chain for each.
     */
    private void mapCurrentCartesianPosition(DynDFELoggerModule dynDFELogger, final SunriseMappingToken info,
            final RecorderConfiguration recorderConfiguration){
        List<CartesianPositionInformation> currentCartPos = recorderConfiguration.getCurrentCartesianPositionConfiguration();
        if (!currentCartPos.isEmpty()) {
            int i = 1; // unique id for this "map" to use in combination with CART_POS_MSR
            for (CartesianPositionInformation cartPosInfo : currentCartPos) {

                final AbstractFrame measureFrame = cartPosInfo.getMeasureFrame();
                final AbstractFrame referenceFrame = cartPosInfo.getReferenceFrame();

                buildKinematicChain(referenceFrame, measureFrame, info, CART_POS_MSR, dynDFELogger, i, false);
                i++;
            }
        }
    }

    /**
     * Adds three frames to the current SPR's frame definitions and logs the translation of the
     * measure frame seen from the reference frame.
     */
    private void buildKinematicChain(AbstractFrame referenceFrame, AbstractFrame measureFrame,
            SunriseMappingToken info, String dfeName, DynDFELoggerModule dynDFELogger, int i, boolean isCommandedPosition) {
        LBR lbr = RoboticsAPIUtilities.searchDevice(LBR.class, measureFrame);
        RobotObserver observer = info.getUniqueRobotObserverInstance(lbr, info.getCurrentSPR());
        // Frames and assignments go into the current SPR from the token, not into a recording SPR
        // passed in as an argument.
        FrameDefinitionList sprFrames = info.getCurrentSPR().getFrameDefinitions();
        SPR recordingSPR = info.getCurrentSPR();

        OutPort robTrafoPort;
         // The flange pose is live, taken from the observer's commanded or measured Cartesian
         // outport.
         if(isCommandedPosition){
             robTrafoPort = observer.getCommandedCartPositionOutport();
         }
         else {
            robTrafoPort = observer.getMeasuredCartPositionOutport();
        }
        // Both offsets are static transformations computed once at mapping time; only the robot
        // pose changes while recording.
        Transformation flange2MeasureFrame = lbr.getFlange().staticTransformationTo(measureFrame);
        Transformation robRoot2RefFrame = lbr.getRootFrame().staticTransformationTo(referenceFrame);

        // Names carry the index and suffix, e.g. i=2 with CartPosMsr gives robRoot2CartPosMsr and
        // msrFrame2CartPosMsr, so chains do not collide.
        String robRoot = "robRoot" + i + dfeName;
        String flange = "flange" + i + dfeName;
        String measuredFrame = "msrFrame" + i + dfeName;
        String refFrame = "refFrame" + i + dfeName;
        // Builds the graph flange←robRoot (live), refFrame←robRoot (static) and msrFrame←flange
        // (static), so refFrame->msrFrame can be resolved as a path.
        sprFrames.addFrameSetting(robRoot, robTrafoPort, flange);
        sprFrames.addFrameSetting(robRoot, robRoot2RefFrame, refFrame);
        sprFrames.addFrameSetting(flange, flange2MeasureFrame, measuredFrame);

        //only log 3 components; each of them is parameterized as separate DFE
        for (int portNr = 0; portNr < 3; portNr++) {
            // Port names look like CartPosMsr1_X.
            String portName = dfeName + i + "_" + getComponent(portNr);
            parametrizeDFE(dynDFELogger, portName, DataType.DOUBLE, 1, 1);
            // Index [portNr,3] takes column 3 of rows 0 to 2, which in a 4×4 homogeneous
            // transformation is the translation; orientation is not logged.
            recordingSPR.addAssignment(dynDFELogger, portName,
                    sprFrames, sprFrames.getGraphOutport(refFrame+ "->"+ measuredFrame).getName()+"["+portNr+",3]");
        }

    }

    /**
     * Adds a parameterization of a DFE properties.
     * @param dynDFeLogger parameters are added (side-effect ) to this instance
     * @param portName name of port to define parameterization
     * @param dataType data type of the port
     * @param rowCount number of rows
     * @param columnCount number of columns
     */
    void parametrizeDFE(Module dynDFeLogger, final String portName, final DataType dataType, int rowCount, int columnCount) {
        // Value format is "name typeId rows cols" with spaces in the name replaced by underscores,
        // e.g. "cartForce1_X 2 1 1".
        final String parameter = String.format("%s %d %d %d", portName.replace(" ", "_"), dataType.getId(), rowCount, columnCount);
        // Zero-padded three-digit index, e.g. DFE_007; the post-increment means the counter equals
        // the number of entries added.
        final String modulParamName = String.format("%s_%03d", PARAM_DFE, _dfeCount++);
        dynDFeLogger.addParameter(modulParamName, parameter);
        // Checked after adding: indices 000 to 999 pass, and the call that adds DFE_1000 throws
        // after its parameter has already been set.
        if (_dfeCount > 1000) {
            throw new IllegalStateException("Too many parameters of type " + PARAM_DFE);
        }
    }

    /*
     * Add a parameterization of type ConversionFactor
     */
    void parametrizeConversionFactor(Module dynDFELogger, final String portName, final double conversionFactor) {
        // Locale.US keeps a decimal point, and %f prints six decimals, e.g. "name -1.000000" or
        // "name 57.295780".
        final String parameter = String.format(Locale.US, "%s %f", portName.replace(" ", "_"), conversionFactor);
        final String modulParamName = String.format("%s_%03d", PARAM_CONVFACTOR, _convFacCount++);
        dynDFELogger.addParameter(modulParamName, parameter);
        // Same limit and order as in parametrizeDFE: the 1001st factor is added before the
        // exception is thrown.
        if (_convFacCount > 1000) {
            throw new IllegalStateException("Too many parameters of type " + PARAM_CONVFACTOR);
        }
    }

    /**
     * Data type ids used in DFE parameters.
     */
    private enum DataType {
        INTEGER (0),
        DOUBLE (2);

        private final int _id;

        private DataType(int id) {
            _id = id;
        }

        public int getId() {
            return _id;
        }
    }


    /**
     * Returns the name of the component that is read.
     *
     * @param i component index (0-2 translation, 3-5 rotation)
     *
     * @return variable name of component
     */
    private String getComponent(int i) {
        String retVal = null;
        switch (i) {
            case 0:
                retVal = X;
                break;
            case 1:
                retVal = Y;
                break;
            case 2:
                retVal = Z;
                break;
            case 3:
                retVal = TauX;
                break;
            case 4:
                retVal = TauY;
                break;
            case 5:
                retVal = TauZ;
                break;
        }
        return retVal;
    }

    /**
     * Returns a new list on each call holding only SunriseRecordingCommand, the one type this
     * mapper handles.
     */
    @Override
    public Collection<Class<?>> getMappingTypes() {
        Collection<Class<?>> c = new ArrayList<Class<?>>();
        c.add(SunriseRecordingCommand.class);
        return c;
    }
}
