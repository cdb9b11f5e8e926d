/*
 * Answers robotics API request objects by turning each one into a controller request (an SSR),
 * sending it over a SunriseConnection and converting the reply Message into model values such as
 * frames, joint positions, IO values or safety states. Requests enter through onPerformRequest,
 * which dispatches on the exact request class to a private handler and passes any class it does
 * not match to the override dispatcher. Most handlers call sendSynchronousSSR, which hands the SSR
 * to sendAsynchronousSSR and then blocks until handleSSRMessage completes it with the reply
 * carrying the same id. The only mutable state is the map of pending SSRs keyed by id, and dispose
 * completes everything still in it with an error message. An SSR can be sent only once, because
 * the id it gets at send time marks it as used.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.ControllerBootInfo;
import com.quatelor.roboticsAPI.controllerModel.ControllerBootState;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.CompoundInfo;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.requests.SunriseCurrentForceRequest;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.deviceModel.JointLimits;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.deviceModel.StatusTurnRedundancy;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.ioModel.BitSetConverter;
import com.quatelor.roboticsAPI.ioModel.IODetail;
import com.quatelor.roboticsAPI.ioModel.IODirection;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.SunriseIOType;
import com.quatelor.roboticsAPI.requestModel.ClipApplicationOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.ClipManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.ConditionObserverRequest;
import com.quatelor.roboticsAPI.requestModel.GetAlphaAngleRequest;
import com.quatelor.roboticsAPI.requestModel.GetAlphaInverseKinematicsFromReferenceRequest;
import com.quatelor.roboticsAPI.requestModel.GetApplicationOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetBaseFlangeTransformationRequest;
import com.quatelor.roboticsAPI.requestModel.GetBooleanDeviceObserverRequest;
import com.quatelor.roboticsAPI.requestModel.GetCurrentConfigurationRequest;
import com.quatelor.roboticsAPI.requestModel.GetDeviceListRequest;
import com.quatelor.roboticsAPI.requestModel.GetEffectiveOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetForwardKinematicValidRequest;
import com.quatelor.roboticsAPI.requestModel.GetIODetailsRequest;
import com.quatelor.roboticsAPI.requestModel.GetIOGroupsRequest;
import com.quatelor.roboticsAPI.requestModel.GetInverseKinematicsFromFrameAndRedundancyRequest;
import com.quatelor.roboticsAPI.requestModel.GetInverseKinematicsFromReferenceRequest;
import com.quatelor.roboticsAPI.requestModel.GetJointLimitRequest;
import com.quatelor.roboticsAPI.requestModel.GetManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetModuleListRequest;
import com.quatelor.roboticsAPI.requestModel.GetSafetySignalsRequest;
import com.quatelor.roboticsAPI.requestModel.GetTorqueStateRequest;
import com.quatelor.roboticsAPI.requestModel.IRequest;
import com.quatelor.roboticsAPI.requestModel.PausingRequest;
import com.quatelor.roboticsAPI.requestModel.ReadIORequest;
import com.quatelor.roboticsAPI.requestModel.SetApplicationOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.SetManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.WriteIORequest;
import com.quatelor.roboticsAPI.sensorModel.ForceSensorData;
import com.quatelor.roboticsAPI.sensorModel.GetForceSensorDataRequest;
import com.quatelor.roboticsAPI.sensorModel.GetSensorDataRequest;
import com.quatelor.roboticsAPI.sensorModel.Sensor;
import com.quatelor.roboticsAPI.sensorModel.SensorForExternalTorque;
import com.quatelor.roboticsAPI.sensorModel.SensorForMeasuredTorque;
import com.quatelor.roboticsAPI.sensorModel.TorqueSensorData;

import java.util.BitSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunriseRequestService extends RequestService implements ISunriseRequestService {

    /**
     * Shared by all four override setters, which each reject values below 0 or above 1 before
     * building any request.
     */
    private static final String ILLEGAL_OVERRIDE_MESSAGE = "override must be: 0 <= override <= 1";

    private static final Logger                         LOG     = LoggerFactory.getLogger(SunriseRequestService.class);
    /**
     * Pending SSRs keyed by the id assigned in sendAsynchronousSSR. An entry leaves the map when a
     * reply with that id arrives or when dispose invalidates everything. It is a concurrent map
     * because replies are delivered through handleSSRMessage while other callers may be adding
     * entries.
     */
    private final Map<Long, SSR> _ssrMap = new ConcurrentHashMap<Long, SSR>();

    /**
     * Device function name and reply parameter name used together by getTorqueSensorState: the
     * first names the call and the second names the integer field it reads from the reply.
     */
    private static final String                               FCTNAME_GET_TORQUE_SENSOR_STATE      = "GetStateGMS";
    private static final String                               PARAMETER_NAME_TORQUE_SENSOR_STATE   = "JointTorqueState";
    /**
     * Name of the remote procedure used by all kinematics requests here, including the forward and
     * alpha-angle ones. The third parameter of each request selects the mode, for example FORWARD
     * or INVERSE_FROM_REFERENCE.
     */
    public static final String PARAM_GET_INVERSEKINEMATICS = "GetInverseKinematics";
    /**
     * The link that creates SSR ids and carries SSRs to the controller. It is fixed at
     * construction and is never null.
     */
    private final SunriseConnection _connection;

    /**
     * Package-private, so instances are created inside this package. A null connection is rejected
     * at once instead of failing on the first send.
     */
    SunriseRequestService(SunriseConnection connection) {
        if (connection == null) {
            throw new IllegalArgumentException("connection is null");
        }

        _connection = connection;
    }

    private void getDeviceList(GetDeviceListRequest req) {
        // The device list gets this service so that it can send its own requests. Its invalid
        // devices are reported in the result together with the list.
        SunriseDeviceList list = new SunriseDeviceList(this);
        req.setResult(list, list.getInvalidDevices());
    }

    private void getModuleList(GetModuleListRequest req) {
        // The request's type selects which system modules the controller lists, and CompoundInfo
        // parses the reply.
        Message response = sendSynchronousSSR(SSRFactory.createSystemModuleListSSR(req.getType()));
        req.setResult(CompoundInfo.createFromMessage(response));
    }

    /**
     * Determines the forward kinematic via the controller.
     * 
     * @param robot
     *         the robot for which the forward kinematic should be calculated
     * @param joints
     *         the joints which will be used for the forward kinematic
     * @return the Frame with the calculated forward kinematic.
     * 
     */

    private Frame getForwardKinematicValue(Robot robot, JointPosition joints) {

        // Parameters are positional: procedure name, robot name, mode FORWARD, then the raw joint
        // array. The reply, however, is read by parameter name.
        SSR forwardSSR = new SSR();
        forwardSSR.setRequestType("RemoteProcedureCall");
        forwardSSR.addParam(PARAM_GET_INVERSEKINEMATICS);
        forwardSSR.addParam(robot.getName());
        forwardSSR.addParam("FORWARD");
        forwardSSR.addParam(joints.getInternalArray());
        Message msg = sendSynchronousSSR(forwardSSR);

        final int minNumParams = 4;
        // Fewer than four parameters means frame, status, turn or e1 would be missing, so this
        // fails with a clear message before any named lookup is tried.
        if (msg.getParamCount() < minNumParams) {
            throw new IllegalStateException("Not all required parameter received. Expected: " + minNumParams +
                    " received" + msg.getParamCount());
        }

        double[] frame = msg.getParamDoubleArray("frame");
        int status = msg.getParamInt("status");
        int turn = msg.getParamInt("turn");
        double e1 = msg.getParamDouble("e1");

        // The pose arrives as a 3x4 matrix flattened row by row: indices 0-2, 4-6 and 8-10 hold
        // the rotation rows, and 3, 7 and 11 hold x, y and z.
        if (frame == null || frame.length != 12) {
            throw new IllegalStateException("Pose array is not of expected size 12");

        }

        // For example, with frame = {1,0,0,100, 0,1,0,200, 0,0,1,300} the translation is
        // (100,200,300) and the rotation is the identity.
        Vector translation = Vector.of(frame[3], frame[7], frame[11]);
        Matrix matrix = Matrix.ofRowFirst(frame[0], frame[1], frame[2], frame[4], frame[5], frame[6], frame[8],
                frame[9], frame[10]);

        Frame retFrame = new Frame(Transformation.of(translation, matrix));

        // The status, turn and e1 values from the reply become the frame's redundancy information.
        // It is stored for this robot only, so another device sees none on this frame.
        LBRE1Redundancy red = new LBRE1Redundancy(e1, status, turn);
        retFrame.setRedundancyInformation(robot, red);

        return retFrame;
    }

    /**
     * Determines the inverse kinematic via the controller from a frame and its redundancy information.
     * 
     * @param robot
     *         the robot for which the inverse kinematic should be calculated
     * @param frame
     *         contains the cartesian pose for which the inverse kinematic will be calculated
     * @return the JointPosition with the calculated inverse kinematic
     * 
     */
    @SuppressWarnings("static-access")
    private JointPosition getInverseKinematicFromFrameAndReference(Robot robot, AbstractFrame frame) {
        // The status, turn and E1 values all come from this collection, so a frame with no
        // redundancy data for this robot cannot be solved and is rejected.
        IRedundancyCollection redundancy = frame.getRedundancyInformationForDevice(robot);

        if (null == redundancy) {
            throw new IllegalArgumentException("Redundancy information is null.");
        }

        // All three parameter classes must be present. Otherwise requiredValue below would have
        // nothing to return for one of them.
        if (!redundancy
                .getAllParameters()
                .contains(StatusTurnRedundancy.StatusParameter.class)
                || !redundancy
                        .getAllParameters()
                        .contains(StatusTurnRedundancy.TurnParameter.class)
                || !redundancy
                        .getAllParameters()
                        .contains(LBRE1Redundancy.E1Parameter.class)) {
            throw new IllegalArgumentException("Redundancy information is incomplete.");
        }

        // The pose is taken relative to the frame's parent and not converted into any other base.
        Matrix matrix = frame.getTransformationFromParent().getRotationMatrix();
        Vector vector = frame.getTransformationFromParent().getTranslation();

        // Built in the same row-first 3x4 layout that getForwardKinematicValue decodes, with
        // translation in the last column (indices 3, 7 and 11).
        double[] frameArray = new double[12];

        frameArray[0] = matrix.getElement00();
        frameArray[1] = matrix.getElement01();
        frameArray[2] = matrix.getElement02();
        frameArray[3] = vector.getX();

        frameArray[4] = matrix.getElement10();
        frameArray[5] = matrix.getElement11();
        frameArray[6] = matrix.getElement12();
        frameArray[7] = vector.getY();

        frameArray[8] = matrix.getElement20();
        frameArray[9] = matrix.getElement21();
        frameArray[10] = matrix.getElement22();
        frameArray[11] = vector.getZ();

        int status = redundancy.getAllParameters().requiredValue(StatusTurnRedundancy.StatusParameter.class);
        int turn = redundancy.getAllParameters().requiredValue(StatusTurnRedundancy.TurnParameter.class);
        double e1 = redundancy.getAllParameters().requiredValue(LBRE1Redundancy.E1Parameter.class);

        // Unlike the other inverse requests, the frame and redundancy values are added without
        // parameter names, so the controller depends on their order. The joint result is read from
        // reply position 0.
        SSR ssrInvKin = new SSR();
        ssrInvKin.setRequestType("RemoteProcedureCall");
        ssrInvKin.addParam(PARAM_GET_INVERSEKINEMATICS);
        ssrInvKin.addParam(robot.getName());
        ssrInvKin.addParam("INVERSE_FROM_FRAME_AND_REDUNDANCY");
        ssrInvKin.addParam(frameArray);
        ssrInvKin.addParam(status);
        ssrInvKin.addParam(turn);
        ssrInvKin.addParam(e1);

        Message msg = sendSynchronousSSR(ssrInvKin);
        return new JointPosition(msg.getParamDoubleArray(0));
    }

    /**
     * Determines the inverse kinematic via the controller.
     * 
     * @param robot
     *         the robot for which the inverse kinematic should be calculated
     * @param trafo
     *         contains the cartesian pose for which the inverse kinematic will be calculated
     * @param correspondingJoints
     *         the joints which will be used for the inverse kinematic; the current joint position if null
     * @return the JointPosition with the calculated inverse kinematic
     * 
     */
    private JointPosition getInverseKinematicFromReference(Robot robot, ITransformation trafo, JointPosition correspondingJoints) {
        // Without given joints, the robot's current joint position is sent as the reference.
        JointPosition currentPos = correspondingJoints;
        if (currentPos == null) {
            currentPos = robot.getCurrentJointPosition();
        }

        SSR ssrInvKin = new SSR();
        ssrInvKin.setRequestType("RemoteProcedureCall");
        ssrInvKin.addParam(PARAM_GET_INVERSEKINEMATICS);
        ssrInvKin.addParam(robot.getName());
        ssrInvKin.addParam("INVERSE_FROM_REFERENCE");
        // Same 3x4 row-first layout as the other kinematics calls, but the rotation is filled by a
        // running index that skips the translation slots.
        double[] frameArray = new double[12];
        Vector vector = trafo.getTranslation();
        Matrix matrix = trafo.getRotation().getMatrix();
        int idx = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Trace: row 0 writes indices 0,1,2 and leaves idx at 3. Row 1 starts by skipping
                // 3 and writes 4,5,6, leaving 7. Row 2 skips 7 and writes 8,9,10. Index 11 is
                // never reached inside the loop, so this check never fires at 11.
                if (idx == 3 || idx == 7 || idx == 11) {
                    idx++;
                }
                frameArray[idx] = matrix.get(row, col);
                idx++;
            }
        }
        // The translation fills the three slots the loop skipped.
        frameArray[3] = vector.getX();
        frameArray[7] = vector.getY();
        frameArray[11] = vector.getZ();
        // Frame and joints are sent as named parameters ("frame", "jointAngles"), not by position
        // like the mode parameters before them.
        SerializableDoubleArray frame = new SerializableDoubleArray(frameArray);
        frame.setParameterName("frame");
        ssrInvKin.addParam(frame);
        SerializableDoubleArray jointPos = new SerializableDoubleArray(currentPos.getInternalArray());
        jointPos.setParameterName("jointAngles");
        ssrInvKin.addParam(jointPos);
        Message msg = sendSynchronousSSR(ssrInvKin);
        return new JointPosition(msg.getParamDoubleArray(0));

    }

    /**
     * creates a machine data request as {@code SSR} with the {@code robot.getName()} as
     * argument And calls {@code sendSynchronousSSR} with that request. The lower and upper limit for every joint that
     * the robot have will be extracted from the response and filled into a two new JointPosition objects.
     * 
     * @param robot
     *            is the robot from which we request the joint limits.
     * @return the JointLimits object constructed of two JointPosition objects.
     */
    private JointLimits getJointLimits(Device robot) {
        // A single machine-data request asks for both limit arrays, and the reply is read back by
        // those same names.
        SSR ssr = SSRFactory.createMachineDataRequest(robot.getName(), "minJointLimit", "maxJointLimit");
        Message msg = sendSynchronousSSR(ssr);
        JointPosition maxJointLimit = new JointPosition(msg.getParamDoubleArray("maxJointLimit"));
        JointPosition minJointLimit = new JointPosition(msg.getParamDoubleArray("minJointLimit"));
        // JointLimits receives the maximum first and the minimum second, in that order.
        return new JointLimits(maxJointLimit, minJointLimit);
    }

    /**
     * Computes the alpha angle for a joint position through the FORWARD_ALPHA mode of the
     * kinematics procedure.
     */
    private double getAlphaAngle(Device device, JointPosition jntPos) {

        SSR forwardSSR = new SSR();
        forwardSSR.setRequestType("RemoteProcedureCall");
        forwardSSR.addParam(PARAM_GET_INVERSEKINEMATICS);
        forwardSSR.addParam(device.getName());
        forwardSSR.addParam("FORWARD_ALPHA");
        SerializableDoubleArray jointPos = new SerializableDoubleArray(jntPos.getInternalArray());
        jointPos.setParameterName("jointAngles");
        forwardSSR.addParam(jointPos);

        // Sent through the device's own controller, cast to SunriseController, and not through
        // this service's sendSynchronousSSR. A device on another controller type causes a
        // ClassCastException here.
        Message msg = ((SunriseController)device.getController()).sendSynchronousSSR(forwardSSR);

        // An empty reply is rejected first. Any non-empty reply is then read by the name
        // alphaAngle.
        if (msg.getParamCount() == 0) {
            throw new IllegalStateException("Error, no alpha angle received from sunrise core.");
        }

        return msg.getParamDouble("alphaAngle");
    }

    /**
     * Inverse kinematics for a frame at a given alpha angle. The solution is sought near
     * correspondingJoints, or near the current joints when that is null.
     */
    private JointPosition getAlphaInverseKinematicFromReference(Robot robot, AbstractFrame frame,
            JointPosition correspondingJoints, double alphaAngle) {

        JointPosition currentJointPos = correspondingJoints;
        Matrix matrix = frame.getTransformationFromParent().getRotationMatrix();
        Vector vector = frame.getTransformationFromParent().getTranslation();

        if(currentJointPos == null) {
            currentJointPos = robot.getCurrentJointPosition();
        }

        double[] frameArray = new double[12];

        // Writes the row-first 3x4 layout directly: rotation element (row, col) goes to row*4+col,
        // for example (1,2) to 6. The translation component of each row goes to row*4+3, that is
        // 3, 7 or 11.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                frameArray[row*4 + col] = matrix.get(row, col);
            }
            frameArray[row*4 + 3] = vector.get(row);
        }

        SerializableDoubleArray frameSDA = new SerializableDoubleArray(frameArray);
        frameSDA.setParameterName("frame");
        // The reference joints are named qClosest in this mode, while the same data is named
        // jointAngles in INVERSE_FROM_REFERENCE.
        SerializableDoubleArray qclosestSDA = new SerializableDoubleArray(currentJointPos.getInternalArray());
        qclosestSDA.setParameterName("qClosest");
        SerializableDouble alphaSD = new SerializableDouble(alphaAngle);
        alphaSD.setParameterName("alphaAngle");

        SSR ssrInvKin = new SSR();
        ssrInvKin.setRequestType("RemoteProcedureCall");
        ssrInvKin.addParam(PARAM_GET_INVERSEKINEMATICS);
        ssrInvKin.addParam(robot.getName());
        ssrInvKin.addParam("INVERSE_FROM_REFERENCE_ALPHA");
        ssrInvKin.addParam(frameSDA);
        ssrInvKin.addParam(qclosestSDA);
        ssrInvKin.addParam(alphaSD);

        Message msg = sendSynchronousSSR(ssrInvKin);

        // The solution is looked up by name. A missing parameter or one of another type fails the
        // instanceof check and ends in the exception below.
        ISerializableType type = msg.getParam("jointAngles");
        if (type instanceof SerializableDoubleArray) {
            return new JointPosition(((SerializableDoubleArray) type).getValue());
        }
        else {
            throw new IllegalStateException("Could not find joint angle array in message from sunrise core!");
        }
    }

    /**
     * The root pose comes back as six values that Transformation.ofRad turns into a
     * transformation, with any angles in radians. The array must hold at least six entries.
     */
    public Transformation getDeviceRoot(String deviceName) {

        SSR ssr = SSRFactory.createMachineDataRequest(deviceName, "deviceRoot");
        Message msg = sendSynchronousSSR(ssr);
        double[] rootFrameRPY = msg.getParamDoubleArray("deviceRoot");

        return Transformation.ofRad(rootFrameRPY[0], rootFrameRPY[1], rootFrameRPY[2], rootFrameRPY[3],
                rootFrameRPY[4], rootFrameRPY[5]);

    }

    private Transformation getCurrentBaseFlangeTransformation(Robot robot) {
        SSR ssr = SSRFactory.createGetCurrentBaseFlangeTransformationSSR(robot.getName());
        Message response = sendSynchronousSSR(ssr);
        // The first reply parameter uses the same row-first 3x4 layout as the kinematics replies,
        // with translation at indices 3, 7 and 11.
        double[] values = response.getParamDoubleArray(0);

        Vector trans = Vector.of(values[3], values[7], values[11]);
        Matrix rotMat = Matrix.ofRowFirst(values[0], values[1], values[2],
                values[4], values[5], values[6],
                values[8], values[9], values[10]);

        return Transformation.of(trans, rotMat);
    }

    private PoseInformation getCurrentConfiguration(Robot robot) {
        // Ten values are requested by name: measured pose, status, turn and redundancy angle, the
        // same four commanded ones, then measured and commanded joints. The reply is read back by
        // position 0-9 in exactly this order, so reordering the names here changes the meaning of
        // every index below.
        SSR ssr = SSRFactory.requestDFEData(robot.getName(), "",
                // Measured
                "cartPoseFrmMsr",
                "cartStatusMsr",
                "cartTurnMsr",
                "cartNullSpaceMsr",
                // Commanded
                "cartPoseFrmCmdT1m",
                "cartStatusCmdT1m",
                "cartTurnCmdT1m",
                "cartNullSpaceCmdT1m",
                // JoinValues
                "axisQMsr",
                "axisQCmdT1m");

        Message response = sendSynchronousSSR(ssr);

        // Measured
        ITransformation curTransformation = SPRUtilities.getTransformationFromSunriseMatrix(response.getParamDoubleArray(0));
        // Status, turn and redundancy angle each arrive as an array, and only their first element
        // is used.
        int curStatus = response.getParamIntArray(1)[0];
        int curTurn = response.getParamIntArray(2)[0];
        double curRedundancyAngle = response.getParamDoubleArray(3)[0];
        IRedundancyCollection curRedundancy = new LBRE1Redundancy(curRedundancyAngle, curStatus, curTurn);
        // Commanded
        ITransformation cmdTransformation = SPRUtilities.getTransformationFromSunriseMatrix(response.getParamDoubleArray(4));
        int cmdStatus = response.getParamIntArray(5)[0];
        int cmdTurn = response.getParamIntArray(6)[0];
        double cmdRedundancyAngle = response.getParamDoubleArray(7)[0];
        IRedundancyCollection cmdRedundancy = new LBRE1Redundancy(cmdRedundancyAngle, cmdStatus, cmdTurn);

        // JointValues
        JointPosition curJointPosition = new JointPosition(response.getParamDoubleArray(8));
        JointPosition cmdJointPosition = new JointPosition(response.getParamDoubleArray(9));

        // Measured values fill the first three arguments and commanded values the last three.
        return new PoseInformation(curTransformation, curRedundancy, curJointPosition,
                cmdTransformation, cmdRedundancy, cmdJointPosition);
    }

    @SuppressWarnings("unchecked")
    private void getSensorData(GetSensorDataRequest<?> request) {
        // The sensor's class decides both the request sent and how the generic request is cast.
        // Only the two torque sensor types are handled.
        Sensor<?> sensor = request.getDevice();

        if (sensor instanceof SensorForMeasuredTorque) {

            GetSensorDataRequest<TorqueSensorData> req = (GetSensorDataRequest<TorqueSensorData>) request;

            final SSR ssr = SSRFactory.createGetMeasuredTorqueSSR(((SensorForMeasuredTorque) sensor).getLBR()
                    .getName());
            final Message response = sendSynchronousSSR(ssr);

            // the controller reports the measured torques with inverted sign
            double[] responseArray = response.getParamDoubleArray(0);
            // A new array receives the negated values, so the array held by the reply message is
            // left as it was.
            double[] corrected = new double[responseArray.length];
            for (int i = 0; i < corrected.length; i++) {
                corrected[i] = -responseArray[i];
            }

            TorqueSensorData sd = new TorqueSensorData(corrected);
            req.setResult(sd);
        } else if (sensor instanceof SensorForExternalTorque) {
            GetSensorDataRequest<TorqueSensorData> req = (GetSensorDataRequest<TorqueSensorData>) request;

            Robot robot = ((SensorForExternalTorque) sensor).getLBR();
            // External torque is computed locally from controller data and the robot's current
            // flange load, not read as one value from the controller. The two null arguments are
            // passed as they are to calculate.
            ExternalForceTorqueCalculator calculator = new ExternalForceTorqueCalculator(
                    (SunriseController) robot.getController(), robot);
            ExternalForceTorqueCalculator.ExternalForceTorqueCalculationResult result = calculator.calculate(null, null,
                    robot.calculateLoadOnFlange());

            // Only the first entry of the calculation result is used.
            ExternalForceTorqueCalculator.ExternalForceTorqueValues externalForceTorque = (ExternalForceTorqueCalculator.ExternalForceTorqueValues) result
                    .getExternalForceTorque().get(0);

            TorqueSensorData sd = new TorqueSensorData(externalForceTorque.getExternalTorque());

            req.setResult(sd);
        } else {
            throw new IllegalStateException("unsupported sensor: " + sensor);
        }

    }

    private void getForceSensorData(GetForceSensorDataRequest req) {
        // The work is delegated to SunriseCurrentForceRequest, with this service used for its
        // requests and the frames taken from the request.
        ForceSensorData data = SunriseCurrentForceRequest.getCurrentForce(this, req.getDevice(), req.getMeasureFrame(),
                req.getOrientationFrame());
        req.setResult(data);
    }

    /**
     * The three override getters read values held by the controller's application state module and
     * send no SSR of their own here.
     */
    private double getApplicationOverride() {
        return getController().getApplicationStateModule().getApplicationOverride();
    }

    private double getEffectiveOverride() {
        return getController().getApplicationStateModule().getEffectiveOverride();
    }

    private double getManualOverride() {
        return getController().getApplicationStateModule().getManualOverride();
    }

    /**
     * Range check first, then the module builds the compound request and parses the reply into a
     * success flag. The three other override setters follow the same pattern and differ only in
     * the request builder. For example, 0.5 is sent and 1.2 throws.
     */
    private boolean setApplicationOverride(double override) {
        if (override < 0 || override > 1) {
            throw new IllegalArgumentException(ILLEGAL_OVERRIDE_MESSAGE);
        }

        ApplicationStateModule appStateModule = getController().getApplicationStateModule();
        SSR compoundRequest = appStateModule.createSetApplicationOverrideRequest(override);
        Message response = sendSynchronousSSR(compoundRequest);
        return appStateModule.parseSetOverrideAnswer(response);
    }

    private boolean setApplicationOverrideClipping(double override) {
        if (override < 0 || override > 1) {
            throw new IllegalArgumentException(ILLEGAL_OVERRIDE_MESSAGE);
        }

        ApplicationStateModule appStateModule = getController().getApplicationStateModule();
        SSR compoundRequest = appStateModule.createSetApplicationOverrideClipRequest(override);
        Message response = sendSynchronousSSR(compoundRequest);
        return appStateModule.parseSetOverrideAnswer(response);
    }

    private boolean setManualOverrideClipping(double override) {
        if (override < 0 || override > 1) {
            throw new IllegalArgumentException(ILLEGAL_OVERRIDE_MESSAGE);
        }

        ApplicationStateModule appStateModule = getController().getApplicationStateModule();
        SSR compoundRequest = appStateModule.createSetManualOverrideClipRequest(override);
        Message response = sendSynchronousSSR(compoundRequest);
        return appStateModule.parseSetOverrideAnswer(response);
    }

    private boolean setManualOverride(double override) {
        if (override < 0 || override > 1) {
            throw new IllegalArgumentException(ILLEGAL_OVERRIDE_MESSAGE);
        }

        ApplicationStateModule appStateModule = getController().getApplicationStateModule();
        SSR compoundRequest = appStateModule.createSetManualOverrideRequest(override);
        Message response = sendSynchronousSSR(compoundRequest);
        return appStateModule.parseSetOverrideAnswer(response);
    }

    /**
     * Asks the application state module to switch to pausing and returns whether the controller's
     * answer checks out.
     */
    private boolean setAppStatePausing() {
        LOG.debug("Sending \"Pausing\" request...");
        ApplicationStateModule appStateModule = getController().getApplicationStateModule();
        SSR compoundRequest = appStateModule.createPausingRequest();
        Message response = sendSynchronousSSR(compoundRequest);

        return appStateModule.checkAnswer(response);
    }

    /**
     * The IO type picks the SSR builder. INTEGER and UNSIGNED_INTEGER share the digital builder
     * and differ only in the signed flag (true or false), with the value passed as a long of
     * bitSize bits. BOOLEAN turns the number into a flag through CommonUtil.numberToBoolean.
     */
    private void writeIOValue(String ioGroupName, String ioName, IOTypes ioType, final int bitSize, Number value) {
        SSR ssr = null;
        switch (ioType) {
            case ANALOG:
                ssr = SSRFactory.createGenericWriteAnalogIOSSR(ioGroupName, ioName, value.doubleValue());
                break;
            case BOOLEAN:
                ssr = SSRFactory.createGenericWriteDigitalIOSSR(ioGroupName, ioName, CommonUtil.numberToBoolean(value));
                break;
            case INTEGER:
                ssr = SSRFactory.createGenericWriteDigitalIOSSR(ioGroupName, ioName, bitSize, true, value.longValue());
                break;
            case UNSIGNED_INTEGER:
                ssr = SSRFactory.createGenericWriteDigitalIOSSR(ioGroupName, ioName, bitSize, false, value.longValue());
                break;
            default:
                throw new IllegalStateException("IOTypes " + ioType + " is not supported...");
        }

        // The reply is not inspected. An error completion of the SSR is not turned into an
        // exception here.
        sendSynchronousSSR(ssr);
    }

    private Number readIOValueAndSetRequestResult(String ioGroupName, String ioName, IOTypes ioType, boolean isOutput, int bitSize) {

        SSR ssr = SSRFactory.createGenericReadIOSSR(ioGroupName, ioName, ioType.getSunriseType(), isOutput);
        Message response = sendSynchronousSSR(ssr);
        // The value is taken as signed only for IOTypes.INTEGER. It is decoded from reply
        // parameter 0 by getIOValue.
        return getIOValue(ioType.getSunriseType(), (ioType == IOTypes.INTEGER), bitSize, response.getParam(0));

    }

    /**
     * Analog values arrive as a Double and are returned as they are. Digital values arrive as a
     * byte array that is converted to a BitSet first. BINARYDIGIT returns bit 0 as an int through
     * CommonUtil.booleanToInt, and BITARRAY decodes bitSize bits as a signed or unsigned integer.
     */
    private Number getIOValue(SunriseIOType ioType, boolean signed, final int bitSize, ISerializableType ssrIOValueParam) {
        if (ioType == SunriseIOType.ANALOG) {
            return (Double) ssrIOValueParam.getValue();
        }
        else {
            BitSet set = BitSetConverter.fromByteArray((byte[]) ssrIOValueParam.getValue());
            switch (ioType) {
                case BINARYDIGIT:
                    return CommonUtil.booleanToInt(set.get(0));

                case BITARRAY:
                    return BitSetConverter.toIntNumber(set, signed, bitSize);
                default:
                    throw new IllegalStateException("IOType " + ioType + " is not supported");
            }
        }
    }

    private void getIOGroupsAndSetRequestResult(GetIOGroupsRequest req) {
        SSR ssr = SSRFactory.createGetIOGroupsSSR();
        Message response = sendSynchronousSSR(ssr);
        // Every parameter of the reply is one group name, so the parameter count is the group
        // count.
        int groupCount = response.getParamCount();
        for (int i = 0; i < groupCount; i++) {
            String param = response.getParamString(i);
            req.addIOGroup(param);
        }
        // Marks the request answered even when no group was added.
        req.setHasResult();
    }

    private void getIODetailsAndSetRequestResult(GetIODetailsRequest req) {

        ControllerBootInfo state = getController().getSystemState();

        // After shutdown the method returns without sending anything and without calling
        // setHasResult, so the request gets no result.
        if (state.getState() == ControllerBootState.Shutdown) {
            return;
        }

        SSR ssr = null;

        // The command type picks the scope: one group, one bus instance, all IOs, or a single IO
        // named by group, name and direction. Each scope also carries the full-details flag.
        switch (req.getGetIOCommandType()) {
            case Group:
                ssr = SSRFactory.createGetIODetailsSSR(req.getIOGroupName(), req.isGetFullDetails());
                break;

            case Bus:
                ssr = SSRFactory.createGetIODetailsSSR(req.getBusDriverName(), req.getBusInstanceName(),
                        req.isGetFullDetails());
                break;

            case All:
                ssr = SSRFactory.createGetIODetailsSSR(req.isGetFullDetails());
                break;

            case Single:
                ssr = SSRFactory.createGetIODetailsSSR(req.getIOGroupName(), req.getIOName(), req.isOutput(),
                        req.isGetFullDetails());
                break;

            default:
                throw new IllegalStateException("IO CommandType " + req.getGetIOCommandType() + " is not supported!");
        }

        Message response = sendSynchronousSSR(ssr);

        // The reply is one flat list: the IO count at index 0, then one record per IO. index only
        // moves forward, so every field must be read in the exact order the controller writes it.
        int index = 0;
        int ioCount = response.getParamInt(index++);

        // A full record holds name, direction, valid flag, value, Sunrise type, bit size,
        // description and signed flag, plus start and end range for analog IOs. That makes 8
        // parameters, or 10 for analog. For example, two digital IOs take indices 1-8 and 9-16.
        if (req.isGetFullDetails()) {
            for (int i = 0; i < ioCount; i++) {
                IODetail detail = new IODetail();

                String[] subNames = getIOName(response, index++);
                detail._ioGroup = subNames[0];
                detail._ioName = subNames[1];
                detail._direction = IODirection.valueOfIgnoreCase(response.getParamString(index++));
                detail._valid = response.getParamInt(index++) == 1;

                // The raw value is read here but decoded only after the type, bit size and signed
                // flag that follow it are known.
                ISerializableType value = response.getParam(index++);
                SunriseIOType sunriseType = SunriseIOType.valueOf(response.getParamString(index++));
                detail._bitSize = response.getParamInt(index++);
                detail._description = response.getParamString(index++);

                detail._signed = CommonUtil.numberToBoolean(response.getParamInt(index++));
                // The IO type comes from the Sunrise type together with the signed flag. Only
                // ANALOG has the two extra range parameters.
                detail._ioType = IOTypes.parseSunriseType(sunriseType, detail._signed);

                if (detail._ioType == IOTypes.ANALOG) {
                    detail._startRange = response.getParamDouble(index++);
                    detail._endRange = response.getParamDouble(index++);
                }

                detail._value = getIOValue(detail._ioType.getSunriseType(), detail._signed, detail._bitSize, value);

                req.addDetail(detail);
            }
        }
        else {
            // A short record holds only name, direction, valid flag and value, 4 parameters. It
            // updates a detail the request already knows, found by group, name, direction and
            // position i.
            for (int i = 0; i < ioCount; i++) {
                String[] subNames = getIOName(response, index++);
                IODirection direction = IODirection.valueOfIgnoreCase(response.getParamString(index++));
                IODetail detail = req.findDetail(subNames[0], subNames[1], direction, i);

                detail._valid = response.getParamInt(index++) == 1;
                detail._value = getIOValue(detail._ioType.getSunriseType(), detail._signed, detail._bitSize,
                        response.getParam(index++));
            }
        }

        req.setHasResult();
    }

    /**
     * Splits on a literal dot, escaped because split takes a regular expression. "Group.Out1"
     * gives group "Group" and name "Out1". "Out1" gives group UnknownIOGroup. "a.b.c" throws.
     * Because String.split drops trailing empty parts, "Group." yields one part and is treated as
     * an IO named "Group".
     */
    private static String[] getIOName(Message m, int startIndex) {
        final String ioGroupSeparator = "\\.";
        String fullname = m.getParamString(startIndex);
        String[] subNames = fullname.split(ioGroupSeparator);
        if (subNames.length == 2) {
            return subNames;
        }
        else if (subNames.length == 1) {
            return new String[] { "UnknownIOGroup", subNames[0] };
        }
        else {
            throw new IllegalStateException("IOName " + fullname
                    + " is invalid. The separator '.' is only needed between IOGroup and IOName");
        }
    }

    private SunriseSafetyState getSafetySignals(Device device) {
        SSR ssr = SSRFactory.createGetSafetySignalsSSR(device.getName());
        Message response = sendSynchronousSSR(ssr);
        // Exactly five integer parameters are expected, in this order: safety stop, operation
        // mode, operator safety, internal emergency stop, external emergency stop. Any other count
        // throws with the reply text.
        if (response.getParamCount() == 5) {
            final SunriseSafetyState.SafetyStopType safetyStop = SunriseSafetyState.SafetyStopType.fromInt(response
                    .getParamInt(0));
            final OperationMode operationMode = OperationMode.fromInt(response.getParamInt(1));
            final SunriseSafetyState.OperatorSafety operatorSafety = SunriseSafetyState.OperatorSafety.fromInt(response
                    .getParamInt(2));
            final SunriseSafetyState.EmergencyStop emergencyStopInternal = SunriseSafetyState.EmergencyStop.fromInt(response
                    .getParamInt(3));
            final SunriseSafetyState.EmergencyStop emergencyStopExternal = SunriseSafetyState.EmergencyStop.fromInt(response
                    .getParamInt(4));

            // The constructor takes the two emergency stops before operator safety, which is not
            // the order they were read in.
            return new SunriseSafetyState(safetyStop, operationMode, emergencyStopInternal, emergencyStopExternal,
                    operatorSafety);
        }
        else {
            throw new IllegalStateException("Unexpected response message to Read SafetySignals-SSR request: "
                    + response.toString());
        }
    }

    private GetTorqueStateRequest.ETorqueState getTorqueSensorState(String deviceName, JointEnum jointIndex) {
        final SSR checkTorqueSensorStateSSR = SSRFactory.requestDeviceFunction(deviceName,
                FCTNAME_GET_TORQUE_SENSOR_STATE);
        // The joint index goes as an integer parameter after the function request, and the state
        // comes back as an integer named by PARAMETER_NAME_TORQUE_SENSOR_STATE.
        checkTorqueSensorStateSSR.addParam(jointIndex.toInt());

        final Message response = sendSynchronousSSR(checkTorqueSensorStateSSR);
        return GetTorqueStateRequest.ETorqueState.getTorqueStateFromInt(response
                .getParamInt(PARAMETER_NAME_TORQUE_SENSOR_STATE));
    }

    private void getCurrentDeviceObserverInformation(GetBooleanDeviceObserverRequest req) {
        final Message response = sendSynchronousSSR(SSRFactory.createGetBooleanDeviceObserverInformation(req
                .getDevice().getName(), req.getObserverName(), req.getDFEName()));
        // The observer state is the first element of the first reply parameter, and any non-zero
        // value counts as true.
        req.setResult(response.getParamIntArray(0)[0] != 0);
    }

    private boolean setConditionObserving(String command, int conditionId, SPR spr) {
        // The compound request targets the condition evaluator module of the given SPR, addressed
        // by the SPR runtime id and the module's instance name.
        final long sprId = spr.getRuntime().getId();
        final String moduleInstanceName = spr.getModule(ConditionEvaluatorModule.class).getInstanceName();

        this.sendSynchronousSSR(SSRFactory.createCompoundRequest(sprId, moduleInstanceName, command,
                conditionId));

        // Returns true whenever sending completes. The content of the reply is not checked.
        return true;
    }

    @Override
    public SunriseController getController() {
        // Narrows the base controller to SunriseController, because the handlers here need its
        // application state module, nameserver and SPR execution. Any other controller type is
        // rejected on every call.
        if (super.getController() instanceof SunriseController) {
            return (SunriseController) super.getController();
        }
        else {
            throw new IllegalArgumentException("controller must be a SunriseController");
        }
    }

    @Override
    public void sendSPRAsSSR(SPR spr) {
        // The timeout is read from the required defaults on every call, so it must be configured
        // as an Integer number of seconds.
        int ssrTimeoutSeconds = (Integer) RoboticsAPIDefaults.getRequiredParameter("SSR_TIMEOUT_SECS");
        final ICommandContainer c = getController().executeSPR(spr);

        try {
            c.await(ssrTimeoutSeconds, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // If the nameserver cannot be reached, no recovery is tried and the first timeout ends
            // the call.
            if (!getController().getNameserver().isReachable()) {
                throw new IllegalStateException(String.format("Request did not succeed within %d seconds.",
                        ssrTimeoutSeconds));
            }

            // acknowledge pending errors and wait once more
            final SSR ssr = SSRFactory.request("AcknowledgeError");
            // Only one retry: after acknowledging, the container gets one more full timeout. So
            // the call can block about twice the timeout plus the acknowledge round trip.
            getController().sendSynchronousSSR(ssr);

            try {
                c.await(ssrTimeoutSeconds, TimeUnit.SECONDS);
            } catch (TimeoutException e1) {
                throw new IllegalStateException(String.format("Request did not succeed within %d seconds.",
                        ssrTimeoutSeconds));
            }
        }
    }

    @Override
    public Message sendSynchronousSSR(SSR ssr) {
        // The SSR is registered and sent first, then the call blocks in SSR.await until
        // handleSSRMessage or invalidateAllSSRs completes it.
        sendAsynchronousSSR(ssr);
        return ssr.await();
    }

    @Override
    public Message sendSynchronousSSR(SSR ssr, int timeout, TimeUnit timeUnit) {
        // Same flow as above, but the wait is bounded by the given timeout. The SSR stays
        // registered in the map until a reply or dispose removes it.
        sendAsynchronousSSR(ssr);
        return ssr.await(timeout, timeUnit);
    }

    @Override
    public void sendAsynchronousSSR(SSR ssr) {
        if (ssr == null) {
            throw new IllegalArgumentException("ssr is null");
        }

        // Id 0 marks an SSR that has never been sent. Any other id means it was already registered
        // and sent once, so resending is refused.
        if (ssr.getId() != 0) {
            throw new IllegalArgumentException("SSRs can only be executed once!");
        }

        // The id is taken from the connection and the SSR is put into the map before sendSSR. This
        // way a reply that is handled right after sending still finds its SSR.
        ssr.setId(_connection.createNewSSRId());
        _ssrMap.put(ssr.getId(), ssr);

        LOG.trace("Sending SSR:\n{}", ssr.toString());
        _connection.sendSSR(ssr);
    }

    void handleSSRMessage(Message message) {
        // remove both finds and unregisters the SSR, so a second message with the same id is
        // ignored. Messages with ids that are not pending are dropped.
        SSR ssr = _ssrMap.remove(message.getId());
        if (ssr != null) {
            LOG.trace("SSR answer received:\n{}", message.toString());
            ssr.setCompleted(message);
        }
    }

    /**
     * Error messages complete their SSR by id in the same way as normal answers, so waiting
     * callers wake up either way.
     */
    void handleErrorMessage(Message message) {
        handleSSRMessage(message);
    }

    @Override
    protected void dispose() {
        invalidateAllSSRs("RequestService is disposed");
    }

    private void invalidateAllSSRs(String errorMessage) {
        // One error message with id 0 is shared by all pending SSRs, so every blocked
        // sendSynchronousSSR caller returns with it.
        Message message = new Message(0, MessageType.Error.getId());
        message.addParam(errorMessage);

        // Copied to an array before completing, so the loop does not iterate over the live map
        // while completions happen.
        SSR[] ssrs = _ssrMap.values().toArray(new SSR[_ssrMap.size()]);
        for (SSR ssr : ssrs) {
            ssr.setCompleted(message);
        }

        _ssrMap.clear();
    }

    /**
     * Handles the seven override request types by exact class match. It returns false when none
     * matches, so the caller can report the request as unknown.
     */
    private boolean onPerformOverrideRequests(IRequest request) {
        SetApplicationOverrideRequest appOr;
        ClipApplicationOverrideRequest aocr;
        GetApplicationOverrideRequest aor;
        SetManualOverrideRequest mor;
        GetManualOverrideRequest gor;
        ClipManualOverrideRequest mocr;
        GetEffectiveOverrideRequest eor;

        boolean requestHandled = true;

        // Exact class comparison is used, so a subclass of a listed request type matches none of
        // the branches.
        Class<? extends IRequest> clazz = request.getClass();

        if (clazz == SetApplicationOverrideRequest.class) {
            appOr = (SetApplicationOverrideRequest) request;
            appOr.setSucceeded(setApplicationOverride(appOr.getOverride()));
        }
        else if (clazz == ClipApplicationOverrideRequest.class) {
            aocr = (ClipApplicationOverrideRequest) request;
            aocr.setSucceeded(setApplicationOverrideClipping(aocr.getOverride()));
        }
        else if (clazz == GetApplicationOverrideRequest.class) {
            aor = (GetApplicationOverrideRequest) request;
            aor.setResult(getApplicationOverride());
        }
        else if (clazz == SetManualOverrideRequest.class) {
            mor = (SetManualOverrideRequest) request;
            mor.setSucceeded(setManualOverride(mor.getOverride()));
        }
        else if (clazz == GetManualOverrideRequest.class) {
            gor = (GetManualOverrideRequest) request;
            gor.setResult(getManualOverride());
        }
        else if (clazz == ClipManualOverrideRequest.class) {
            mocr = (ClipManualOverrideRequest) request;
            mocr.setSucceeded(setManualOverrideClipping(mocr.getOverride()));
        }
        else if (clazz == GetEffectiveOverrideRequest.class) {
            eor = (GetEffectiveOverrideRequest) request;
            eor.setResult(getEffectiveOverride());
        }
        else {
            requestHandled = false;
        }
        return requestHandled;
    }

    @Override
    protected void onPerformRequest(IRequest request) {

        PausingRequest pr;
        ConditionObserverRequest cor;
        GetSafetySignalsRequest gssr;
        GetDeviceListRequest gdl;
        GetCurrentConfigurationRequest gcp;
        GetBaseFlangeTransformationRequest gbftr;
        GetForceSensorDataRequest gfsd;
        GetSensorDataRequest<?> gsd;
        GetForwardKinematicValidRequest gfr;
        GetInverseKinematicsFromReferenceRequest gikfr;
        GetInverseKinematicsFromFrameAndRedundancyRequest gikffr;
        GetJointLimitRequest jlr;
        WriteIORequest wior;
        ReadIORequest rior;
        GetIOGroupsRequest ioger;
        GetIODetailsRequest gvr;
        GetBooleanDeviceObserverRequest gbs;
        GetModuleListRequest glr;
        GetTorqueStateRequest gtsr;
        GetAlphaAngleRequest gaar;
        GetAlphaInverseKinematicsFromReferenceRequest gaikr;

        Class<? extends IRequest> clazz = request.getClass();

        // Exact class match again, so subclasses fall through. Each branch casts, calls its
        // handler and stores the result or success flag on the request.
        if (clazz == PausingRequest.class) {
            pr = (PausingRequest) request;
            pr.setResult(setAppStatePausing());
        }
        else if (clazz == ConditionObserverRequest.class) {
            cor = (ConditionObserverRequest) request;
            cor.setSucceeded(setConditionObserving(cor.getCommand(), cor.getConditionId(), cor.getSPR()));
        }
        else if (clazz == GetSafetySignalsRequest.class) {
            gssr = (GetSafetySignalsRequest) request;
            gssr.setResult(getSafetySignals(gssr.getDevice()));
        }
        else if (clazz == GetDeviceListRequest.class) {
            gdl = (GetDeviceListRequest) request;
            getDeviceList(gdl);
        }
        else if (clazz == GetCurrentConfigurationRequest.class) {
            gcp = (GetCurrentConfigurationRequest) request;
            gcp.setResult(getCurrentConfiguration(gcp.getDevice()));
        }
        else if (clazz == GetBaseFlangeTransformationRequest.class) {
            gbftr = (GetBaseFlangeTransformationRequest) request;
            gbftr.setResult(getCurrentBaseFlangeTransformation(gbftr.getDevice()));
        }
        else if (clazz == GetForceSensorDataRequest.class) {
            gfsd = (GetForceSensorDataRequest) request;
            getForceSensorData(gfsd);
        }
        else if (clazz == GetSensorDataRequest.class) {
            gsd = (GetSensorDataRequest<?>) request;
            getSensorData(gsd);
        }
        else if (clazz == GetForwardKinematicValidRequest.class) {
            gfr = (GetForwardKinematicValidRequest) request;
            gfr.setResult(getForwardKinematicValue(gfr.getDevice(), gfr.getJoints()));
        }
        else if (clazz == GetInverseKinematicsFromReferenceRequest.class) {
            gikfr = (GetInverseKinematicsFromReferenceRequest) request;
            gikfr.setResult(getInverseKinematicFromReference(gikfr.getDevice(), gikfr.getTransformation(), gikfr.getCorrespondingJoints()));
        }
        else if (clazz == GetInverseKinematicsFromFrameAndRedundancyRequest.class) {
            gikffr = (GetInverseKinematicsFromFrameAndRedundancyRequest) request;
            gikffr.setResult(getInverseKinematicFromFrameAndReference(gikffr.getDevice(), gikffr.getFrame()));
        }
        else if (clazz == GetJointLimitRequest.class) {
            jlr = (GetJointLimitRequest) request;
            jlr.setResult(getJointLimits(jlr.getDevice()));
        }
        else if (clazz == WriteIORequest.class) {
            wior = (WriteIORequest) request;
            // The request is marked as succeeded once the write SSR has been answered, without
            // looking at the reply.
            writeIOValue(wior.getIOGroupName(), wior.getIOName(), wior.getIOType(), wior.getBitSize(),
                    wior.getIOValue());
            wior.setSucceeded();
        }
        else if (clazz == ReadIORequest.class) {
            rior = (ReadIORequest) request;
            rior.setResult(readIOValueAndSetRequestResult(rior.getIOGroupName(), rior.getIOName(), rior.getIOType(),
                    rior.isOutput(), rior.getBitSize()));
        }
        else if (clazz == GetIOGroupsRequest.class) {
            ioger = (GetIOGroupsRequest) request;
            getIOGroupsAndSetRequestResult(ioger);
        }
        else if (clazz == GetIODetailsRequest.class) {
            gvr = (GetIODetailsRequest) request;
            getIODetailsAndSetRequestResult(gvr);
        }
        else if (clazz == GetBooleanDeviceObserverRequest.class) {
            gbs = (GetBooleanDeviceObserverRequest) request;
            getCurrentDeviceObserverInformation(gbs);
        }
        else if (clazz == GetModuleListRequest.class) {
            glr = (GetModuleListRequest) request;
            getModuleList(glr);
        }
        else if (clazz == GetTorqueStateRequest.class) {
            gtsr = (GetTorqueStateRequest) request;
            gtsr.setTorqueState(getTorqueSensorState(gtsr.getDevice().getName(), gtsr.getJointIndex()));
        }
        else if (clazz == GetAlphaAngleRequest.class) {
            gaar = (GetAlphaAngleRequest) request;
            gaar.setResult(getAlphaAngle(gaar.getDevice(), gaar.getJoints()));
        }
        else if (clazz == GetAlphaInverseKinematicsFromReferenceRequest.class) {
            gaikr = (GetAlphaInverseKinematicsFromReferenceRequest) request;
            gaikr.setResult(getAlphaInverseKinematicFromReference(gaikr.getDevice(), gaikr.getFrame(),
                    gaikr.getCorrespondingJoints(), gaikr.getAlphaAngle()));
        }
        else if (!onPerformOverrideRequests(request)) {
            LOG.warn("Unknown request received: {}", clazz.toString());
        }
    }
}
