/*
 * Runs one task class of a project as a single instance on its own thread and reports each state
 * change to its listeners. `loadMainClass` creates the instance and hooks it to the task manager,
 * which also publishes any task functions it provides. `spawn` starts `execute` on a new thread,
 * and `stopTask` interrupts that thread and waits for it to end. A run disposes its instance, so
 * `_ran` marks that the next start, parameter setting or `getRunningInstance` needs a fresh
 * instance. `undeployTask` stops the task and drops the instance.
 */
package com.quatelor.roboticsAPI.applicationServer.taskManager.tasks;

import com.quatelor.roboticsAPI.applicationModel.IRoboticsAPIApplication;
import com.quatelor.roboticsAPI.applicationModel.RoboticsAPIApplication;
import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPIBackgroundTask;
import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITask;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskEngine;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunction;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunctionAccessor;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunctionProvider;
import com.quatelor.roboticsAPI.applicationModel.tasks.RoboticsAPITaskEngine;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;
import com.quatelor.roboticsAPI.applicationModel.tasks.properties.TaskParameterSetter;
import com.quatelor.roboticsAPI.applicationServer.common.ApplicationServerException;
import com.quatelor.roboticsAPI.applicationServer.taskManager.TaskManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One application or background task class of a project. {@link #spawn()} runs it on its own thread:
 * STARTING (before spawn returns), RUNNING, STOPPING, then IDLE, or ERROR if it failed.
 */
public class UserTask implements IUserTask {

    private final String _projectName;
    private final Class<? extends IRoboticsAPITask> _mainClass;
    private final String _taskId;
    private final Logger _logger;
    private final long _disposeTimeout;
    private final long _shutdownTimeout;
    private final TimeUnit _timeoutUnit;
    private final List<IUserTaskStateListener> _listeners = new CopyOnWriteArrayList<IUserTaskStateListener>();
    /**
     * Stays UNDEPLOYED until an instance is loaded.
     */
    private volatile UserTaskState _state = UserTaskState.UNDEPLOYED;
    private volatile IRoboticsAPITask _task;
    /** true once the loaded instance was run: a run disposes it, so the next start loads a new one */
    private volatile boolean _ran;
    private volatile Thread _thread;
    /**
     * Set by `stopTask` so that an exception caused by the interrupt ends in IDLE, not ERROR.
     */
    private volatile boolean _stopRequested;
    private volatile Throwable _error;
    private volatile TaskManager _taskManager;

    public UserTask(String projectName, Class<? extends IRoboticsAPITask> mainClass, String taskId, String vendor,
            long deployTimeMillis, Logger logger, long disposeTimeout, long shutdownTimeout, TimeUnit timeoutUnit) {
        _projectName = projectName;
        _mainClass = mainClass;
        _taskId = taskId;
        _logger = logger;
        _disposeTimeout = disposeTimeout;
        _shutdownTimeout = shutdownTimeout;
        _timeoutUnit = timeoutUnit;
    }

    public static String createUniqueId(String projectName, String taskId) {
        // Example: project "p" and id "com.x.App" give "p/com.x.App".
        return projectName + "/" + taskId;
    }

    public String getProjectName() {
        return _projectName;
    }

    public String getTaskId() {
        return _taskId;
    }

    public Class<?> getMainClassFile() {
        return _mainClass;
    }

    @Override
    public UserTaskState getState() {
        return _state;
    }

    public void addStateListener(IUserTaskStateListener listener) {
        _listeners.add(listener);
    }

    /** Hands the task manager to the task's engine (now, or when the task is loaded). */
    public void setTaskManager(TaskManager taskManager) {
        _taskManager = taskManager;
        // Hooks now if an instance is already loaded; otherwise `loadMainClass` hooks it later.
        hookTaskManager();
    }

    /**
     * Instantiates the main class.
     *
     * @param reload
     *            also if an instance was loaded before
     */
    public synchronized void loadMainClass(boolean reload) {
        // Without `reload`, an instance loaded earlier is kept, including parameters already set
        // on it.
        if (_task != null && !reload) {
            return;
        }
        try {
            // Needs a no-argument constructor; a missing or inaccessible one ends in the
            // ReflectiveOperationException branch.
            _task = _mainClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            // Reports the exception the constructor itself threw rather than the reflection
            // wrapper.
            throw new ApplicationServerException("Could not instantiate " + _taskId + ": " + e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ApplicationServerException("Could not instantiate " + _taskId + ": " + e);
        }
        // A fresh instance has not run yet, so it is reused by the next `spawn`.
        _ran = false;
        setState(UserTaskState.IDLE);
        hookTaskManager();
    }

    private void hookTaskManager() {
        // Each volatile field is read once, so both checks and the calls below see the same pair.
        TaskManager taskManager = _taskManager;
        IRoboticsAPITask task = _task;
        if (taskManager != null && task != null) {
            ((RoboticsAPITaskEngine) task.getContext().getEngine(ITaskEngine.class)).setTaskManager(taskManager);
            if (task instanceof ITaskFunctionProvider) {
                // Registers this task as the provider, so the functions count as available only
                // while this task is RUNNING.
                taskManager.provideTaskFunctions(this, ((ITaskFunctionProvider) task).createTaskFunctions());
            }
        }
    }

    /** @return the loaded application (after a run, the next run's), null if none is loaded or it is a background task */
    public synchronized IRoboticsAPIApplication getRunningInstance() {
        // After a finished run the old instance is disposed, so a startable task loads the next
        // run's instance here.
        if (_ran && _state.isStartable()) {
            loadMainClass(true);
        }
        IRoboticsAPITask task = _task;
        return task instanceof IRoboticsAPIApplication ? (IRoboticsAPIApplication) task : null;
    }

    /** Runs the task on its own thread; the state is STARTING when this returns. */
    public synchronized void spawn() {
        if (_state.isActive()) {
            throw new ApplicationServerException("Task " + _taskId + " is already running");
        }
        // Reloads only if the current instance already ran; an instance freshly loaded by
        // `startTask` or `getRunningInstance` is run as is.
        loadMainClass(_ran);
        // Set before the thread starts, so a later load sees that this instance is used.
        _ran = true;
        _stopRequested = false;
        _error = null;
        setState(UserTaskState.STARTING);
        _thread = new Thread(this::execute, _taskId);
        _thread.start();
    }

    /**
     * Runs on the spawned thread, which is named after the task id.
     */
    private void execute() {
        IRoboticsAPITask task = _task;
        UserTaskState endState = UserTaskState.IDLE;
        setState(UserTaskState.RUNNING);
        try {
            // Applications run through `runApplication`; other tasks are initialized and run, then
            // disposed in `finally` even when they fail.
            if (task instanceof RoboticsAPIApplication) {
                ((RoboticsAPIApplication) task).runApplication();
            } else {
                try {
                    task.initialize();
                    task.run();
                } finally {
                    setState(UserTaskState.STOPPING);
                    task.dispose();
                }
            }
        } catch (RuntimeException | Error e) {
            // Failures after a stop request count as a normal end.
            if (!_stopRequested) {
                _error = e;
                endState = UserTaskState.ERROR;
                _logger.log(Level.SEVERE, "Task " + _taskId + " failed", e);
            }
        }
        // Every run passes STOPPING once before its end state, e.g. RUNNING, STOPPING, IDLE for an
        // application that returns normally.
        if (_state != UserTaskState.STOPPING) {
            setState(UserTaskState.STOPPING);
        }
        setState(endState);
    }

    /**
     * Interrupts the running task and waits up to the shutdown timeout for it to end.
     *
     * @return true if the task has ended
     */
    @Override
    public boolean stopTask() {
        Thread thread = _thread;
        // Returns false if the task was never spawned or is not active.
        if (thread == null || !_state.isActive()) {
            return false;
        }
        _stopRequested = true;
        // STOPPING is set before the interrupt, so `execute` keeps it rather than setting it
        // again.
        setState(UserTaskState.STOPPING);
        thread.interrupt();
        // A task stopping itself skips the join, which could not end while this thread runs, and
        // then gets false because it is still alive.
        if (thread != Thread.currentThread()) {
            try {
                // Example: a shutdown timeout of 5 SECONDS waits up to 5000 ms.
                thread.join(_timeoutUnit.toMillis(_shutdownTimeout));
            } catch (InterruptedException e) {
                // Restores the interrupt flag that `join` cleared.
                Thread.currentThread().interrupt();
            }
        }
        return !thread.isAlive();
    }

    /** Stops the task, disposes an instance that never ran (within the dispose timeout) and drops it. */
    public void undeployTask() {
        stopTask();
        final IRoboticsAPITask task = _task;
        _task = null;
        // Only an instance that never ran is disposed here, because a run disposes its own
        // instance.
        if (task != null && !_ran) {
            // Disposing on its own thread limits the wait to the dispose timeout even if `dispose`
            // hangs.
            Thread disposer = new Thread(task::dispose, _taskId + "-dispose");
            disposer.start();
            try {
                disposer.join(_timeoutUnit.toMillis(_disposeTimeout));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        setState(UserTaskState.UNDEPLOYED);
    }

    private void setState(UserTaskState newState) {
        UserTaskState oldState = _state;
        // The state is set before the listeners run, so `getState` inside a listener already
        // returns the new state.
        _state = newState;
        for (IUserTaskStateListener listener : _listeners) {
            try {
                listener.onStateChanged(this, oldState, newState);
            } catch (RuntimeException e) {
                // A failing listener is logged, and the remaining listeners are still called.
                _logger.log(Level.WARNING, "State listener of task " + _taskId + " failed", e);
            }
        }
    }

    @Override
    public boolean isRoboticsAPIApplication() {
        return IRoboticsAPIApplication.class.isAssignableFrom(_mainClass);
    }

    @Override
    public boolean isBackgroundTask() {
        return IRoboticsAPIBackgroundTask.class.isAssignableFrom(_mainClass);
    }

    @Override
    public String getUniqueId() {
        return createUniqueId(_projectName, _taskId);
    }

    @Override
    public String tryGetErrorMessage() {
        Throwable error = _error;
        // Null until a run fails; each `spawn` clears it.
        return error == null ? null : error.toString();
    }

    @Override
    public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunctionAccessor(Class<T> functionClass) {
        // Needs a task manager; TaskManager sets one when it registers the task.
        return _taskManager.getTaskFunctionAccessor(functionClass);
    }

    @Override
    public void startTask() {
        spawn();
    }

    /** Starts the task after passing the parameters to its {@link TaskParameterSetter} methods. */
    @Override
    public synchronized void startTask(Object... parameter) {
        if (_state.isActive()) {
            throw new ApplicationServerException("Task " + _taskId + " is already running");
        }
        loadMainClass(_ran);
        // `getMethods` covers public methods, inherited ones included; each annotated method gets
        // the array elements as its arguments.
        for (Method method : _mainClass.getMethods()) {
            if (method.isAnnotationPresent(TaskParameterSetter.class)) {
                try {
                    method.invoke(_task, parameter);
                } catch (ReflectiveOperationException e) {
                    throw new ApplicationServerException("Could not set the parameters of " + _taskId + ": " + e);
                }
            }
        }
        // The instance loaded above has not run yet, so `spawn` keeps it with the parameters just
        // set.
        spawn();
    }
}
