/*
 * Holds the deployment data of one application main class and builds UserTask objects from it. The
 * constructor creates one UserTask and keeps it for getUserTask(). createUserTask() builds a new
 * task on each call, which AppInstance uses to get its own task. Both type checks test whether the
 * given class or property interface is assignable from the main class.
 */
package com.quatelor.roboticsAPI.applicationManager.taskManager.tasks;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTask;

import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class AppClass implements IAppClass {

	private final String _projectName;
	private final Class<?> _mainClass;
	private final String _vendor;
	private final long _deployTimeMillis;
	private final Logger _taskLogger;
	private final long _disposeTimeout;
	private final long _shutdownTimeout;
	private final TimeUnit _timeoutUnit;
	private final IUserTask _userTask;

	public AppClass(final String projectName, final Class<?> mainClass, final String vendor, final long deployTimeMillis, final Logger taskLogger,
			final long disposeTimeout, final long shutdownTimeout, final TimeUnit timeoutUnit) {
		_projectName = projectName;
		_mainClass = mainClass;
		_vendor = vendor;
		_deployTimeMillis = deployTimeMillis;
		_taskLogger = taskLogger;
		_disposeTimeout = disposeTimeout;
		_shutdownTimeout = shutdownTimeout;
		_timeoutUnit= timeoutUnit;
		// This must stay last in the constructor, because createUserTask() reads every field
		// assigned above. Moving it earlier would pass nulls and zeros to the task.
		_userTask = createUserTask();
	}

	@Override
	public Class<?> getClassType() {
		return _mainClass;
	}

	@Override
	public boolean isClassType(final Class<?> clazz) {
		// True when clazz is the main class itself or one of its superclasses or interfaces.
		// Passing a subclass of the main class gives false.
		if (clazz.isAssignableFrom(_mainClass)) {
			return true;
		}
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final UserTask createUserTask() {
		// The raw Class cast fits the wildcard main class to the UserTask constructor.
		// getCanonicalName() returns null for local and anonymous classes.
		return new UserTask(_projectName, (Class) _mainClass, _mainClass.getCanonicalName(), _vendor, _deployTimeMillis, _taskLogger, _disposeTimeout, _shutdownTimeout, _timeoutUnit);
	}

	@Override
	public <T extends IApplicationProperty> boolean hasProperty(Class<T> property) {
		if (property.isAssignableFrom(_mainClass)) {
			return true;
		}
		return false;
	}

    @Override
	public String getProjectName() {
        return _projectName;
    }

    @Override
    public IUserTask getUserTask() {
        return _userTask;
    }

}
