/*
 * Static helpers that find the device owning a frame, name the tool on a robot's flange, and
 * compute joint positions for a Cartesian target. trySearchDevice is the base of the search chain:
 * searchDevice turns its null result into an exception, and searchRobot fixes the type to Robot.
 * getJointsForDestination uses searchRobot to find the robot behind the motion frame, and
 * getCorrespondingJoints to fetch joint hints stored on the destination.
 */
package com.quatelor.roboticsAPI;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointConfigurationInformation;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

import java.util.List;

public final class RoboticsAPIUtilities {
	/**
	 * Private constructor: the class holds only static methods and is never instantiated.
	 */
	private RoboticsAPIUtilities() {
	}

	public static <T extends Device> T trySearchDevice(final Class<T> deviceClass, final AbstractFrame frame) {
		if (frame == null) {
			throw new IllegalArgumentException("frame is null");
		}
		if (deviceClass == null) {
			throw new IllegalArgumentException("deviceClass is null");
		}
		// Walks from the given frame up through its parents, so the device nearest the frame wins.
		// Only ObjectFrame links carry an owner; other frames are passed over. The loop ends after
		// the root, whose parent is null, has been checked.
		AbstractFrame current = frame;
		do {
			if (current instanceof ObjectFrame) {
				if (deviceClass.isInstance(((ObjectFrame) current).getOwner())) {
					return (T) ((ObjectFrame) current).getOwner();
				}
			}
			current = current.getParent();
		} while (current != null);
		return null;
	}

	public static <T extends Device> T searchDevice(final Class<T> deviceClass, final AbstractFrame frame) {
		final T device = trySearchDevice(deviceClass, frame);
		if (device == null) {
			throw new IllegalStateException("There is no device which is attached to the frame.");
		}
		return device;
	}

	public static Robot searchRobot(final AbstractFrame frame) {
		return searchDevice(Robot.class, frame);
	}

	public static String determineToolName(final Robot robot) {
		// Collects every object attached under the flange's owner. The robot itself is removed so
		// only attachments remain, and an empty list gives null.
		final List<SceneGraphObject> flangeAttachments = robot.getFlange().getOwner().allObjects();
		flangeAttachments.remove(robot);
		// only the first attachment is taken as the tool
		if (!flangeAttachments.isEmpty()) {
			return flangeAttachments.iterator().next().getName();
		}
		return null;
	}

	/**
	 * @param defaultMotionFrame
	 *            - robot's <code>mcp</code> in the current tool frame.
	 * @param destination
	 *            - tool destination.
	 */
	public static JointPosition getJointsForDestination(final ObjectFrame defaultMotionFrame,
			final AbstractFrame destination) {
		// The destination must be statically linked to the world root; otherwise an
		// IllegalStateException is thrown before any kinematics are computed.
		if (!(destination.hasStaticPathTo(World.Current.getRootFrame()))) {
			throw new IllegalStateException(
					"Cannot perform a cartesian PTP to a frame that is not statically connected to the world!");
		}

		final Robot robot = searchRobot(defaultMotionFrame);
		final ITransformation base2Dest = robot.getRootFrame().transformationTo(destination);
		// Inverse of the flange-to-motion-frame transform. With a motion frame 100 mm along the
		// flange z axis, this becomes a -100 mm shift, so the flange target lies 100 mm behind the
		// destination along its z axis.
		final ITransformation mcp2flange = robot.getFlange().transformationTo(defaultMotionFrame).invert();
		final ITransformation newFlangePos = base2Dest.compose(mcp2flange);
		// The stored joint position, which may be null, is passed as the configuration hint for
		// the inverse kinematics.
		return robot.getInverseKinematic(newFlangePos, getCorrespondingJoints(robot, destination));
	}

	/**
	 * Returns the joint position stored at the given {@link AbstractFrame} for the given {@link Device}.
	 * 
	 * @param device
	 *            the device the joint position belongs to
	 * @param frame
	 *            the frame holding the joint configuration information
	 * @return the stored {@link JointPosition} or {@code null} if there is none
	 */
	public static JointPosition getCorrespondingJoints(final Device device, final AbstractFrame frame) {
		JointPosition correspondingJoints = null;
		// The lookup key is the device name, "@", then the controller name, for example
		// "arm@ctrl". Anything stored under that key that is not JointConfigurationInformation
		// gives null.
		final Object info = frame.getAdditionalParameter(device.getName() + "@" + device.getController().getName());
		if (info instanceof JointConfigurationInformation) {
			correspondingJoints = ((JointConfigurationInformation) info).getJointPosition();
		}
		return correspondingJoints;
	}
}
