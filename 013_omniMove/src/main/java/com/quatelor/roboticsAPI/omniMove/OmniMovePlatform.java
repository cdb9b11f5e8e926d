/*
 * Models an omnidirectional mobile platform as a device whose pose and velocity are fetched on
 * demand from its controller and whose motions run as instructions on the controller's execution
 * service. The constructor attaches the device to a frame under the world root, registers a
 * request handler, and for Sunrise or mock controllers registers the motion mappers. Reads build a
 * position or velocity request, perform it and unpack the stored result; getPosition and
 * getVelocity also keep the request timestamp. The move, moveAndScan and scan overloads taking an
 * offset, motion or name all pass through syncExec.
 */
package com.quatelor.roboticsAPI.omniMove;

import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.mock.MockController;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ITransformationProvider;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.omniMove.sunrise.OmniMoveMapper;
import com.quatelor.roboticsAPI.omniMove.sunrise.OmniMoveRequestHandler;

public abstract class OmniMovePlatform extends Device implements ITransformationProvider {

	/**
	 * Stay 0 until getPosition or getVelocity gets a non-null result.
	 */
	private long _timestampOfPosition = 0;
	private long _timestampOfVelocity = 0;

	public OmniMovePlatform(Controller controller, String name) {
		super(controller, name);

		// Creates a frame named after the device under the world root and attaches the device to
		// it.
		ObjectFrame offset = new ObjectFrame(name, World.Current.getRootFrame(), this, this);
		attachTo(offset);

		controller.getRequestService().register(new OmniMoveRequestHandler());
		
		// register the OmniMove mappers with the controller's execution service
		if (controller instanceof SunriseController) {
			// Only Sunrise and mock controllers get the mappers; other controller types skip this
			// step.
			SunriseExecutionService sunriseEx = (SunriseExecutionService) controller.getExecutionService();
			new OmniMoveMapper().register(sunriseEx.getMapperTable());
		} else if (controller instanceof MockController) {
			MockExecutionService mockEx = (MockExecutionService) controller.getExecutionService();
			new OmniMoveMapper().register(mockEx.getMapperTable());
		}
	}

	@Override
	public Transformation getTransformation() {
		// Each call sends a fresh request, and the result is whatever the servicing code stored,
		// null if it stored nothing.
		final GetPlatformPositionRequest request = new GetPlatformPositionRequest(this);
		getController().getRequestService().performRequest(request);
		return request.getResult();
	}

	public boolean isStatic() {
		return false;
	}
	


	public double[] getPosition() {
		final GetPlatformPositionRequest request = new GetPlatformPositionRequest(this);
		getController().getRequestService().performRequest(request);
		
		XyzAbcTransformation target = XyzAbcTransformation.of(request.getResult());
		
		// When the conversion yields null, null is returned and the stored timestamp is left as it
		// was.
		if (target == null)return null;
		
		// Packs {x, y, alpha in radians}; a pose at x=2, y=3 rotated 0.5 rad gives {2, 3, 0.5}.
		double[] position = new double[3];
		position[0] = target.getX();
		position[1] = target.getY();
		position[2] = target.getAlphaRad();
		_timestampOfPosition = request.getTimestamp();

		return position;
	}

	public double[] getVelocity() {
		final GetPlatformVelocityRequest request = new GetPlatformVelocityRequest(this);
		getController().getRequestService().performRequest(request);
		
		XyzAbcTransformation target = XyzAbcTransformation.of(request.getResult());
		
		if (target == null)return null;
		
		// Unpacked with the same x, y, alpha layout as getPosition.
		double[] velocity = new double[3];
		velocity[0] = target.getX();
		velocity[1] = target.getY();
		velocity[2] = target.getAlphaRad();
		_timestampOfVelocity = request.getTimestamp();

		return velocity;
	}
	
	
	/**
	 * Wraps the offset in a relative motion with only its default parameters; pass an
	 * OmniMoveRelativeMotion to set velocities or collision avoidance.
	 */
	public ICommandContainer move(Transformation offset) {
		return syncExec(new OmniMoveRelativeMotion(offset));
	}
	
	public ICommandContainer move(OmniMoveRelativeMotion aMotion) {
		return syncExec(aMotion);
	}

	public ICommandContainer move(String targetName) {
		return syncExec(new OmniMoveTargetMotion(TargetMotionType.Move, targetName));
	}

	public void move(Frame target) {
		throw new IllegalStateException("not implemented yet");
	}

	public ITransformation moveAndScan(String targetName) {
		// After syncExec returns, the offset is read from the action's raw offset array.
		OmniMoveTargetMotion action = new OmniMoveTargetMotion(TargetMotionType.MoveAndScan, targetName);
		syncExec(action);
		return action.getOffset();
	}

	public ITransformation moveAndScan(Frame target) {
		throw new IllegalStateException("not implemented yet");
	}

	public ITransformation scan(String targetName) {
		final OmniMoveTargetMotion action = new OmniMoveTargetMotion(TargetMotionType.Scan, targetName);
		syncExec(action);
		return action.getOffset();
	}

	/**
	 * Wraps the action in an Instruction bound to this device and passes it with null as the
	 * second argument; moveAndScan and scan read their offset right after this returns.
	 */
	private ICommandContainer syncExec(IAction action) {
		return getController().getExecutionService().execute(new Instruction(action, this), null);
	}

	public ITransformation scan(Frame target) {
		throw new IllegalStateException("not implemented yet");
	}

	public long getTimestampOfPosition() {
		return _timestampOfPosition;
	}
	
	public long getTimestampOfVelocity() {
		return _timestampOfVelocity;
	}
	
	/**
	 * Only the transformation is filled; the other five fields are null.
	 */
	public PoseInformation getPoseInformation() {
		return new PoseInformation(getTransformation(), null, null, null, null, null);
	}
	
}
