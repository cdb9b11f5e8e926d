package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObjectFactory;
import com.quatelor.roboticsAPI.geometricModel.SpatialObject;
import com.quatelor.roboticsAPI.persistenceModel.IApplicationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.IPersistenceEngine;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

public class RoboticsAPIProgramPart 
{

	private RoboticsAPIContext _context;

	/**
	 * Creates a new RoboticsAPI <code>ProgramPart</code> in the given context.
	 * 
	 * @param context the RoboticsAPIContext used by this <code>ProgramPart</code>;
	 *            must not be null
	 */
	public RoboticsAPIProgramPart(final RoboticsAPIContext context)
	{
		if(context == null)
			throw new IllegalArgumentException("Given RoboticsAPIContext parameter is null");
		_context = context;
	}

	/**
	 * @return the RoboticsAPIContext
	 */
	public final RoboticsAPIContext getContext()
	{
		return _context;
	}

	/**
	 * Gets a {@link ObjectFrame} by its path using the
	 * {@link IApplicationDataSource}.
	 * 
	 * @param framePath the path of the frame to be loaded
	 * @return the loaded {@link ObjectFrame}
	 */
	public final ObjectFrame getFrame(String framePath)
	{
		return _context.getEngine(IPersistenceEngine.class).getDataSource(IApplicationDataSource.class).loadFrame(framePath);
	}

	/**
	 * Creates a new object instance out of the template object which is
	 * identified by its name. The actual object class must inherit from
	 * {@link SpatialObject}.
	 * 
	 * @param name the name of the template object.
	 * @return the instanced object.
	 */
	public <T extends SpatialObject> T createFromTemplate(String name)
	{
		if(name == null)
			throw new IllegalArgumentException("name is null");
		TemplateElement template = _context.getEngine(IPersistenceEngine.class).getDataSource(IApplicationDataSource.class).loadTemplate(name);
		return SceneGraphObjectFactory.createInstancefromTemplate(template, _context);
	}
	
	/**
	 * Gets a (connected) {@link Robot} instance.
	 * 
	 * @param controllerName the name of the controller to which the robot is
	 *            connected
	 * @param robotName the name of the robot to be loaded
	 * 
	 * @return a reference to the robot
	 */
	public final Robot getRobot(final String controllerName, final String robotName)
	{
		if(controllerName == null)
			throw new IllegalArgumentException("controllerName is null");

		if(robotName == null)
			throw new IllegalArgumentException("robotName is null");

		return (Robot) _context.getController(controllerName).getDevice(robotName);
	}

	/**
	 * Gets a (connected) {@link Robot} instance.
	 * 
	 * @param controller the controller to which the robot is connected
	 * @param robotName the name of the robot to be loaded
	 * 
	 * @return a reference to the robot
	 */
	public final Robot getRobot(final Controller controller, final String robotName)
	{
		if(controller == null)
			throw new IllegalArgumentException("controller is null");

		if(robotName == null)
			throw new IllegalArgumentException("robotName is null");

		return (Robot) controller.getDevice(robotName);
	}

	/**
	 * Gets a {@link Controller} instance by name. This may be used to access
	 * other devices which are connected to this controller.
	 * 
	 * @param controllerName the name of the robot controller
	 * 
	 * @return a reference to the controller
	 */
	public final Controller getController(final String controllerName)
	{
		if(controllerName == null)
			throw new IllegalArgumentException("controllerName is null");

		return _context.getController(controllerName);
	}
	
	
}
