/*
 * Holds the simulated joint state of every mocked device and applies executed commands to it
 * instantly, with no motion in time. Each device maps, by identity, to one JointPosition that
 * later motions mutate in place. An instruction from an ExecutionContainer is dispatched by action
 * type. Cartesian and spline targets go through LBRKinematic inverse kinematics, seeded with the
 * current joints. Joint targets and relative offsets are written directly. The map is read and
 * lazily filled through getCurrentJointPosition, which creates a position sized from the device's
 * name or class. The override fields are only stored here.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.ExecutionContainer;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.motionModel.AbsoluteSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.CartesianPTP;
import com.quatelor.roboticsAPI.motionModel.IJointMotionWithDestination;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.MotionBatch;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.RelativePTP;
import com.quatelor.roboticsAPI.motionModel.RelativeSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.RobotMotion;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionJP;
import com.quatelor.roboticsAPI.motionModel.velocityControlled.JointVelocityDataSource;
import com.quatelor.roboticsAPI.motionModel.velocityControlled.VelocityControlledJointMotion;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores mocked state of all devices independent of thread.<br>
 * Note that every mocked device has exactly one associated JointPosition which is changed.
 */
class MockDeviceState {
    private static final Logger LOG = LoggerFactory.getLogger(MockDeviceState.class);
    /**
     * IdentityHashMap keys by reference, so two distinct Device objects never share a position
     * even if equals treats them as equal.
     */
    private final Map<Device, JointPosition> _positions = new IdentityHashMap<Device, JointPosition>();

    /**
     * Both overrides start at 1; this class only stores them for callers.
     */
    private double _currentApplicationOverride = 1;
    private double _currentManualOverride = 1;

    public double getCurrentManualOverride() {
        return _currentManualOverride;
    }

    public void setCurrentManualOverride(double currentManualOverride) {
        _currentManualOverride = currentManualOverride;
    }

    private JointPosition insertNewJointPosition(Device d) {
        JointPosition pos = createJointPosition(d);
        _positions.put(d, pos);
        return pos;
    }

    /**
     * Chooses the axis count from names. A name containing "LBR-Hand" gives 3. Otherwise a class
     * or device name containing "LBR" gives 7. The later "Gripper" and "Platform" checks overwrite
     * earlier results. For example, a class named OmniRobPlatform gives 4, and a class name
     * containing both "LBR" and "Gripper" gives 1. Anything unmatched throws.
     */
    private JointPosition createJointPosition(Device d) {
        JointPosition pos = null;

        // LBRs
        if (d.getName()
             .contains("LBR-Hand")) {
            pos = new JointPosition(3);

        } else if (d.getClass()
             .getName()
             .contains("LBR") || d.getName()
                                  .contains("LBR")) {
            pos = new JointPosition(7);
        }
        if (d.getClass()
             .getName()
             .contains("Gripper")) {
            pos = new JointPosition(1);
        }
        if (d.getClass()
             .getName()
             .contains("Platform")) {
            pos = new JointPosition(4);
        }

        if (pos == null) {
            throw new IllegalArgumentException("Mock cannot determine JointPos for device " + d);
        }

        return pos;
    }

    /**
     * @return the current base-to-flange transformation of a device.
     */
    public synchronized Transformation getCurrentBaseFlangeTransformation(Device d) {
        // Devices other than LBR get the identity transformation, so the forward kinematics below
        // only ever sees seven-joint positions.
        if (!(d instanceof LBR)) {
            return Transformation.IDENTITY;
        }
        // Passing false keeps a read from adding a map entry for a device that has never moved.
        JointPosition jpos = getCurrentJointPosition(d, false);

        return LBRKinematic.getForwardKinematic(jpos.get(0), jpos.get(1), jpos.get(2), jpos.get(3), jpos.get(4),
                jpos.get(5), jpos.get(6));
    }

    /**
     * @param d
     *            the device.
     * @param insert
     *            false, if the position should not be created (for read-access only code parts).
     * @return the current position of the device.
     */
    public synchronized JointPosition getCurrentJointPosition(Device d, boolean insert) {
        // With insert true, the new position is stored and becomes the object later motions
        // mutate. With insert false, a fresh, unstored position is returned on each call, so
        // changes made to it are lost.
        JointPosition currentPos = _positions.get(d);
        if (currentPos == null) {
            if (insert) {
                currentPos = insertNewJointPosition(d);
            } else {
                currentPos = createJointPosition(d);
            }
        }
        return currentPos;
    }

    /**
     * @return a copy of the mapping DeviceState: (Device, CurrentPosition).
     */
    public synchronized Map<Device, JointPosition> getAllPositionsSnapshot() {
        // Only the map is copied; the JointPosition values are the same objects, so later in-place
        // moves show through the snapshot.
        return new IdentityHashMap<Device, JointPosition>(_positions);
    }

    /**
     * Performs the action of the container.
     *
     */
    public void performContainerAction(ExecutionContainer container) {
        // Commands that are not Instruction instances are ignored and leave the state unchanged.
        IControllerCommand command = container.getCommand();
        if (command instanceof Instruction) {
            Instruction ins = (Instruction) command;
            Device device = ins.getDevice();
            IAction a = ins.getAction();
            PhysicalObject movedObject = null;
            if (ins instanceof MotionInstruction) {
                // For a motion instruction, the moved object is the owner of its default motion
                // frame, such as a tool on the flange. That object is used to convert frame
                // targets into flange targets.
                SceneGraphObject obj = ((MotionInstruction) ins).getDefaultMotionFrame()
                                                                .getOwner();
                if (obj instanceof PhysicalObject) {
                    movedObject = (PhysicalObject) obj;
                } else {
                    throw new IllegalStateException("moved object is not a physical object");
                }
            } else {
                movedObject = device;
            }

            performAction(device, a, movedObject, container);
            // Reads the map directly, so the value passed is the stored entry, or null if the
            // action never inserted one.
            onDeviceChanged(device, _positions.get(device));
        }
    }

    // CSOFF EmptyBlock

    /**
     * No real actions at the moment.
     */
    protected void onDeviceChanged(Device device, JointPosition jPos) {
    }

    public void setCurrentApplicationOverride(double appOv) {
        this._currentApplicationOverride = appOv;
    }

    public double getCurrentApplicationOverride() {
        return this._currentApplicationOverride;
    }

    // CSON
    private void performAction(Device device, IAction action, PhysicalObject movedObject,
                               ICommandContainer container) {
        // The first matching branch wins, so the order of these instanceof checks decides how a
        // type that matches several of them is handled.
        if (action instanceof MotionBatch) {
            List<RobotMotion<?>> motionsList = ((MotionBatch) action).getMotions();
            RobotMotion<?>[] motions = motionsList.toArray(new RobotMotion[motionsList.size()]);
            // Only the last motion of a batch is applied, since the end state is all the mock
            // tracks. With an empty batch, index -1 throws ArrayIndexOutOfBoundsException.
            IMotion lastMotion = motions[motions.length - 1];
            performAction(device, lastMotion, movedObject, container);
        } else if (action instanceof VelocityControlledJointMotion) {
            performVelocityJointMotion((Robot) device, (VelocityControlledJointMotion) action);
        } else if (action instanceof AbsoluteSplineMotionCP) {
            performNaturalSpline(device, (AbsoluteSplineMotionCP<?>) action, movedObject);
        } else if (action instanceof RelativeSplineMotionCP) {
            performRelativeSpline(device, (RelativeSplineMotionCP<?>) action, movedObject);
        } else if (action instanceof Spline || action instanceof SplineJP) {
            // Segments are applied in order, so relative segments accumulate and the final state
            // is the end of the last segment.
            for (SplineMotion<?> motion : ((SplineMotion<?>) action).getMotions()) {
                performAction(device, motion, movedObject, container);
            }
        } else if (action instanceof RelativePTP) {
            // Works on a copy, so the stored position changes only through updatePosition after
            // its axis-count check. Example: an offset {1: 0.5} with joint 1 at 0.2 gives 0.7.
            JointPosition pos = new JointPosition(getCurrentJointPosition(device, true));
            for (Map.Entry<Integer, Double> offset : ((RelativePTP) action).getOffsets().entrySet()) {
                pos.set(offset.getKey(), pos.get(offset.getKey()) + offset.getValue());
            }
            updatePosition((Robot) device, pos);
        } else if (action instanceof SplineMotionJP) {
            SplineMotionJP<?> motion = (SplineMotionJP<?>) action;
            // SplineMotionJP types other than PTP, PTPHome and CartesianPTP leave the position
            // unchanged.
            if (motion.getType() == SplineMotion.SplineType.PTP) {
                performJointSpline(device, (IJointMotionWithDestination) action);
            } else if (motion.getType() == SplineMotion.SplineType.PTPHome) {
                performJointSpline(device, new PTP(((Robot) device).getHomePosition()));
            } else if (motion.getType() == SplineMotion.SplineType.CartesianPTP) {
                performCartesianPTP((Robot) device, (CartesianPTP) action, movedObject);
            }
        }
    }

    private void performCartesianPTP(Robot robot, CartesianPTP cartPTP, PhysicalObject movedObject) {
        // Destination in world coordinates, composed with the transform from the moved frame to
        // the flange, gives the pose the flange must reach.
        ITransformation newPos = World.Current.getRootFrame()
                                              .transformationTo(cartPTP.getDestination());
        newPos = newPos.compose(movedObject.getDefaultMotionFrame()
                                           .transformationTo(robot.getFlange()));
        JointPosition currentPos = getCurrentJointPosition(robot, false);
        // Inverse kinematics is seeded with the current joints. The result is then written into
        // the stored entry, which is created if missing.
        JointPosition tmp = LBRKinematic.getInverseKinematics(newPos, currentPos.get(0), currentPos.get(1),
                currentPos.get(2), currentPos.get(3), currentPos.get(4), currentPos.get(5), currentPos.get(6));
        getCurrentJointPosition(robot, true).set(tmp);
    }

    // CSOFF: EmptyBlock
    /**
     * Uses data-source-interface to compute current position.
     */
    private void performVelocityJointMotion(Robot robot, VelocityControlledJointMotion motion) {
        try {
            JointVelocityDataSource source = motion.getDataSource();
            double[] vels = new double[robot.getJointCount()];
            // Polls every 100 ms until the source cancels. Each velocity is added as-is per step,
            // not scaled by the elapsed time.
            while (!source.isCancel()) {
                ThreadUtil.milliSleep(100);
                source.getCommandedVelocities(vels);
                JointPosition currentPos = getCurrentJointPosition(robot, true);
                for (int i = 0; i < vels.length; i++) {
                    double newVal = currentPos.get(i) + vels[i];
                    // Limits are ±170° converted to radians (about ±2.967). A joint update that
                    // would reach or pass a limit is dropped, and that joint keeps its value.
                    if (newVal < Math.toRadians(MockController.MAX_JOINT_VALUE)
                            && newVal > Math.toRadians(MockController.MIN_JOINT_VALUE)) {
                        currentPos.set(i, newVal);
                        onDeviceChanged(robot, currentPos);
                    }

                }
            }
        } catch (RuntimeException ex) {
            // A RuntimeException caused by InterruptedException ends the motion quietly with an
            // info log. Any other exception is logged as a warning and rethrown.
            if (!(ex.getCause() instanceof InterruptedException)) {
                LOG.warn(ex.toString());
                throw ex;
            }
            LOG.info("{}", ex);
        }
    }
    // CSON: EmptyBlock

    private void performRelativeSpline(Device d, RelativeSplineMotionCP<?> spl, PhysicalObject movedObject) {
        Robot r = (Robot) d;
        ITransformation newPos = World.Current.getRootFrame()
                                              .transformationTo(movedObject.getDefaultMotionFrame());
        Transformation offset = spl.getOffset();
        if (spl.getReferenceFrame() != null) {
            // the offset's axes are those of the reference frame, applied at the moved frame
            Transformation rot = spl.getReferenceFrame()
                                    .transformationTo(movedObject.getDefaultMotionFrame())
                                    .withTranslation(0, 0, 0);
            offset = rot.invert().compose(offset).compose(rot);
        }
        // Appending the offset on the right applies it in the moved frame, relative to its current
        // world pose.
        newPos = newPos.compose(offset);
        newPos = newPos.compose(movedObject.getDefaultMotionFrame()
                                           .transformationTo(r.getFlange()));

        moveRobotTo(r, newPos);
    }

    private void moveRobotTo(Robot r, ITransformation newPos) {
        // The stored position is both the IK seed and the target of the in-place set, so anyone
        // holding this object sees the new joints.
        JointPosition robotPos = getCurrentJointPosition(r, true);
        JointPosition newJointPos = LBRKinematic.getInverseKinematics(newPos, robotPos.get(0), robotPos.get(1),
                robotPos.get(2), robotPos.get(3), robotPos.get(4), robotPos.get(5), robotPos.get(6));
        robotPos.set(newJointPos);
    }

    private void performNaturalSpline(Device d, AbsoluteSplineMotionCP<?> spl, PhysicalObject movedObject) {
        Robot r = (Robot) d;
        AbstractFrame destination = spl.getDestination();
        ITransformation newPos = World.Current.getRootFrame()
                                              .transformationTo(destination);
        newPos = newPos.compose(movedObject.getDefaultMotionFrame()
                                           .transformationTo(r.getFlange()));

        moveRobotTo(r, newPos);
    }

    private void performJointSpline(Device d, IJointMotionWithDestination spl) {
        Robot r = (Robot) d;
        updatePosition(r, spl.getDestination());
    }


    private void updatePosition(Robot r, JointPosition pos) {
        // Copying keeps the caller's JointPosition from becoming aliased into the stored state. A
        // count mismatch throws before anything is written.
        JointPosition tmp = new JointPosition(pos);
        if (tmp.getAxisCount() != r.getJointCount()) {
            throw new IllegalArgumentException("Expecting 7 values for robot!");
        }
        getCurrentJointPosition(r, true).set(tmp);
    }

    public PoseInformation getPoseInformation(Device d) {
        // Commanded and measured fields are filled with the same current values, since the mock
        // moves instantly. None of these reads insert a map entry.
        return new PoseInformation(getCurrentBaseFlangeTransformation(d), null,
                getCurrentJointPosition(d, false), getCurrentBaseFlangeTransformation(d), null,
                getCurrentJointPosition(d, false));
    }
}
