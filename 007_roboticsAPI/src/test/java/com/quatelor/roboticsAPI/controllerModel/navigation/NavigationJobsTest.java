/*
 * Runs the navigation controllers end to end against PostgreSQL. setUp creates a per-process
 * database from the bundled schema, adds an OmniMove type and robot instance, and loads the
 * template configuration with its database name rewritten. NavigationPeer answers the proxy's IPC
 * requests as robot 1, publishing status every 100 ms, granting locks and reporting job ends and
 * laser data. It also queues each request it handled, so tests can take and inspect them. All
 * tests share one context, proxy and peer: a test that changes peer fields restores them, and rows
 * a test inserts stay for the tests after it.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.actionModel.OmniMoveFindAndHitchTrailer;
import com.quatelor.roboticsAPI.actionModel.OmniMoveFindTrailer;
import com.quatelor.roboticsAPI.applicationModel.NavigationApplicationTemplate;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.motionModel.MobileRobotAbsoluteMotion;
import com.quatelor.roboticsAPI.motionModel.MobileRobotHolonomicRelativeMotion;
import com.quatelor.roboticsAPI.navigation.LostRobotContainer;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationMapZone;
import com.quatelor.roboticsAPI.navigation.NavigationMapZoneConfig;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.persistenceModel.navigation.IMaintenanceDataSource;

import ipc.java.IPC;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The navigation jobs through the shipped template configuration; the navigation process is played over the IPC stand-in. */
public class NavigationJobsTest {
	/**
	 * The process id keeps concurrent runs on one server from sharing a database.
	 */
	private static final String DB = "navtest_" + ProcessHandle.current().pid();
	/**
	 * Address of the robot instance row; the synchronisation test also creates a database on this
	 * address, so a server must answer there too.
	 */
	private static final String ROBOT_HOST = "127.0.0.2";
	private static final int ROBOT = 1;
	private static RoboticsAPIContext _context;
	private static MobileRobotSystemProxy _proxy;
	private static MobileRobotSystemSpecialProxy _special;
	private static NavigationPeer _peer;

	@BeforeClass
	public static void setUp() throws Exception {
		// createDatabase first drops any database of the same name.
		createDatabase("localhost");
		// The instance takes its id from the sequence; the tests address it as ROBOT, 1. The four
		// config rows give robot type 2 its default motion limits.
		sql("localhost", "INSERT INTO config.robottype (robottypeid, typename) VALUES (2, 'OmniMove');"
				+ "INSERT INTO config.robotinstance VALUES (nextval('config.robotinstance_robotinstanceid_seq'), 2, 'agv', '"
				+ ROBOT_HOST + "', 'today', 'now');"
				+ "INSERT INTO config.config (robottypeid, groupname, name, value, datatype) VALUES (2, 'mobileRobotMotion', "
				+ "'defaultMaxVel', '0.5', 'double'), (2, 'mobileRobotMotion', 'defaultMaxAcc', '0.5', 'double'), "
				+ "(2, 'mobileRobotMotion', 'defaultMaxDec', '0.5', 'double'), (2, 'mobileRobotMotion', 'defaultTimeout', '60', 'double')");
		// Only the exact text Database="navigation" is replaced; without it the context would keep
		// the template's database.
		String config = new String(NavigationApplicationTemplate.class.getResourceAsStream("RoboticsAPI.config.xml")
				.readAllBytes(), StandardCharsets.UTF_8).replace("Database=\"navigation\"", "Database=\"" + DB + "\"");
		File file = File.createTempFile("nav", ".config.xml");
		file.deleteOnExit();
		Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
		_context = RoboticsAPIContext.createFromFile(NavigationJobsTest.class, file);
		_proxy = (MobileRobotSystemProxy) _context.getController("MobileRobotSystemProxy");
		_special = (MobileRobotSystemSpecialProxy) _context.getController("MobileRobotSystemSpecialProxy");
		_peer = new NavigationPeer();
		// The proxy lists a robot only after it has received a status, so setUp waits for the
		// peer's first publish instead of racing the first test.
		waitFor(() -> !_proxy.getMobileRobots().isEmpty());
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (_peer != null) {
			// Stops the status timer before the context is disposed; the null sql call then drops
			// the test database.
			_peer._timer.shutdownNow();
		}
		if (_context != null) {
			_context.dispose();
		}
		sql("localhost", null);
	}

	@Test(timeout = 10000)
	public void robotRegistersFromStatusAndIsLockedAndUnlocked() throws Exception {
		IMobileRobot robot = _proxy.getMobileRobot(ROBOT);
		robot.lock();
		assertTrue(_proxy.ownsLock(robot));
		// The peer records the rapiID of the lock request, so this shows the proxy sent its own
		// MRS id.
		assertEquals(_peer._commandingId, ((MobileRobotSystem) _proxy.getMobileRobotSystem()).getMRSID().intValue());
		robot.unlock();
		// The release arrives asynchronously, so the test waits until the peer has cleared the
		// commanding id.
		waitFor(() -> _peer._commandingId == -1);
		assertFalse(_proxy.ownsLock(robot));
	}

	@Test(timeout = 10000)
	public void locationMotionIsSentAndFinishesOnJobStatus() throws Exception {
		_special.getNavigationData().setLocation(2, new NavigationPose(0.0, 0.0, 0.0), "goal");
		NavigationLocation loc = _special.getNavigationData().setLocation(1, new NavigationPose(1.0, 2.0, 0.5), "goal");
		// move returns once the peer's job status reports _jobEnd, Finished by default, so the
		// state is already final here.
		INavigationExecutionContainer cont = _proxy.getMobileRobot(ROBOT).move(new MobileRobotAbsoluteMotion(loc));
		IpcMessages.kuka_outside_job_motion_message msg = _peer.take(IpcMessages.kuka_outside_job_motion_message.class);
		assertEquals(IpcMessages.outsideMotionJobTypes.MOVE_LOCATION.getId(), msg.motionType);
		assertEquals(loc.getLocId().intValue(), msg.goalLocationId);
		assertEquals(ExecutionState.Finished, cont.getState());
	}

	@Test(timeout = 10000)
	public void relativeMotionEndingInErrorGivesAnInvalidResult() throws Exception {
		// Gives the skillRelMove group its limits; the requested move of 0.5 is below transNormMax
		// 5.
		sql("localhost", "INSERT INTO config.config (robottypeid, groupname, name, value, datatype) VALUES (2, 'skillRelMove', "
				+ "'transAccuracyNormMin', '0.01', 'double'), (2, 'skillRelMove', 'angleAccuracyNormDegMin', '1', 'double'), "
				+ "(2, 'skillRelMove', 'transNormMax', '5', 'double'), (2, 'skillRelMove', 'angleNormDegMax', '90', 'double')");
		// The peer returns this text as the job result. Ending the job with ExternalStop makes
		// interpretResult report an invalid result, although the text names AccuracyReached.
		_peer._motionResult = "SKILL=RELATIVEMOVEHOLONOMIC;VERSION=0;RELATIVEMOVE=0.2,0,0;RELATIVEMOVESTOPCONDITION=AccuracyReached;";
		_peer._jobEnd = ExecutionState.ExternalStop;
		try {
			INavigationExecutionContainer cont = _proxy.getMobileRobot(ROBOT)
					.moveAsync(new MobileRobotHolonomicRelativeMotion(new NavigationPose(0.5, 0.0, 0.0)));
			_peer.take(IpcMessages.kuka_outside_job_motion_message.class);
			waitFor(() -> cont.getState().isFinished());
			assertFalse(MobileRobotHolonomicRelativeMotion.interpretResult(cont).isValid());
		} finally {
			_peer._motionResult = "";
			_peer._jobEnd = ExecutionState.Finished;
		}
	}

	@Test(timeout = 15000)
	public void moveOfARobotLockedByAnotherProxyOrTimedOutIsRefused() throws Exception {
		IMobileRobot locked = _special.getMobileRobot(ROBOT);
		// The special proxy holds the lock, so a move through the other proxy must be refused.
		locked.lock(9);
		try {
			_proxy.getMobileRobot(ROBOT).moveAsync(new MobileRobotAbsoluteMotion(new NavigationPose(6.5, 6.0, 0.0)));
			fail("move of a robot another proxy locked");
		} catch (MobileRobotNotLockedException e) {
			// refused, as the lock demands
		} finally {
			locked.unlock();
		}
		// Robot 2 gets a status only once, since the timer publishes robot 1 alone. Its status
		// goes stale until the proxy marks it timed out, and a move then returns an Invalid
		// container instead of throwing.
		sql("localhost", "INSERT INTO config.robotinstance VALUES (2, 2, 'agv2', '" + ROBOT_HOST + "', 'today', 'now')");
		_peer.publishStatus(2);
		waitFor(() -> _proxy.getMobileRobots().stream().anyMatch(r -> r.getRobotId() == 2));
		waitFor(() -> _proxy.getMobileRobot(2).getState().isTimedOut());
		assertEquals(ExecutionState.Invalid, _proxy.getMobileRobot(2)
				.moveAsync(new MobileRobotAbsoluteMotion(new NavigationPose(6.5, 6.0, 0.0))).getState());
	}

	@Test(timeout = 10000)
	public void skillActionRunsToItsResult() throws Exception {
		// Keyed by skill name; skillResult hands this text back as the result of a command naming
		// that skill.
		_peer._skillResults.put("OMNIMOVEFINDTRAILER",
				"SKILL=OMNIMOVEFINDTRAILER;VERSION=1;TRAILERTYPE=1;SIZE=2;POSEARRAY=1,2,3|1.2,1.3,1.4;SCOREARRAY=1.4|1.5;");
		INavigationExecutionContainer cont = _proxy.getMobileRobot(ROBOT).perform(new OmniMoveFindTrailer(1));
		assertTrue(_peer.take(IpcMessages.kuka_outside_job_skill_command_message.class).data.contains("OMNIMOVEFINDTRAILER"));
		assertEquals(2, OmniMoveFindTrailer.interpretResult(cont).getNumberOfDetectedTrailers().intValue());
	}

	@Test(timeout = 10000)
	public void runningSkillIsCancelledOnTheRobot() throws Exception {
		// While set, onJob reports Executing, so the skill stays running. It is cleared before
		// cancel so the cancel's job status reports Finished.
		_peer._holdSkills = true;
		INavigationExecutionContainer cont = _proxy.getMobileRobot(ROBOT).performActionAsync(new OmniMoveFindTrailer(1));
		int jobId = _peer.take(IpcMessages.kuka_outside_job_skill_command_message.class).jobID;
		_peer._holdSkills = false;
		cont.cancel();
		assertEquals(jobId, _peer.take(IpcMessages.kuka_outside_job_skill_cancel_cmd_message.class).jobId);
	}

	@Test(timeout = 10000)
	public void highLevelTrailerActionRunsItsSubActionsToItsResult() throws Exception {
		// Adds a trailer and a binding point with id 1, the spindle settings, and
		// findTrailerNumOfRetriesMax 2 for the hitch skill.
		StringBuilder rows = new StringBuilder("INSERT INTO config.trailer VALUES (1, 'cart', 50, 0.5, '0,0,1,0,1,1', '0,0,0.1,0', "
				+ "'0.05', '-1,0,0,2,0,3.14');INSERT INTO config.bindingpoint VALUES (1, 1, 2, 1, 0.5, 0, 90, 0, 0);"
				+ "INSERT INTO config.config (robottypeid, groupname, name, value, datatype) VALUES (2, 'skillServiceAgvMoveSpindle', "
				+ "'spindleMaxHeight', '0.05', 'double'), (2, 'skillServiceAgvMoveSpindle', 'timeout', '20', 'double'), "
				+ "(2, 'skillOmniMoveFindAndHitchTrailer', 'findTrailerNumOfRetriesMax', '2', 'int')");
		for (String name : new String[] { "findTrailerScoreMin", "moveToFrontPoseMaxVel", "moveToFrontPoseMaxAcc", "moveToFrontPoseTimeout",
				"moveToFrontPoseAccuracyX", "moveToFrontPoseAccuracyTheta", "moveToHitchPoseMaxVel", "moveToHitchPoseMaxAcc",
				"moveToHitchPoseTimeout", "moveToHitchPoseAccuracyX", "moveToHitchPoseAccuracyTheta" }) {
			// Each name becomes one more VALUES tuple with value 0.5; this works only because the
			// string ends with the config insert.
			rows.append(", (2, 'skillOmniMoveFindAndHitchTrailer', '").append(name).append("', '0.5', 'double')");
		}
		sql("localhost", rows.toString());
		// The single trailer's score 0.9 is above findTrailerScoreMin, which is 0.5.
		_peer._skillResults.put("OMNIMOVEFINDTRAILER", "SKILL=OMNIMOVEFINDTRAILER;VERSION=1;SIZE=1;POSEARRAY=1,0,0;SCOREARRAY=0.9;");
		_peer._skillResults.put("OMNIMOVEMOVEANDTRACK", "SKILL=OMNIMOVEMOVEANDTRACK;VERSION=0;POSE=0.5,0,0;RELATIVEMOVESTOPCONDITION=AccuracyReached;");
		_peer._skillResults.put("SERVICEAGVMOVESPINDLE", "SKILL=SERVICEAGVMOVESPINDLE;VERSION=0;NAVIGATIONSTOPCONDITION=Succeeded;");
		INavigationExecutionContainer cont = _proxy.getMobileRobot(ROBOT).perform(new OmniMoveFindAndHitchTrailer(1, 1));
		// Expects the commands in this order: find, two move-and-track, then the spindle command,
		// whose data carries the configured timeout 20 as SPINDLETIMEOUT=20.0. take skips any
		// other skill command in between.
		for (String skill : new String[] { "OMNIMOVEFINDTRAILER", "OMNIMOVEMOVEANDTRACK", "OMNIMOVEMOVEANDTRACK", "SPINDLETIMEOUT=20.0" }) {
			assertTrue(_peer.take(IpcMessages.kuka_outside_job_skill_command_message.class).data.contains(skill));
		}
		assertEquals(ExecutionState.Finished, cont.getState());
		assertEquals(OmniMoveFindAndHitchTrailer.OmniMoveFindAndHitchTrailerState.FINISHED,
				OmniMoveFindAndHitchTrailer.interpretResult(cont).getOmniMoveFindAndHitchTrailerState());
	}

	@Test(timeout = 15000)
	public void laserSnapshotRequestGetsTheDataProviderReply() {
		// One laser data set in the peer's reply yields one scan. onDataRequest queued the request
		// before replying, so take finds it.
		assertEquals(1, _special.getLaserScannerSnapshot(ROBOT).getScans().size());
		assertEquals(1, _peer.take(IpcMessages.kuka_outside_request_data_message.class).laserDataSnapshot);
	}

	@Test
	public void locationsAndMapZonesAreCreatedReadAndChanged() throws Exception {
		IMaintenanceDataSource data = _special.getNavigationData();
		// setLocation returns the stored location; the changed pose reaches the database only
		// through updateLocation.
		NavigationLocation loc = data.setLocation(3, new NavigationPose(4.0, 5.0, 0.0), "dock");
		loc.getLocPose().setX(6.0);
		data.updateLocation(loc);
		assertEquals(6.0, data.getLocation(3, "dock").getLocPose().getX(), 1e-9);
		NavigationMapZone zone = new NavigationMapZone();
		zone.setMapId(3);
		zone.setName("slow");
		zone.setContour("0,0;1,0;1,1");
		zone.setEnabled(true);
		NavigationMapZoneConfig zoneConfig = new NavigationMapZoneConfig();
		zoneConfig.setRobotTypeId(2);
		zoneConfig.setZoneDisabled(false);
		zoneConfig.setMaxVelT(0.3);
		zoneConfig.setMaxVelR(0.1);
		zone.setConfiguration(Collections.singletonMap(2, zoneConfig));
		// The id from insertMapZone must be set before updateMapZone and deleteMapZone can address
		// the row.
		zone.setId(data.insertMapZone(zone));
		zone.setName("slower");
		data.updateMapZone(zone);
		NavigationMapZone read = data.getMapZonesByMapId(3).get(0);
		assertEquals("slower", read.getName());
		assertEquals(0.3, read.getConfiguration().get(2).getMaxVelT(), 1e-9);
		data.deleteMapZone(zone.getId());
		assertTrue(data.getMapZonesByMapId(3).isEmpty());
	}

	@Test
	public void robotInstanceAdjustOverridesTheTypeConfigValue() throws Exception {
		// The adjust row points at the config row by its configid for instance 1, so its 0.7 wins
		// over the type value 1.0.
		sql("localhost", "INSERT INTO config.config (robottypeid, groupname, name, value, datatype) VALUES (2, 'adjustGroup', "
				+ "'adjustParam', '1.0', 'double');INSERT INTO config.adjust (robotinstanceid, tablename, entryid, value, datatype) "
				+ "SELECT 1, 'config', configid, '0.7', 'double' FROM config.config WHERE name = 'adjustParam'");
		assertEquals("0.7", _proxy.getNavigationData().getConfigParamByRobotInstanceID("adjustParam", "adjustGroup", ROBOT).getValueAsString());
	}

	@Test
	public void synchronisationCopiesTheRobotConfigurationToTheRobotDatabase() throws Exception {
		// Creates the robot-side database; finally drops it again.
		createDatabase(ROBOT_HOST);
		try {
			// lo_from_bytea stores the grid map text as a large object for map 5; its RESOLUTION
			// 0.1 is read back below.
			sql("localhost", "INSERT INTO environment.map VALUES (5, lo_from_bytea(0, convert_to('#GRIDMAP\n#SIZE 1 1\n#RESOLUTION 0.1\n"
					+ "#OFFSET 0 0\n#CELLDATA_START\n0\n#CELLDATA_END\n', 'UTF8')));INSERT INTO environment.location (mapid, name) VALUES "
					+ "(5, 'pick');INSERT INTO environment.platformpath (name) VALUES ('lane');"
					+ "INSERT INTO environment.mapzoneconfiguration (mapzoneid, robottypeid, maxvt) VALUES (9, 2, 0.3)");
			_special.getSynchronizer().syncGlobalToRobot(ROBOT, false);
			assertEquals("agv", query(ROBOT_HOST, "SELECT robotname FROM config.robotinstance WHERE robotinstanceid = 1"));
			assertEquals("OmniMove", query(ROBOT_HOST, "SELECT typename FROM config.robottype"));
			assertEquals("0.3", query(ROBOT_HOST, "SELECT maxvt FROM environment.mapzoneconfiguration"));
			// The second sync must carry this change, so synchronisation updates rows already
			// copied, not only missing ones.
			sql("localhost", "UPDATE environment.location SET posx = 7 WHERE name = 'pick'");
			_special.getSynchronizer().syncGlobalToRobot(ROBOT, false);
			assertEquals("7", query(ROBOT_HOST, "SELECT posx FROM environment.location WHERE name = 'pick'"));
			IMaintenanceDataSource robotData = _special.getMobileRobotData(ROBOT);
			assertEquals(0.1, robotData.getMap(5).getResolution(), 1e-9);
			// A location written through the robot data source lands in the robot database.
			robotData.setLocation(5, new NavigationPose(0.0, 0.0, 0.0), "drop");
			assertEquals("5", query(ROBOT_HOST, "SELECT mapid FROM environment.location WHERE name = 'drop'"));
			// Recreates an empty robot database so the map can only come from syncGlobalToIbn.
			createDatabase(ROBOT_HOST);
			_special.getSynchronizer().syncGlobalToIbn(ROBOT_HOST);
			assertEquals(0.1, _special.getMobileRobotData(ROBOT).getMap(5).getResolution(), 1e-9);
		} finally {
			sql(ROBOT_HOST, null);
		}
	}

	@Test(timeout = 10000)
	public void rescueMessageShowsUpInLostRobots() throws Exception {
		IpcMessages.kuka_outside_rescue_message rescue = new IpcMessages.kuka_outside_rescue_message();
		// Robot 7 has no instance row, so the proxy lists it among the lost robots.
		rescue.robotID = 7;
		rescue.DB_RuntimeVersion = IpcMessages.createInterfaceVersionIPC(0, 1, 2);
		IPC.publishData("kuka_outside_rescue", rescue);
		waitFor(() -> _proxy.getLostRobots().stream().anyMatch(l -> l.getDeviceID() == 7));
		LostRobotContainer lost = _proxy.getLostRobots().stream().filter(l -> l.getDeviceID() == 7).findFirst().get();
		assertEquals(2, lost.getRuntimeVersion().getSpecificInterfaceVersion().intValue());
	}

	/** Plays the navigation process of robot 1: status, lock grants, job results and laser data. */
	static class NavigationPeer {
		/**
		 * A single thread runs the status publishes one at a time. The volatile fields are read by
		 * that timer and the IPC callbacks, and written by the tests.
		 */
		final ScheduledExecutorService _timer = Executors.newSingleThreadScheduledExecutor();
		/**
		 * Each request the peer answered, in arrival order; take consumes from it.
		 */
		final BlockingQueue<Object> _received = new LinkedBlockingQueue<>();
		volatile int _commandingId = -1;
		volatile boolean _holdSkills;
		volatile ExecutionState _jobEnd = ExecutionState.Finished;
		volatile String _motionResult = "";
		final Map<String, String> _skillResults = new ConcurrentHashMap<>();

		/**
		 * Formats of the messages the peer publishes; fields follow the order of the IpcMessages
		 * classes. <T:n> is an array whose length is read from field n.
		 */
		NavigationPeer() {
			IPC.defineMsg("kuka_outside_robot_status", "{int,int,int,int,int,int,int,int,int,int,int,int,{double,double,double},"
					+ "{double,double,double,double,double,double},int,int,int,int,int,int,string,string,double,string}");
			IPC.defineMsg("kuka_outside_job_status", "{int,int,int,<{int,int,int,double,double,double,string,int}:3>,double,string}");
			IPC.defineMsg("kuka_outside_rescue", "{int,{int,int,int},{int,int,int},{int,int,int},{int,int,int},{double,double,double},double,string}");
			IPC.defineMsg("kuka_outside_data_provider", "{int,int,int,<{int,{double,double,double,double,double,int},int,<float:3>,int,"
					+ "<float:5>,{double,double,double},{double,double,double},double,double,double}:3>,int,<{double,double}:5>,double,string}");
			// Motions are answered with job type 1 and skills with 10; a skill cancel is answered
			// as a job status for the same job id.
			IPC.subscribeData("kuka_outside_rapi_request_robot", (i, d) -> onLock((IpcMessages.kuka_outside_rapi_request_robot_message) d),
					IpcMessages.kuka_outside_rapi_request_robot_message.class);
			IPC.subscribeData("kuka_outside_job_motion", (i, d) -> onJob(d, ((IpcMessages.kuka_outside_job_motion_message) d).jobID, 1, _motionResult),
					IpcMessages.kuka_outside_job_motion_message.class);
			IPC.subscribeData("kuka_outside_job_skill_command", (i, d) -> onJob(d,
					((IpcMessages.kuka_outside_job_skill_command_message) d).jobID, 10, skillResult(d)),
					IpcMessages.kuka_outside_job_skill_command_message.class);
			IPC.subscribeData("kuka_outside_job_skill_cancel_command", (i, d) -> onJob(d,
					((IpcMessages.kuka_outside_job_skill_cancel_cmd_message) d).jobId, 10, ""),
					IpcMessages.kuka_outside_job_skill_cancel_cmd_message.class);
			IPC.subscribeData("kuka_outside_request_data", (i, d) -> onDataRequest((IpcMessages.kuka_outside_request_data_message) d),
					IpcMessages.kuka_outside_request_data_message.class);
			// The first publish happens at once, then every 100 ms.
			_timer.scheduleAtFixedRate(this::publishStatus, 0, 100, TimeUnit.MILLISECONDS);
		}

		<T> T take(Class<T> type) {
			try {
				// Waits up to 5 s for each message and drops any of another type. It fails only
				// when 5 s pass with nothing received, so a dropped message is lost to later
				// takes.
				for (Object o = _received.poll(5, TimeUnit.SECONDS); o != null; o = _received.poll(5, TimeUnit.SECONDS)) {
					if (type.isInstance(o)) {
						return type.cast(o);
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			throw new AssertionError("no " + type.getSimpleName());
		}

		/** The result set for the skill the command names. */
		String skillResult(Object msg) {
			// Takes the first SKILL= name, case-insensitively; a command with no name, or an
			// unknown name, gets an empty result.
			Matcher skill = Pattern.compile("SKILL=(\\w+)", Pattern.CASE_INSENSITIVE)
					.matcher(((IpcMessages.kuka_outside_job_skill_command_message) msg).data);
			return skill.find() ? _skillResults.getOrDefault(skill.group(1), "") : "";
		}

		void publishStatus() {
			publishStatus(ROBOT);
		}

		void publishStatus(int robotId) {
			IpcMessages.kuka_outside_robot_status_message status = new IpcMessages.kuka_outside_robot_status_message();
			status.robotID = robotId;
			status.commandingRAPIID = _commandingId;
			status.localized = 1;
			status.mapID = 1;
			// Strings are set to empty rather than left null.
			status.specialState = "";
			status.msgToUser = "";
			IPC.publishData("kuka_outside_robot_status", status);
		}

		void onLock(IpcMessages.kuka_outside_rapi_request_robot_message msg) {
			// A lock request stores the requester's rapiID; any other request type clears it to
			// -1. The status is republished at once instead of after up to 100 ms.
			_commandingId = msg.requestType == IpcMessages.MRMSLockRequestType.LOCK_REQUEST.getId() ? msg.rapiID : -1;
			publishStatus();
		}

		void onJob(Object msg, int jobId, int jobType, String result) {
			IpcMessages.OutgoingJobContainer job = new IpcMessages.OutgoingJobContainer();
			job.jobType = jobType;
			job.currentJobID = jobId;
			// Holding wins over _jobEnd, so a held skill always reports Executing.
			job.currentJobStatus = (_holdSkills ? ExecutionState.Executing : _jobEnd).getId();
			job.jobStateData = result;
			IpcMessages.kuka_outside_job_status_message status = new IpcMessages.kuka_outside_job_status_message();
			status.robotID = ROBOT;
			status.numJobs = 1;
			status.jobs = new IpcMessages.OutgoingJobContainer[] { job };
			IPC.publishData("kuka_outside_job_status", status);
			// The job status is published before the request is queued, so by the time take
			// returns it the status has been sent.
			_received.add(msg);
		}

		void onDataRequest(IpcMessages.kuka_outside_request_data_message msg) {
			// Queued before the reply, unlike onJob, so the request is visible even while the
			// reply is in transit.
			_received.add(msg);
			IpcMessages.kuka_robot_laser_out laser = new IpcMessages.kuka_robot_laser_out();
			laser.numReadings = 2;
			laser.range = new float[] { 1.5f, 2.5f };
			// Empty arrays match the zero counts numRemissions and numTrajectoryData, as the
			// format requires.
			laser.remission = new float[0];
			IpcMessages.kuka_outside_data_provider_message reply = new IpcMessages.kuka_outside_data_provider_message();
			reply.robotID = msg.robotID;
			reply.requestID = msg.requestID;
			reply.numLaserDataSets = 1;
			reply.laserData = new IpcMessages.kuka_robot_laser_out[] { laser };
			reply.trajectoryData = new IpcMessages.kuka_trajectory_point_out[0];
			IPC.publishData("kuka_outside_data_provider", reply);
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 8 s, which stays below the 10 s test timeouts.
		for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
		}
	}

	/** Creates the test database on the given server and loads the shipped schema. */
	private static void createDatabase(String host) throws Exception {
		sql(host, null);
		try (Connection c = connect(host, "postgres"); Statement s = c.createStatement()) {
			s.execute("CREATE DATABASE " + DB);
		}
		String schema = new String(NavigationJobsTest.class.getResourceAsStream("/navigation-schema.sql").readAllBytes(),
				StandardCharsets.UTF_8);
		sql(host, schema);
	}

	/** Runs the statements in the test database, or drops it when statements is null. */
	private static void sql(String host, String statements) throws SQLException {
		// Dropping connects to the postgres database, since PostgreSQL cannot drop the database a
		// session is in. WITH (FORCE) ends open sessions, such as the context's.
		try (Connection c = connect(host, statements == null ? "postgres" : DB); Statement s = c.createStatement()) {
			s.execute(statements == null ? "DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)" : statements);
		}
	}

	private static String query(String host, String query) throws SQLException {
		try (Connection c = connect(host, DB); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
			// Returns the first column of the first row, or null when the query finds no rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static Connection connect(String host, String db) throws SQLException {
		// Every host is reached on port 5432 with the same login.
		return DriverManager.getConnection("jdbc:postgresql://" + host + ":5432/" + db, "postgres", "postgres");
	}
}
