/*
 * Gives an application read and write access to the override values of a RoboticsAPIContext's
 * controllers and passes override change notifications on to its own listeners. Reads query only
 * the default controller. Set and clip requests go to every controller of the context, with a new
 * request object built for each one. The create factory builds the instance and then subscribes a
 * single proxy listener to each controller that supports overrides. That proxy hands each change
 * to an event provider backed by a single-thread executor. The dispose method undoes the
 * subscription, drops the listeners and stops the executor.
 */
package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.common.NamedThreadFactory;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.IControllerWithOverride;
import com.quatelor.roboticsAPI.requestModel.ClipApplicationOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.ClipManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetApplicationOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetEffectiveOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.SetApplicationOverrideRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ApplicationOverride control enables the application to set its own desired override value.<br/>
 * 
 * Override values are read from the default controller and set or clipped on all controllers of the
 * context. Override changes reported by the controllers are forwarded asynchronously to the registered
 * listeners.
 */
public final class RoboticsAPIOverrideControl implements IApplicationOverrideControl
{
	/**
	 * Only listener registration and dispose check this for null; the getter and setter methods
	 * dereference it directly.
	 */
	private RoboticsAPIContext _context;
	private final ExecutorService _applicationOverrideWorker;
	private final EventProvider<IApplicationOverrideListener> _applicationOverrideProvider;
	/**
	 * This one proxy instance is added to every override-capable controller, so dispose must pass
	 * this same object to removeOverrideListener to detach it.
	 */
	private final IApplicationOverrideListener _applicationOverrideProxyListener = new IApplicationOverrideListener()
	{

		@Override
		public void overrideChanged(final double effectiveOverride, final double manualOverride,
			final double applicationOverride)
		{
			// The three values are captured and delivered on the worker thread, so registered
			// listeners run outside the controller's own callback.
			_applicationOverrideProvider.callListenersAsync(new IEventCaller<IApplicationOverrideListener>()
			{

				@Override
				public void callFor(final IApplicationOverrideListener listener)
				{
					listener.overrideChanged(effectiveOverride, manualOverride, applicationOverride);
				}
			});
		}
	};

	private RoboticsAPIOverrideControl(final RoboticsAPIContext context)
	{
		_context = context;
		// With a single worker thread, notifications reach listeners one at a time in the order
		// they were submitted.
		_applicationOverrideWorker = Executors.newSingleThreadExecutor(new NamedThreadFactory(
			"ApplicationOverride listener thread.", true));
		_applicationOverrideProvider = new EventProvider<IApplicationOverrideListener>(_applicationOverrideWorker);
	}

	private void registerApplicationOverrideListener()
	{
		if (_context != null)
		{
			for (Controller c : _context.getControllers())
			{
				// Controllers that do not implement IControllerWithOverride are skipped without
				// error and never report changes.
				if (c instanceof IControllerWithOverride)
					((IControllerWithOverride) c).addOverrideListener(_applicationOverrideProxyListener);
			}
		}
	}

	public void dispose()
	{
		if (_context != null)
		{
			for (Controller c : _context.getControllers())
			{
				if (c instanceof IControllerWithOverride)
					((IControllerWithOverride) c).removeOverrideListener(_applicationOverrideProxyListener);
			}
		}
		// Listeners are cleared first; shutdownNow then interrupts the worker, and queued
		// notifications that have not started are never delivered.
		_applicationOverrideProvider.clearListeners();
		_applicationOverrideWorker.shutdownNow();
	}

	@Override
	public double getManualOverride()
	{
		final GetManualOverrideRequest req = new GetManualOverrideRequest();
		_context.getDefaultController().getRequestService().performRequest(req);
		return req.getResult();
	}

	@Override
	public void clipManualOverride(double override)
	{
		// The check is inclusive, so 0.0 and 1.0 are accepted, while -0.1 or 1.01 throws before
		// any controller receives a request.
		if (override < 0 || override > 1)
			throw new IllegalArgumentException("Override needs to be within zero and one.");
		// Requests are sent one controller at a time; if one request throws, the controllers after
		// it in the list keep their old value.
		for (Controller c : _context.getControllers())
		{
			final ClipManualOverrideRequest req = new ClipManualOverrideRequest(override);
			c.getRequestService().performRequest(req);
		}
	}

	@Override
	public double getApplicationOverride()
	{
		final GetApplicationOverrideRequest req = new GetApplicationOverrideRequest();
		_context.getDefaultController().getRequestService().performRequest(req);
		return req.getResult();
	}

	@Override
	public void setApplicationOverride(double override)
	{
		if (override < 0 || override > 1)
			throw new IllegalArgumentException("Override needs to be within zero and one.");
		for (Controller c : _context.getControllers())
		{
			final SetApplicationOverrideRequest req = new SetApplicationOverrideRequest(override);
			c.getRequestService().performRequest(req);
		}
	}

	@Override
	public void clipApplicationOverride(double override)
	{
		if (override < 0 || override > 1)
			throw new IllegalArgumentException("Override needs to be within zero and one.");
		for (Controller c : _context.getControllers())
		{
			final ClipApplicationOverrideRequest req = new ClipApplicationOverrideRequest(override);
			c.getRequestService().performRequest(req);
		}
	}

	@Override
	public double getEffectiveOverride()
	{
		final GetEffectiveOverrideRequest req = new GetEffectiveOverrideRequest();
		_context.getDefaultController().getRequestService().performRequest(req);
		return req.getResult();
	}

	@Override
	public void addOverrideListener(IApplicationOverrideListener listener)
	{
		_applicationOverrideProvider.addListener(listener);

	}

	@Override
	public void removeOverrideListener(IApplicationOverrideListener listener)
	{
		_applicationOverrideProvider.removeListener(listener);
	}

	/**
	 * Because the constructor is private, this factory is the only way to get an instance, and it
	 * always registers the proxy listener before returning.
	 */
	public static RoboticsAPIOverrideControl create(RoboticsAPIContext context)
	{
		RoboticsAPIOverrideControl overrideControl = new RoboticsAPIOverrideControl(context);
		overrideControl.registerApplicationOverrideListener();
		return overrideControl;
	}
}
