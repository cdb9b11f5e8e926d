/*
 * Base class for applications. Each instance owns a program part for frames and templates and an
 * application control for pausing and overrides, both built from the task's context.
 * runApplication drives the lifecycle: it calls initialize, then run, and always disposes
 * afterwards. dispose releases the control before the task itself.
 */
package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.applicationModel.tasks.RoboticsAPITask;
import com.quatelor.roboticsAPI.controllerModel.recovery.IRecovery;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SpatialObject;
import com.quatelor.roboticsAPI.uiModel.IApplicationUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RoboticsAPIApplication} is a specific form of an application which give access to the
 * {@link IRoboticsAPIApplication} methods {@link #initialize()} and {@link #run()}.
 *
 */
public abstract class RoboticsAPIApplication extends RoboticsAPITask implements IRoboticsAPIApplication {
	/**
	 * Used only to report exceptions from initialize and run.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(RoboticsAPIApplication.class);

	private final RoboticsAPIProgramPart _applicationContext;
	private final RoboticsAPIApplicationControl _appControl;

	/**
	 * Creates a new {@link RoboticsAPIApplication} using the context of the task.
	 * 
	 * @see RoboticsAPIContext
	 */
	protected RoboticsAPIApplication() {
		super();
		// Built after super() so that getContext() already returns the task's context.
		_applicationContext = new RoboticsAPIProgramPart(getContext());
		_appControl = new RoboticsAPIApplicationControl(getContext());
	}

	/**
	 * Creates a new {@link RoboticsAPIApplication}.
	 * 
	 * @param context
	 *            the {@link RoboticsAPIContext} instance which will be used in the {@link RoboticsAPIApplication}
	 */
	protected RoboticsAPIApplication(final RoboticsAPIContext context) {
		super(context);
		_applicationContext = new RoboticsAPIProgramPart(context);
		_appControl = new RoboticsAPIApplicationControl(getContext());
	}

	/**
	 * The application will be started here. Exceptions in {@link #initialize()} and {@link #run()} will be caught
	 * here.
	 */
	public void runApplication() {
		// initialize must finish before run starts. An exception from either is logged and not
		// rethrown; an Error is not caught, but dispose still runs.
		try {
			initialize();
			run();
		} catch (Exception e) {
			// Logs the exception text, then each stack frame as its own error line.
			LOG.error(e.toString());
			for (StackTraceElement el : e.getStackTrace()) {
				LOG.error(el.toString());
			}
		}
		finally {
			dispose();
		}
	}

	/**
	 * Is called in the finally block of the {@link #runApplication()} method.
	 */
	@Override
	public void dispose() {
		// Releases the override control and the service lists before the task's own dispose runs.
		_appControl.dispose();
		super.dispose();
	}

	/**
	 * Gets an {@link ObjectFrame} represented by the given name.
	 * 
	 * @param path
	 *            {@link String} representing the name of the frame
	 * @return {@link ObjectFrame} object represented by the given name
	 */
	public final ObjectFrame getFrame(final String path) {
		// Frame lookup is delegated to the program part built in the constructor.
		return _applicationContext.getFrame(path);
	}

	/**
	 * Creates a {@link SpatialObject} up from a given template name.
	 *
	 * @param templateName
	 *            {@link String} representing the name of a template
	 * @param <T>
	 *            extends {@link SpatialObject}
	 * @return An object which is derived from {@link SpatialObject} (e.g. object, link, tool, ...)
	 */
	public final <T extends SpatialObject> T createFromTemplate(final String templateName) {
		// Template creation is delegated the same way; T is chosen by the caller and not checked
		// here.
		return _applicationContext.createFromTemplate(templateName);
	}

	/**
	 * Is called everytime the {@link RoboticsAPIApplicationState} has changed. This method can be overridden.
	 * 
	 * @see RoboticsAPIApplicationState
	 * @param state
	 *            the new {@link RoboticsAPIApplicationState}.
	 */
	@Override
	public void onApplicationStateChanged(final RoboticsAPIApplicationState state) {
	}

	@Override
	public IApplicationUI getApplicationUI() {
		// Narrows the result to IApplicationUI; a UI of any other type causes a
		// ClassCastException.
		return (IApplicationUI) super.getApplicationUI();
	}

	public IApplicationControl getApplicationControl() {
		return _appControl;
	}

	@Override
	public IRecovery getRecovery() {
		return super.getRecovery();
	}
}
