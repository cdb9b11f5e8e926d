/*
 * Represents one instantiated application that has its own UserTask built from its IAppClass.
 * init() loads the main class, startApplication() spawns the task and stopApplication() stops it.
 * Property handlers are kept per property interface, checked against the requested type on lookup,
 * and all notified of life cycle changes. waitForFinish() polls the task until it is IDLE or the
 * timeout passes.
 */
package com.quatelor.roboticsAPI.applicationManager.taskManager.tasks;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandlerBase.IApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationModel.IRoboticsAPIApplication;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTask;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppInstance implements IAppInstance {

	private final IAppClass _appClass;
	private final String _id;
	private Map<Class<? extends IApplicationProperty>, IApplicationPropertyHandler> _propertyHandler;
	private final UserTask _userTask;

	public AppInstance(final IAppClass appClass) {
		// The id stays null, which getId() reports as having no clear identifier.
		this(appClass, null);
	}

	public AppInstance(final IAppClass appClass, final String id) {
		_propertyHandler = new HashMap<Class<? extends IApplicationProperty>, IApplicationPropertyHandler>();
		_appClass = appClass;
		_id = id;
		// A new UserTask from createUserTask(), not the one returned by IAppClass.getUserTask(),
		// so instances do not share task state.
		_userTask = appClass.createUserTask();
	}

	public void init() {
		_userTask.loadMainClass(true);
	}

	@SuppressWarnings("unchecked")
    @Override
	public <T extends IApplicationProperty> T getAppInstance(Class<T> property) {
		// The property check comes before the unchecked cast, so a property the main class does
		// not implement raises IllegalStateException.
		if (!_appClass.hasProperty(property)) {
			throw new IllegalStateException("Application is not implementing" + property.getCanonicalName());
		} else {
			final T app = (T) _userTask.getRunningInstance();
			return app;
		}
	}

	public IRoboticsAPIApplication getAppInstance() {
		return _userTask.getRunningInstance();
	}

	@Override
	public Class<?> getAppMainClass() {
	    return _userTask.getMainClassFile();
	}

	@Override
	public IAppClass getAppClass() {
		return _appClass;
	}

	public void startApplication() {
		_userTask.spawn();
	}

	public void stopApplication() {
		_userTask.stopTask();
	}

	public UserTaskState getLifeCycleState() {
		return _userTask.getState();
	}

	@Override
	public String getId() {
		return _id;
	}

	public void setPropertyHandler(final Class<? extends IApplicationProperty> property, final IApplicationPropertyHandler propertyHandler) {
		// One handler per property interface. Registering the same property again replaces the
		// earlier handler.
		_propertyHandler.put(property, propertyHandler);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IApplicationPropertyHandler> T getPropertyHandler(final Class<? extends IApplicationProperty> property, Class<T> handlerType) {
		IApplicationPropertyHandler handler = _propertyHandler.get(property);
		// A property with no handler passes this check and yields null. Only a registered handler
		// of a type that does not match throws.
		if (handler != null && !handlerType.isAssignableFrom(handler.getClass())) {
			throw new IllegalArgumentException("Wrong handler type given.");
		}
		return (T) handler;
	}

	@Override
	public void lifeCycleStateChange(UserTaskState newState) {
		// Handlers come from HashMap values, so they are notified in no defined order.
		for (IApplicationPropertyHandler handler : _propertyHandler.values()) {
			handler.applicationStateChange(newState);
		}
	}

    @Override
    public IUserTask getUserTask() {
        return _userTask;
    }

    @Override
    public boolean waitForFinish(final long timeout, final TimeUnit unit) {
        // nanoTime is monotonic, so changes to the wall clock do not move the deadline. For
        // example, timeout 2 with SECONDS adds 2,000,000,000 ns.
        final long waitUntil = System.nanoTime() + unit.toNanos(timeout);
        // Poll the task state until it is idle or the timeout has elapsed
        while (_userTask.getState() != UserTaskState.IDLE && System.nanoTime() < waitUntil) {
            // Each poll sleeps 100 ms, so the wait can run past the deadline by about one sleep.
            ThreadUtil.milliSleep(100);
        }
        // The state is read again instead of relying on how the loop ended, so a task that turns
        // IDLE at the deadline still counts. With timeout 0 this is effectively a single check.
        return (_userTask.getState() == UserTaskState.IDLE);
    }
}
