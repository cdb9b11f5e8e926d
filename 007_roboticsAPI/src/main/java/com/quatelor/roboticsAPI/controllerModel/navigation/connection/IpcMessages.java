/*
 * Defines the plain data holders and integer codes exchanged with the navigation process over IPC,
 * plus helpers for interface versions. Outgoing requests extend OutgoingMessage, which gives each
 * instance a global creation number, so priority queues hand them out oldest first; the status,
 * job status, rescue and data-provider classes lack that ordering. Nested holders such as points,
 * covariances and versions are created in field initialisers, so callers can fill their fields
 * directly. Arrays and strings are left null for the sender to set. The enums map lock requests
 * and motion kinds to the integer ids the messages carry.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationInterfaceVersion;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Messages and structures exchanged with the navigation process over IPC. The public fields of each class are in the order of
 * its IPC format; outgoing messages end with timestamp and host and are ordered by creation.
 */
public class IpcMessages {

	/**
	 * Public and not final, so code anywhere may change these; getIpcVersion reads them on every
	 * call.
	 */
	public static int IPC_OUTSIDE_MAJORVERSION = 1;
	public static int IPC_OUTSIDE_MINORVERSION = 0;

	/**
	 * Builds a version from three numbers; for example (0, 1, 2) gives major 0, minor 1 and
	 * specific 2, as the rescue test uses.
	 */
	public static InterfaceVersionIPC createInterfaceVersionIPC(int major, int minor, int specific) {
		InterfaceVersionIPC version = new InterfaceVersionIPC();
		version._majorInterfaceVersion = major;
		version._minorInterfaceVersion = minor;
		version._specificInterfaceVersion = specific;
		return version;
	}

	/**
	 * Builds a new version object from the two statics only; no specific number is passed.
	 */
	public static NavigationInterfaceVersion getIpcVersion() {
		return new NavigationInterfaceVersion(IPC_OUTSIDE_MAJORVERSION, IPC_OUTSIDE_MINORVERSION);
	}

	/**
	 * Codes for requestType of the rapi request message: 0 asks for the robot and 1 releases it.
	 */
	public enum MRMSLockRequestType {
		LOCK_REQUEST(0), UNLOCK_REQUEST(1);

		private final int _id;

		MRMSLockRequestType(int id) {
			_id = id;
		}

		public int getId() {
			return _id;
		}
	}

	/**
	 * Codes for motionType of the motion message; the ids are fixed in the constructor, not taken
	 * from ordinal().
	 */
	public enum outsideMotionJobTypes {
		MOVE_POSITION(0), MOVE_LOCATION(1), MOVE_RELATIVE(2), FOLLOW_TRAJECTORY(3), FOLLOW_LINE(4);

		private final int _id;

		outsideMotionJobTypes(int id) {
			_id = id;
		}

		public int getId() {
			return _id;
		}
	}

	/** Outgoing messages wait in priority queues: they are taken in the order they were created. */
	public abstract static class OutgoingMessage implements Comparable<OutgoingMessage> {
		/**
		 * Shared by every OutgoingMessage subclass, so numbers are unique and increase across all
		 * message types.
		 */
		private static final AtomicLong COUNTER = new AtomicLong();
		/**
		 * Drawn once, at construction. A stop built after a motion request sorts after it,
		 * whatever order they are queued in.
		 */
		private final long _sequence = COUNTER.incrementAndGet();

		@Override
		public int compareTo(OutgoingMessage other) {
			// Long.compare avoids the overflow a subtraction of two longs could give; only a
			// message compared with itself yields 0.
			return Long.compare(_sequence, other._sequence);
		}
	}

	public static class InterfaceVersionIPC {
		public int _majorInterfaceVersion;
		public int _minorInterfaceVersion;
		public int _specificInterfaceVersion;
	}

	/**
	 * A planar pose: position x, y and angle theta.
	 */
	public static class kuka_point {
		public double x;
		public double y;
		public double theta;
	}

	/**
	 * The six upper-triangle entries of the covariance over x, y and theta, as the name pairs
	 * show.
	 */
	public static class kuka_covariance {
		public double xx;
		public double xy;
		public double xt;
		public double yy;
		public double yt;
		public double tt;
	}

	public static class kuka_trajectory_point_out {
		public double x;
		public double y;
	}

	/**
	 * One entry of the job status message; the test peer puts an ExecutionState id in
	 * currentJobStatus and the result text in jobStateData.
	 */
	public static class OutgoingJobContainer {
		public int jobType;
		public int currentJobID;
		public int currentJobStatus;
		public double x;
		public double y;
		public double theta;
		public String jobStateData;
		public int id;
	}

	public static class kuka_laser_laser_config_out {
		public double startAngle;
		public double fov;
		public double angularResolution;
		public double maximum_range;
		public double accuracy;
		public int remissionMode;
	}

	/**
	 * In the format the test peer defines, range and remission take their lengths from numReadings
	 * and numRemissions, so each count must match its array.
	 */
	public static class kuka_robot_laser_out {
		public int id;
		public kuka_laser_laser_config_out config = new kuka_laser_laser_config_out();
		public int numReadings;
		public float[] range;
		public int numRemissions;
		public float[] remission;
		public kuka_point laserPose = new kuka_point();
		public kuka_point robotPose = new kuka_point();
		public double tv;
		public double rv;
		public double timestamp;
	}

	/**
	 * motionType holds an outsideMotionJobTypes id; for MOVE_LOCATION (1) the target is
	 * goalLocationId, as the location test checks.
	 */
	public static class kuka_outside_job_motion_message extends OutgoingMessage {
		public int robotID;
		public int rapiID;
		public int jobID;
		public int motionType;
		public double startPosX;
		public double startPosY;
		public double startPosTheta;
		public double endPosX;
		public double endPosY;
		public double endPosTheta;
		public int startLocationId;
		public int goalLocationId;
		public int trajectoryId;
		public int mapID;
		public double maxVelocityXRel;
		public double maxVelocityYRel;
		public double maxVelocityThetaRel;
		public double maxAccelerationXRel;
		public double maxAccelerationYRel;
		public double maxAccelerationThetaRel;
		public double maxDecelerationXRel;
		public double maxDecelerationYRel;
		public double maxDecelerationThetaRel;
		public int forwardPreference;
		public double maxCentrifugalForce;
		public int energyEfficient;
		public int payloadID;
		public double accuracyNorm;
		public double accuracyAngleRad;
		public double timeout;
		public double timestamp;
		public String host;
	}

	public static class kuka_outside_stop_message extends OutgoingMessage {
		public int robotID;
		public int jobID;
		public int rapiID;
		public double timestamp;
		public String host;
	}

	public static class kuka_outside_job_skill_command_message extends OutgoingMessage {
		public int robotID;
		public int jobID;
		public int exclusiveSkill;
		public int rapiID;
		public String data;
		public double timestamp;
		public String host;
	}

	/**
	 * The job field is spelled jobId here, unlike jobID in the other job messages.
	 */
	public static class kuka_outside_job_skill_cancel_cmd_message extends OutgoingMessage {
		public int robotID;
		public int rapiID;
		public int jobId;
		public double timestamp;
		public String host;
	}

	/**
	 * requestType holds an MRMSLockRequestType id; the test peer echoes rapiID back as
	 * commandingRAPIID in robot status while the lock is held.
	 */
	public static class kuka_outside_rapi_request_robot_message extends OutgoingMessage {
		public int robotID;
		public int rapiID;
		public int rapiPrio;
		public int requestType;
		public double timestamp;
		public String host;
	}

	/**
	 * The int fields act as flags; a laser snapshot request carries laserDataSnapshot = 1.
	 */
	public static class kuka_outside_request_data_message extends OutgoingMessage {
		public int robotID;
		public int requestID;
		public int laserDataSnapshot;
		public int planDataEnable;
		public int planDataDisable;
		public double timestamp;
		public String host;
	}

	public static class kuka_outside_nav_version_message extends OutgoingMessage {
		public InterfaceVersionIPC MRS_EGO_Version = new InterfaceVersionIPC();
		public InterfaceVersionIPC DB_ConfigVersion = new InterfaceVersionIPC();
		public InterfaceVersionIPC DB_EnvironmentVersion = new InterfaceVersionIPC();
		public InterfaceVersionIPC DB_RuntimeVersion = new InterfaceVersionIPC();
		public double timestamp;
		public String host;
	}

	public static class kuka_outside_reconnect_message extends OutgoingMessage {
		public int robotID;
		public int rapiID;
		public String outsideConnectionIP;
		public int outsideConnectionPort;
		public int waitForJobFinished;
		public double timestamp;
		public String host;
	}

	public static class kuka_outside_localizer_command_message extends OutgoingMessage {
		public int robotID;
		public int jobID;
		public int mrsID;
		public int commandType;
		public kuka_point robotPose = new kuka_point();
		public kuka_point poseStdDev = new kuka_point();
		public int useStdDev;
		public double timestamp;
		public String host;
	}

	/**
	 * Not an OutgoingMessage, so it has no creation order; the test publishes it as the navigation
	 * process would.
	 */
	public static class kuka_outside_rescue_message {
		public int robotID;
		public InterfaceVersionIPC MRS_EGO_Version = new InterfaceVersionIPC();
		public InterfaceVersionIPC DB_ConfigVersion = new InterfaceVersionIPC();
		public InterfaceVersionIPC DB_EnvironmentVersion = new InterfaceVersionIPC();
		public InterfaceVersionIPC DB_RuntimeVersion = new InterfaceVersionIPC();
		public kuka_point position = new kuka_point();
		public double timestamp;
		public String host;
	}

	/**
	 * commandingRAPIID names the rapi holding the robot; the test peer sends -1 when none does.
	 */
	public static class kuka_outside_robot_status_message {
		public int robotID;
		public int commandingRAPIID;
		public int commandingRAPIPrio;
		public int majorVersion;
		public int minorVersion;
		public int operationMode;
		public int followingTrajectory;
		public int joystickModeStatus;
		public int autonomousModeStatus;
		public int directRapiStatus;
		public int colliStatus;
		public int priorityDeviceActive;
		public kuka_point currentPos = new kuka_point();
		public kuka_covariance currentPosCov = new kuka_covariance();
		public int localized;
		public int mapID;
		public int payloadID;
		public int trailerID;
		public int bindingID;
		public int batterySOC;
		public String specialState;
		public String msgToUser;
		public double timestamp;
		public String host;
	}

	/**
	 * In the peer's format, jobs takes its length from the third field, numJobs, so the two must
	 * agree.
	 */
	public static class kuka_outside_job_status_message {
		public int robotID;
		public int jobQueueSize;
		public int numJobs;
		public OutgoingJobContainer[] jobs;
		public double timestamp;
		public String host;
	}

	/**
	 * laserData takes its length from numLaserDataSets and trajectoryData from numTrajectoryData;
	 * each count must match its array.
	 */
	public static class kuka_outside_data_provider_message {
		public int robotID;
		public int requestID;
		public int numLaserDataSets;
		public kuka_robot_laser_out[] laserData;
		public int numTrajectoryData;
		public kuka_trajectory_point_out[] trajectoryData;
		public double timestamp;
		public String host;
	}
}
