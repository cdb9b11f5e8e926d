/*
 * Keeps the deployed user tasks of the server and starts, stops and unloads them by project name
 * and task id. `createUserTasks` builds one `UserTask` per class, stores it under its unique id
 * and registers this manager as the task's state listener and task manager. State changes from
 * each task are passed on to the listeners added here. Task function accessors are created on
 * first request by function class and shared by providers and users. The `IRoboticsAPITaskManager`
 * methods let tasks deploy further classes and look each other up through the same maps.
 */
package com.quatelor.roboticsAPI.applicationServer.taskManager;

import com.quatelor.roboticsAPI.applicationModel.tasks.IMultiInstanceTaskAccessor;
import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITask;
import com.quatelor.roboticsAPI.applicationModel.tasks.ISingleInstanceTaskAccessor;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskAccessor;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunction;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskFunctionAccessor;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskInstance;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;
import com.quatelor.roboticsAPI.applicationServer.common.ApplicationServerException;
import com.quatelor.roboticsAPI.applicationServer.config.IApplicationServerConfig;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTaskStateListener;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * Manages the user tasks of the server. It is also the task manager the tasks see through their task engine
 * ({@code getTaskManager()}, {@code getTaskFunction(..)}).
 */
public class TaskManager implements ITaskManager {

    private final IApplicationServerConfig _config;
    /** tasks created by {@link #createUserTasks}, by unique id */
    private final Map<String, UserTask> _userTasks = new ConcurrentHashMap<String, UserTask>();
    /** every task this manager listens to and hands itself to */
    private final List<UserTask> _registeredTasks = new CopyOnWriteArrayList<UserTask>();
    /**
     * Listeners that receive the state changes of every registered task, forwarded by
     * `onTaskStateChanged`.
     */
    private final List<IUserTaskStateListener> _stateListeners = new CopyOnWriteArrayList<IUserTaskStateListener>();
    /**
     * One accessor per function class, keyed by the class's binary name; entries are created on
     * demand and never removed.
     */
    private final Map<String, TaskFunctionAccessor<?>> _taskFunctions = new ConcurrentHashMap<String, TaskFunctionAccessor<?>>();
    /**
     * The same listener object is added to every task.
     */
    private final IUserTaskStateListener _taskListener = this::onTaskStateChanged;

    public TaskManager(IApplicationServerConfig config) {
        _config = config;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<IUserTask> createUserTasks(String projectName, String vendor, long deployTimeMillis, Class<?>... classes) {
        List<IUserTask> tasks = new ArrayList<IUserTask>(classes.length);
        for (Class<?> mainClass : classes) {
            // The canonical class name is the task id, so the unique id is e.g. "proj/com.x.App".
            String taskId = mainClass.getCanonicalName();
            UserTask task = new UserTask(projectName, (Class) mainClass, taskId, vendor, deployTimeMillis,
                    createTaskLogger(projectName, taskId), _config.getUserTaskDisposeTimeout(),
                    _config.getUserTaskShutdownTimeout(), _config.getUserTaskTimeoutUnit());
            // A class deployed again under the same project replaces the earlier map entry.
            _userTasks.put(UserTask.createUniqueId(projectName, taskId), task);
            // Registration comes after the task is stored, so a listener call already finds it
            // through `getUserTask`.
            registerUserTaskStateListener(task);
            tasks.add(task);
        }
        return tasks;
    }

    public void unloadUserTask(String projectName, String taskId) {
        // Removing first makes later lookups of this id fail while the task is still being
        // stopped; an unknown id does nothing.
        UserTask task = _userTasks.remove(UserTask.createUniqueId(projectName, taskId));
        if (task != null) {
            task.undeployTask();
            _registeredTasks.remove(task);
        }
    }

    public boolean unloadProject(String projectName) {
        boolean undeployed = false;
        // Iterating the `ConcurrentHashMap` values while `unloadUserTask` removes entries is
        // allowed; the iterator is weakly consistent.
        for (UserTask task : _userTasks.values()) {
            if (task.getProjectName().equals(projectName)) {
                unloadUserTask(projectName, task.getTaskId());
                undeployed = true;
            }
        }
        // True if at least one task of the project was found and unloaded.
        return undeployed;
    }

    public boolean unloadAllTasks() {
        boolean undeployed = false;
        // Each deployed task is unloaded, so the result is true just when the map was non-empty.
        for (UserTask task : _userTasks.values()) {
            unloadUserTask(task.getProjectName(), task.getTaskId());
            undeployed = true;
        }
        return undeployed;
    }

    public List<IUserTask> getDeployedTasks() {
        // A copy, so later deploys and unloads do not change the returned list.
        return new ArrayList<IUserTask>(_userTasks.values());
    }

    public void startTask(String projectName, String taskId, boolean restart) {
        UserTask task = getUserTask(projectName, taskId);
        // Without `restart`, `spawn` throws if the task is still active; with it, an active task
        // is stopped first.
        if (restart && task.getState().isActive()) {
            task.stopTask();
        }
        task.spawn();
    }

    public boolean stopTask(String projectName, String taskId) {
        return getUserTask(projectName, taskId).stopTask();
    }

    public boolean isAnyTaskRunning() {
        // Checks the registered tasks rather than the id map, so tasks registered but no longer in
        // the map still count.
        for (UserTask task : _registeredTasks) {
            if (task.getState().isActive()) {
                return true;
            }
        }
        return false;
    }

    public UserTask getUserTask(String projectName, String taskId) {
        String id = UserTask.createUniqueId(projectName, taskId);
        UserTask task = _userTasks.get(id);
        if (task == null) {
            // Unknown ids fail with the full unique id in the message.
            throw new ApplicationServerException("Task with id: " + id + " not found");
        }
        return task;
    }

    /** Listens to the task's state changes and hands this task manager to the task. */
    protected void registerUserTaskStateListener(UserTask task) {
        _registeredTasks.add(task);
        task.addStateListener(_taskListener);
        // `setTaskManager` hooks into the engine only if an instance is already loaded; otherwise
        // `loadMainClass` does it later.
        task.setTaskManager(this);
    }

    protected void onTaskStateChanged(IUserTask task, UserTaskState oldState, UserTaskState newState) {
        for (IUserTaskStateListener listener : _stateListeners) {
            listener.onStateChanged(task, oldState, newState);
        }
    }

    protected void addUserTaskStateListener(IUserTaskStateListener listener) {
        _stateListeners.add(listener);
    }

    protected Logger createTaskLogger(String projectName, String className) {
        return Logger.getLogger(projectName + "." + className);
    }

    /** Makes the task functions of a loaded task available through their accessors. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void provideTaskFunctions(UserTask provider, Map<Class<? extends ITaskFunction>, ITaskFunction> functions) {
        // Each function's accessor is fetched or created, then filled with the providing task; the
        // raw cast is needed because the map's value type is erased.
        for (Map.Entry<Class<? extends ITaskFunction>, ITaskFunction> entry : functions.entrySet()) {
            ((TaskFunctionAccessor) getTaskFunctionAccessor(entry.getKey())).provide(provider, entry.getValue());
        }
    }

    @Override
    public ITaskAccessor[] deployApplications(String applicationId, String userFileName,
            Class<? extends IRoboticsAPITask>... taskClasses) {
        // The user file name is passed on as the vendor, and the deploy time is the current time.
        return createUserTasks(applicationId, userFileName, System.currentTimeMillis(), taskClasses)
                .toArray(new ITaskAccessor[0]);
    }

    @Override
    public Map<String, ITaskFunctionAccessor<?>> getTaskFunctions() {
        // A read-only view, so accessors created later still show up in it.
        return Collections.unmodifiableMap(_taskFunctions);
    }

    @Override
    public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunction(Class<T> functionClass) {
        return getTaskFunctionAccessor(functionClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunctionAccessor(Class<T> functionClass) {
        // `computeIfAbsent` returns the same accessor before and after the function is provided,
        // so a user can hold it and await the provider.
        return (ITaskFunctionAccessor<T>) _taskFunctions.computeIfAbsent(functionClass.getName(),
                name -> new TaskFunctionAccessor<T>());
    }

    @Override
    public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunctionAccessor(ITaskInstance taskInstance,
            Class<T> functionClass) {
        return taskInstance.getTaskFunctionAccessor(functionClass);
    }

    /** Every task runs as a single instance here. */
    @Override
    public Collection<IMultiInstanceTaskAccessor> getTaskAccessorsMultiInstance() {
        return Collections.emptyList();
    }

    @Override
    public Collection<ISingleInstanceTaskAccessor> getTaskAccessorsSingleInstance() {
        // A live read-only view of the registered tasks.
        return Collections.unmodifiableCollection(_registeredTasks);
    }

    @Override
    public IMultiInstanceTaskAccessor getMultiInstanceTaskAccessor(Class<?> taskClass) {
        return getMultiInstanceTaskAccessor(taskClass.getCanonicalName());
    }

    @Override
    public IMultiInstanceTaskAccessor getMultiInstanceTaskAccessor(String uniqueId) {
        // Every lookup ends here, because no multi-instance tasks exist.
        throw new ApplicationServerException("Task " + uniqueId + " is not a multi-instance task");
    }

    /** @return the task of the class registered last (a running instance rather than its deployed class) */
    @Override
    public ISingleInstanceTaskAccessor getTaskAccessorSingleInstance(Class<?> taskClass) {
        ISingleInstanceTaskAccessor found = null;
        // The loop keeps overwriting `found`, so the last matching registration wins.
        for (UserTask task : _registeredTasks) {
            if (task.getMainClassFile().equals(taskClass)) {
                found = task;
            }
        }
        if (found == null) {
            throw new ApplicationServerException("Task " + taskClass.getCanonicalName() + " is not deployed");
        }
        return found;
    }
}
