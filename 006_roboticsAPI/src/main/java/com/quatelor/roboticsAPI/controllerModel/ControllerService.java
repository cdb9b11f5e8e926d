package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.RoboticsAPIContext;

/**
 * Base class for all command providing services of a controller.
 *
 */
public abstract class ControllerService
{
	private Controller _controller;
	private RoboticsAPIContext _context;

	final void setContext(final RoboticsAPIContext context)
	{
		this._context = context;
	}

	/**
	 * Get the RoboticsAPIContext.
	 * @return the current context
	 */
	public final RoboticsAPIContext getContext()
	{
		return this._context;
	}

	/*
	 * package private
	 */
	final void setController(final Controller controller)
	{
		if (controller == null)
		{
			throw new IllegalArgumentException("controller is null");
		}
		this._controller = controller;
	}

	/**
	 * Gets the controller for this service.
	 *
	 * @return the controller this service belongs to.
	 *
	 */
	public Controller getController()
	{
		return this._controller;
	}

	/**
	 * Initializes this service.
	 * <p>
	 * This method can be overwritten to start services of controller devices
	 * like threads.
	 *
	 */
	protected void initialize()
	{
		// Do nothing by default, i.e. subclasses must override this method to
		// initialize their local services.
	}

	/**
	 * Disposes this service.
	 * <p>
	 * This method can be overwritten to release services of controller devices
	 * like threads.
	 *
	 */
	protected void dispose()
	{
		// Do nothing by default, i.e. subclasses must override this method to
		// release their local services.
	}
}
