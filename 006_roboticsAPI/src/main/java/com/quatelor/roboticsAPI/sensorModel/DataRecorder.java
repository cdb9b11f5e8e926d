package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.RecordingService;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.World;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records sensor data of robots of one controller into a file, e.g.:
 * <ul>
 * <li>Cartesian forces and torques with respect to defined frames.
 * <li>internal / external joint torques.
 * <li>current / commanded joint and Cartesian positions.
 * </ul>
 * <br />
 * The recorder must be enabled via {@link #enable()} before recording is
 * started via {@link #startRecording()} and stopped via
 * {@link #stopRecording()}. Once enabled, no further data can be added.<br />
 * <br />
 * It is recommended to use one <tt>DataRecorder</tt> object per recording
 * process. Make sure that every file name used is unique; an existing file with
 * the same name is deleted when recording starts.
 * 
 */
public class DataRecorder implements Runnable {
	/**
	 * Units of recorded joint angles.
	 */
	public enum AngleUnit {
		Degree, Radian;

		private boolean isDegree() {
			return (Degree == this);
		}
	}

	private static final Logger LOG = LoggerFactory.getLogger(DataRecorder.class);

	private static final String ILLEGAL_ARGUMENT_EXCEPTION_MEASUREFRAME_NOT_BELONG_TO_ROBOT = "The measure frame must belong to a robot in order to record data.";
	private static final String ILLEGAL_ARGUMENT_EXCEPTION_ROBOT_NOT_BELONG_TO_CONTROLLER = "The robot does not belong to the same controller."
			+ " Make sure that the robot belongs to the same controller.";
	private static final String ILLEGAL_ARGUMENT_EXCEPTION_MEASUREFRAME_NOT_NULL = "the measure frame must be known!"
			+ " The values must be different from null.";
	private static final String ILLEGAL_ARGUMENT_EXCEPTION_ROBOT_NOT_NULL = "Robot must not be null!";

	/**
	 * The folder in the controller in which the recorded files are stored.
	 */
	private static final String FILE_PATH = "C:/KRC/Roboter/Log/DataRecorder/";

	private Controller _controller = null;
	private RecordingService _recordingService;
	private final CountDownLatch _waitForFile = new CountDownLatch(1);
	private final AtomicInteger _fileWaiters = new AtomicInteger(0);
	private RecorderConfiguration _recorderConfiguration;

	/**
	 * Creates a DataRecorder with given parameters.
	 * 
	 * @param fileName
	 *            The name of the file in which the recorded data will be
	 *            written. It must contain only the file name without any path
	 *            information.
	 * @param timeout
	 *            The time after which the recording stops automatically. It
	 *            must not be zero; a negative value deactivates the timeout.
	 * @param timeUnit
	 *            The time unit used for the <tt>timeout</tt> value.
	 * @param sampleInterval
	 *            Sample interval of the recorded data. It must be at least 1.
	 * @throws IllegalArgumentException
	 *             if one of the parameters is wrong.
	 */
	public DataRecorder(final String fileName, final long timeout, final TimeUnit timeUnit,
			final int sampleInterval) {

		final Pattern isAllowedChars = Pattern.compile("^[A-Za-z0-9_.+-]+$");

		if (fileName == null) {
			throw new IllegalArgumentException("Invalid file name.");
		}

		if (!isAllowedChars.matcher(fileName).matches()) {
			throw new IllegalArgumentException(
					"Invalid file name. The file name must contain only the file name and not the path.");
		}
		if (timeout == 0) {
			throw new IllegalArgumentException("Timeout cannot be zero.");
		}
		if (timeUnit == null) {
			throw new IllegalArgumentException("Invalid time unit.");
		}
		if (sampleInterval < 1) {
			throw new IllegalArgumentException("Sample interval must be greater than 0.");
		}

		this._recorderConfiguration = new RecorderConfiguration();

		this._recorderConfiguration.setTimeOutMilliSecs(TimeUnit.MILLISECONDS.convert(
				timeout < 0 ? -1 : timeout, timeUnit));
		this._recorderConfiguration.setSampleInterval(sampleInterval);
		this._recorderConfiguration.setFileName(fileName);
	}

	/**
	 * Creates a DataRecorder without timeout, with a sample interval of 1 and
	 * without file name.
	 * 
	 * @see DataRecorder#DataRecorder(String, long, TimeUnit, int)
	 */
	public DataRecorder() {
		this._recorderConfiguration = new RecorderConfiguration();

		this._recorderConfiguration.setTimeOutMilliSecs(-1);
		this._recorderConfiguration.setSampleInterval(1);
		this._recorderConfiguration.setFileName(null);
	}

	/**
	 * Adds the Cartesian force at the specified <tt>measureFrame</tt> to the
	 * record.
	 * 
	 * @param measureFrame
	 *            The frame at which the force is measured. It must belong to a
	 *            robot.
	 * @param orientationFrame
	 *            The frame defining the force directions. If <tt>null</tt>, the
	 *            measure frame is used.
	 * @throws IllegalArgumentException
	 *             if a <tt>null</tt> value is assigned to the
	 *             <tt>measureFrame</tt>.
	 */
	public DataRecorder addCartesianForce(final AbstractFrame measureFrame,
			final AbstractFrame orientationFrame) {

		if (measureFrame == null) {
			throw new IllegalArgumentException("To record the forces,"
					+ " the measure frame must be known!"
					+ " The values must be different from null.");
		}
		checkRobotController(getRobotFromFrame(measureFrame));

		checkRecorderState();

		// Assign orientation frame, if null in param, set measure frame
		AbstractFrame tempOrientationFrame = orientationFrame;
		if (orientationFrame != null) {
			tempOrientationFrame = orientationFrame;
		} else {
			tempOrientationFrame = measureFrame;
		}

		final CartesianForceTorqueInformation forceData = new CartesianForceTorqueInformation(
				measureFrame, tempOrientationFrame);
		this._recorderConfiguration.addCartesianForceConfiguration(forceData);

		return this;
	}

	/**
	 * Adds the Cartesian torque at the specified <tt>measureFrame</tt> to the
	 * record.
	 * 
	 * @param measureFrame
	 *            The frame at which the torque is measured. It must belong to a
	 *            robot.
	 * @param orientationFrame
	 *            The frame defining the torque directions. If <tt>null</tt>,
	 *            the measure frame is used.
	 * @throws IllegalArgumentException
	 *             if a <tt>null</tt> value is assigned to the
	 *             <tt>measureFrame</tt>.
	 */
	public DataRecorder addCartesianTorque(final AbstractFrame measureFrame,
			final AbstractFrame orientationFrame) {

		if (measureFrame == null) {
			throw new IllegalArgumentException("To record the cartesian torques,"
					+ " the measure frame must be known!"
					+ " The values must be different from null.");
		}

		checkRobotController(getRobotFromFrame(measureFrame));

		checkRecorderState();

		// Assign orientation frame, if null in param, set measure frame
		AbstractFrame tempOrientationFrame = orientationFrame;
		if (orientationFrame != null) {
			tempOrientationFrame = orientationFrame;
		} else {
			tempOrientationFrame = measureFrame;
		}

		final CartesianForceTorqueInformation torqueData = new CartesianForceTorqueInformation(
				measureFrame, tempOrientationFrame);
		this._recorderConfiguration.addCartesianTorqueConfiguration(torqueData);

		return this;
	}

	/**
	 * Adds the internal torques of every joint of the given robot to the record.
	 * 
	 * @param robot
	 *            The robot whose joint torques shall be recorded.
	 */
	public DataRecorder addInternalJointTorque(final Robot robot) {

		checkRobotController(robot);

		checkRecorderState();

		this._recorderConfiguration.addInternalJointTorque(robot);

		return this;
	}

	/**
	 * Adds the external torques of every joint of the given robot to the record.
	 * 
	 * @param robot
	 *            The robot whose joint torques shall be recorded.
	 */
	public DataRecorder addExternalJointTorque(final Robot robot) {

		checkRobotController(robot);

		checkRecorderState();

		this._recorderConfiguration.addExternalJointTorque(robot);

		return this;
	}

	/**
	 * Adds the current joint positions of the given robot to the record.
	 * 
	 * @param robot
	 *            The robot whose joint positions shall be recorded.
	 * @param angleUnit
	 *            The angle unit determining if the joint positions shall be
	 *            recorded in degrees.
	 */
	public DataRecorder addCurrentJointPosition(final Robot robot, final AngleUnit angleUnit) {

		if (angleUnit == null) {
			throw new IllegalArgumentException("The angleUnit must be different from null.");
		}

		checkRobotController(robot);

		checkRecorderState();

		this._recorderConfiguration.addCurrentJointPosition(robot, angleUnit.isDegree());

		return this;
	}

	/**
	 * Adds the commanded joint positions of the given robot to the record.
	 * 
	 * @param robot
	 *            The robot whose commanded joint positions shall be recorded.
	 * @param angleUnit
	 *            The angle unit determining if the commanded joint positions shall
	 *            be recorded in degrees.
	 */
	public DataRecorder addCommandedJointPosition(final Robot robot, final AngleUnit angleUnit) {

		if (angleUnit == null) {
			throw new IllegalArgumentException("The angleUnit must be different from null.");
		}

		checkRobotController(robot);

		checkRecorderState();

		this._recorderConfiguration.addCommandedJointPosition(robot, angleUnit.isDegree());

		return this;
	}

	/**
	 * Adds the current Cartesian position of the {@code measureFrame} relative to
	 * the {@code referenceFrame} to the record.
	 * 
	 * @param measureFrame
	 *            The frame whose Cartesian position shall be recorded.
	 * @param referenceFrame
	 *            The frame in which the measure frame's position is recorded. It
	 *            must have a static path to the world root frame.
	 */
	public DataRecorder addCurrentCartesianPositionXYZ(final AbstractFrame measureFrame,
			final AbstractFrame referenceFrame) {

		if (measureFrame == null) {
			throw new IllegalArgumentException("To record the current cartesian position,"
					+ " the measure frame must be known!"
					+ " The values must be different from null.");
		}
		if (referenceFrame == null) {
			throw new IllegalArgumentException("The reference frame is null");
		}
		if (!referenceFrame.hasStaticPathTo(World.Current.getRootFrame())) {
			throw new IllegalArgumentException("The reference frame is not static"
					+ " relative to the base of this robot");
		}
		checkRobotController(getRobotFromFrame(measureFrame));

		checkRecorderState();

		final CartesianPositionInformation cartesianPosInfo = new CartesianPositionInformation(
				measureFrame, referenceFrame);
		this._recorderConfiguration.addCurrentCartesianPositionConfiguration(cartesianPosInfo);

		return this;
	}

	/**
	 * Adds the commanded Cartesian position of the {@code measureFrame} relative
	 * to the {@code referenceFrame} to the record.
	 * 
	 * @param measureFrame
	 *            The frame whose Cartesian position shall be recorded.
	 * @param referenceFrame
	 *            The frame in which the measure frame's position is recorded. It
	 *            must have a static path to the world root frame.
	 */
	public DataRecorder addCommandedCartesianPositionXYZ(final AbstractFrame measureFrame,
			final AbstractFrame referenceFrame) {

		if (measureFrame == null) {
			throw new IllegalArgumentException("To record the commanded cartesian position,"
					+ " the measure frame must be known!"
					+ " The values must be different from null.");
		}
		if (referenceFrame == null) {
			throw new IllegalArgumentException("The reference frame is null");
		}
		if (!referenceFrame.hasStaticPathTo(World.Current.getRootFrame())) {
			throw new IllegalArgumentException("The reference frame is not static"
					+ " relative to the base of this " + "robot");
		}
		checkRobotController(getRobotFromFrame(measureFrame));

		checkRecorderState();

		final CartesianPositionInformation cartPosInfo = new CartesianPositionInformation(measureFrame,
				referenceFrame);
		this._recorderConfiguration.addCommandedCartesianPositionConfiguration(cartPosInfo);

		return this;
	}

	/**
	 * Gets the robot to which the given frame belongs.
	 * 
	 * @param measureFrame
	 *            The frame whose information shall be recorded. It must have a
	 *            static path to the flange of the robot.
	 */
	private Robot getRobotFromFrame(final AbstractFrame measureFrame) {

		final Robot robot = RoboticsAPIUtilities.searchRobot(measureFrame);
		if (!measureFrame.hasStaticPathTo(robot.getFlange())) {
			throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MEASUREFRAME_NOT_BELONG_TO_ROBOT);
		}

		return robot;
	}

	/**
	 * Checks if the same controller is being used. The first robot defines the
	 * controller; if another robot belongs to a different controller, an
	 * exception is thrown.
	 * 
	 * @param robot
	 *            The robot whose data shall be recorded.
	 */
	private void checkRobotController(final Robot robot) {
		if (robot == null) {
			throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_ROBOT_NOT_NULL);
		}
		final Controller tempController = robot.getController();
		if (this._controller == null) {
			this._controller = tempController;
		} else if (!this._controller.equals(tempController)) {
			throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_ROBOT_NOT_BELONG_TO_CONTROLLER);
		}
	}

	private void checkRecorderState() {
		if (isEnabled() || isRecording()) {
			throw new IllegalStateException("The data recorder has already been enabled."
					+ " It is not possible to add further information to the same "
					+ "data recorder. Make sure to stop the respective data recorder"
					+ " or to instantiate another data recorder.");
		}
	}

	/**
	 * Starts recording all configured data. The recorder must be enabled before
	 * you can use this function. An existing file with the same name is deleted.
	 * 
	 * @throws IllegalStateException
	 *             if the recorder has not been enabled or if it is already
	 *             recording.
	 */
	public void startRecording() {
		if (!isEnabled()) {
			throw new IllegalStateException("The data recorder has not been enabled.");
		}

		if (isRecording()) {
			throw new IllegalStateException("The data recorder has already started.");
		}

		final File f = new File(FILE_PATH + this._recorderConfiguration.getFileName());
		if (f.exists()) {
			final boolean deleted = f.delete();
			if (!deleted) {
				LOG.warn("Unable to delete file" + this._recorderConfiguration.getFileName() + ".");
			}
		}

		getRecordingService().startRecording(this);
	}

	/**
	 * Stops a running recording session.
	 */
	public void stopRecording() {
		if (!isRecording() || !isEnabled()) {
			LOG.warn("Either the recorder has not been enabled, yet," + " or no recorder is running!");
		}
		getRecordingService().stopRecording(this);
	}

	/**
	 * @return true if this data recorder is recording.
	 */
	public boolean isRecording() {
		boolean isRecording = false;
		if (this._controller != null) {
			isRecording = getRecordingService().isRecording();
		}
		return isRecording;
	}

	/**
	 * @return The file name where data should be written, it contains only the
	 *         file name and not the path.
	 */
	public String getFileName() {
		return this._recorderConfiguration.getFileName();
	}

	/**
	 * @return The sample interval of this data recorder.
	 */
	public int getSampleInterval() {
		return this._recorderConfiguration.getSampleInterval();
	}

	/**
	 * @return The configured timeout in milliseconds. If it is negative, no timeout
	 *         is configured.
	 */
	public long getTimeoutMillisecs() {
		return this._recorderConfiguration.getTimeoutMillisecs();
	}

	/**
	 * Sets the timeout to automatically stop recording.
	 * 
	 * @param timeout
	 *            Time to wait until recording automatically stops. If set to
	 *            negative values then timeout is not used.
	 * @param timeUnit
	 *            The time unit of timeout
	 * @throws IllegalArgumentException
	 *             if timeout is zero or time unit is <tt>null</tt>.
	 * @throws IllegalStateException
	 *             if recorder is already running or it has been enabled.
	 */
	public void setTimeout(final long timeout, final TimeUnit timeUnit) {
		if (timeout == 0) {
			throw new IllegalArgumentException("Timeout cannot be zero.");
		}
		if (timeUnit == null) {
			throw new IllegalArgumentException("Invalid time unit.");
		}

		if (isEnabled() || isRecording()) {
			throw new IllegalStateException("The data recorder has already been enabled."
					+ " It is not possible to add further information to the same "
					+ "data recorder. Make sure to stop the respective data recorder"
					+ " or to instantiate another data recorder.");
		}

		this._recorderConfiguration.setTimeOutMilliSecs(TimeUnit.MILLISECONDS.convert(
				timeout < 0 ? -1 : timeout, timeUnit));
	}

	/**
	 * Sets the sample interval of this recorder.
	 * 
	 * @param sampleInterval
	 *            Sample interval of the recorded data. It must be at least 1.
	 * @throws IllegalArgumentException
	 *             if sample interval is less than 1.
	 * @throws IllegalStateException
	 *             if recorder is already running or it has been enabled.
	 */
	public void setSampleInterval(final int sampleInterval) {
		checkRecorderState();

		if (sampleInterval < 1) {
			throw new IllegalArgumentException("Sample interval must be greater than 0.");
		}

		this._recorderConfiguration.setSampleInterval(sampleInterval);
	}

	/**
	 * Sets a new filename.
	 * 
	 * @param fileName
	 *            A new filename. Please Note: The value to be set here has to
	 *            contain only the filename without any path information.
	 * @throws IllegalArgumentException
	 *             if fileName is null or contains illegal characters (paths)
	 * @throws IllegalStateException
	 *             if recorder is already running or it has been enabled.
	 */
	public void setFileName(final String fileName) {
		checkRecorderState();
		final Pattern isAllowedChars = Pattern.compile("^[A-Za-z0-9_.+-]+$");
		if (fileName == null) {
			throw new IllegalArgumentException("Invalid file name.");
		}

		if (!isAllowedChars.matcher(fileName).matches()) {
			throw new IllegalArgumentException(
					"Invalid file name. The file name must contain only the file name and not the path.");
		}
		this._recorderConfiguration.setFileName(fileName);
	}

	/**
	 * Returns the controller. The controller is defined by the robot of the
	 * first data that was added to this recorder.
	 * 
	 * @return the controller that will execute this recording.
	 * @throws IllegalStateException
	 *             if there is no controller, because you did not add data into this
	 *             recorder before.
	 */
	public Controller getController() {
		if (this._controller == null) {
			throw new IllegalStateException("There is no controller for this data recorder."
					+ " Make sure to add data (e.g. Cartesian forces or joint torques)"
					+ " in order to define a controller.");
		}
		return this._controller;
	}

	/**
	 * Gets the URL to the file to which the recorded data is written.
	 * 
	 * @return An URL object referencing to the recorded file, or null if it cannot
	 *         be created.
	 */
	public URL getURL() {
		URL url = null;
		try {
			final File f = new File(FILE_PATH + this._recorderConfiguration.getFileName());
			url = f.toURI().toURL();
		} catch (final MalformedURLException e) {
			LOG.warn("Can not get the URL for the DataRecorder filename.", e);
		}
		return url;
	}

	/**
	 * Enables the recorder. After enabling, no further data can be added and the
	 * recording can be started.
	 * 
	 * @throws IllegalStateException
	 *             if no data has been added to this recorder.
	 */
	public void enable() {
		if (this._controller == null) {
			throw new IllegalStateException("The controller has not been initialized."
					+ " The data recorder object must have added data in order to be enabled.");
		}

		getRecordingService().enableRecording(this, false);
	}

	/**
	 * Checks if the recorder has been enabled.
	 * 
	 * @return true, if the recording service reports the recorder as enabled.
	 */
	public boolean isEnabled() {
		boolean isEnabled = false;
		if (this._controller != null) {
			isEnabled = getRecordingService().isEnabled();
		}
		return isEnabled;
	}

	/**
	 * Checks if the recorded file exists.
	 * 
	 * @return true, if the file exists.
	 */
	public boolean isFileAvailable() {
		final File f = new File(FILE_PATH + this._recorderConfiguration.getFileName());
		return f.exists();
	}

	/**
	 * This method waits until
	 * <ul>
	 * <li>the recorded file is available</li>
	 * <li>or the <tt>timeout</tt> is being exceeded.</li>
	 * </ul>
	 * This method does not consider the enable status.
	 * 
	 * @param timeout
	 *            maximal time interval to wait for file being available.
	 * @param timeUnit
	 *            the TimeUnit to apply on the timeout value.
	 * @return true, if the recorded file is available.
	 */
	public boolean awaitFileAvailable(final long timeout, final TimeUnit timeUnit) {
		if (isFileAvailable()) {
			return true;
		}
		if (timeout <= 0) {
			return false;
		}
		this._fileWaiters.incrementAndGet();
		initAwaitFileThread();
		try {
			if (this._waitForFile.await(timeout, timeUnit) || isFileAvailable()) {
				return true;
			} else {
				return false;
			}
		} catch (final InterruptedException e) {
			ThreadInterruptedException.interruptAndThrow(e);
			return true;
		} finally {
			this._fileWaiters.decrementAndGet();
		}
	}

	private void initAwaitFileThread() {
		final Thread awaitFileThread = new Thread(this);
		awaitFileThread.start();
	}

	/**
	 * Polls until the recorded file exists, then releases the waiting threads.
	 * Polling ends early once no caller is waiting for the file any longer.
	 */
	@Override
	public void run() {
		while (!isFileAvailable()) {
			if (this._fileWaiters.get() <= 0) {
				return;
			}
			ThreadUtil.milliSleep(1);
		}
		this._waitForFile.countDown();

	}

	/**
	 * @return the recordingService
	 */
	private RecordingService getRecordingService() {
		if (this._recordingService == null) {
			this._recordingService = getController().getRecordingService();
		}
		return this._recordingService;
	}

	/**
	 * @return the recorderConfiguration
	 */
	public RecorderConfiguration getRecorderConfiguration() {
		return this._recorderConfiguration;
	}
}
