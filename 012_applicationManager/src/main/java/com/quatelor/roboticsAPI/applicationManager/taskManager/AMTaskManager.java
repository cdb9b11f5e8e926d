/*
 * Manages deployed application classes and their instances on top of the base TaskManager, and
 * falls back to it for task ids it does not know. Deploying registers an IAppClass under a unique
 * id built from the project name and canonical class name. Instantiation adds an AppInstance to
 * that class's list, creates and registers an ApplicationExecutor, builds property handlers
 * through a per-instance child Guice injector and attaches a state listener. Starting and stopping
 * go through the instance's executor. setInjector, and setApplicationProperty for each property an
 * application implements, must be called before any instance is created.
 */
package com.quatelor.roboticsAPI.applicationManager.taskManager;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACCallableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IMultiInstanceApplication;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandlerBase.IApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.AppClass;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.AppInstance;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppClass;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationServer.common.ApplicationServerException;
import com.quatelor.roboticsAPI.applicationServer.config.IApplicationServerConfig;
import com.quatelor.roboticsAPI.applicationServer.taskManager.TaskManager;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTask;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class AMTaskManager extends TaskManager implements IAMTaskManager {

    /**
     * Deployed classes are keyed by UserTask.createUniqueId(projectName, canonical class name).
     * The same id form is used for lookups in startTask, stopTask, getUserTask and unloadUserTask.
     */
    private final Map<String, IAppClass> _appClasses = new ConcurrentHashMap<String, IAppClass>();
    /**
     * Instances per class. A class that was never instantiated has no entry rather than an empty
     * list, and several methods treat a missing entry as exactly that case.
     */
    private final Map<IAppClass, Collection<IAppInstance>> _appInstances =
            new ConcurrentHashMap<IAppClass, Collection<IAppInstance>>();
    /**
     * One executor per instance. It is added on instantiation and removed only by unloadUserTask,
     * so an instance stays here after it has been stopped.
     */
    private final Map<IAppInstance, ApplicationExecutor> _appExecutors =
            new ConcurrentHashMap<IAppInstance, ApplicationExecutor>();
    /**
     * Maps a property interface to the handler class bound for it in each instance's child
     * injector. It is filled by setApplicationProperty.
     */
    private final Map<Class, Class> _propertyMap = new ConcurrentHashMap<Class, Class>();
    private final long _taskDisposeTimeout;
    private final long _taskShutdownTimeout;
    private final TimeUnit _taskTimeoutUnit;
    /**
     * Parent of every per-instance child injector. It is set through setInjector, which must
     * happen before instantiateApplication is called.
     */
    private Injector _injector;

    /**
     * Reads the dispose and shutdown timeouts and their unit once from the config. Every AppClass
     * created later receives these same values.
     */
    public AMTaskManager(final IApplicationServerConfig config) {
        super(config);
        _taskDisposeTimeout = config.getUserTaskDisposeTimeout();
        _taskShutdownTimeout = config.getUserTaskShutdownTimeout();
        _taskTimeoutUnit = config.getUserTaskTimeoutUnit();
    }

    @Override
    public List<IUserTask> createUserTasks(final String projectName, final String vendor, final long deployTimeMillis,
            final Class<?>... classes) {
        List<IUserTask> tasks = new ArrayList<IUserTask>(classes.length);
        for (Class<?> mainClass : classes) {
            // Each main class is deployed on its own, so the returned collection holds that one
            // class. Only its user task is registered with the base manager and reported as
            // UNDEPLOYED with no old state.
            Collection<IAppClass> appClasses = deployApplications(projectName, vendor, deployTimeMillis, mainClass);
            Iterator<IAppClass> iter = appClasses.iterator();
            if (iter.hasNext()) {
                IAppClass app = iter.next();
                UserTask userTask = (UserTask) app.getUserTask();
                super.registerUserTaskStateListener(userTask);
                super.onTaskStateChanged(userTask, null, UserTaskState.UNDEPLOYED);

                tasks.add(userTask);
            }
        }
        return tasks;
    }

    @Override
    public void unloadUserTask(final String projectName, final String taskId) {
        final String id = UserTask.createUniqueId(projectName, taskId);
        // Removing the class first means later lookups by this id fall through to the base
        // manager. An unknown id does nothing.
        IAppClass appTypeToStopAndDelete = _appClasses.remove(id);
        if (appTypeToStopAndDelete != null) {
            ((UserTask) appTypeToStopAndDelete.getUserTask()).undeployTask();
            super.onTaskStateChanged(appTypeToStopAndDelete.getUserTask(),
                    null, ((UserTask) appTypeToStopAndDelete.getUserTask()).getState());
            Collection<IAppInstance> instancesToStopAndDelete = _appInstances.remove(appTypeToStopAndDelete);
            if (instancesToStopAndDelete != null) {
                for (IAppInstance instanceToStopAndDelete : instancesToStopAndDelete) {
                    // Every instance of the class loses its executor and is stopped. The instance
                    // list itself was already dropped with the map entry above.
                    ApplicationExecutor executor = _appExecutors.remove(instanceToStopAndDelete);
                    executor.stop();
                }
            }
        }
    }

    @Override
    public boolean unloadProject(final String projectName) {
        // Starts from the base result and turns it true when any application class of the project
        // is found here, even if unloading that class then fails.
        boolean undeployed = super.unloadProject(projectName);
        // Iterating a ConcurrentHashMap view while unloadUserTask removes entries from it does not
        // throw ConcurrentModificationException.
        for (IAppClass appClass : _appClasses.values()) {
            if (appClass.getProjectName().equals(projectName)) {
                undeployed = true;
                // A RuntimeException from one class is swallowed, so the remaining classes of the
                // project are still unloaded.
                try {
                    unloadUserTask(projectName, appClass.getClassType().getCanonicalName());
                } catch (RuntimeException e) {
                    // ignore
                }
            }
        }
        return undeployed;
    }

    @Override
    public boolean unloadAllTasks() {
        boolean undeployed = super.unloadAllTasks();
        // Same scheme as unloadProject, but over every class of every project. Any class present
        // makes the result true.
        for (IAppClass appClass : _appClasses.values()) {
            undeployed = true;
            try {
                unloadUserTask(appClass.getProjectName(), appClass.getClassType().getCanonicalName());
            } catch (RuntimeException e) {
                // ignore
            }
        }
        return undeployed;
    }

    @Override
    public List<IUserTask> getDeployedTasks() {
        final List<IUserTask> userTaskList = new LinkedList<IUserTask>();
        // A class without instances is listed by its own user task. A class with instances is
        // listed once per instance instead, so a class with two instances contributes two entries
        // and no class-level one.
        for (IAppClass appClass : _appClasses.values()) {
            final Collection<IAppInstance> instances = _appInstances.get(appClass);
            if (instances == null) {
                userTaskList.add(appClass.getUserTask());
            } else {
                for (IAppInstance instance : instances) {
                    userTaskList.add(instance.getUserTask());
                }
            }
        }
        return userTaskList;
    }

    @Override
    public void startTask(final String projectName, final String taskId, final boolean restart) {
        // Ids unknown here belong to the base manager, which handles the start itself, including
        // the restart flag. The flag is not used for application classes.
        IAppClass appClass = _appClasses.get(UserTask.createUniqueId(projectName, taskId));
        if (appClass == null) {
            super.startTask(projectName, taskId, restart);
            return;
        }
        IAppInstance instance = null;
        Collection<IAppInstance> instances = _appInstances.get(appClass);
        // With no instances yet, one is created and then started. With exactly one, that instance
        // is started again through its existing executor. With two or more, the call returns
        // without starting anything.
        if (instances == null) {
            instance = instantiateApplication(appClass);
        } else if (instances.size() != 1) {
            return;
        } else {
            instance = instances.iterator().next();
        }

        startApplication(instance);
    }

    @Override
    public boolean stopTask(final String projectName, final String taskId) {
        IAppClass appClass = _appClasses.get(UserTask.createUniqueId(projectName, taskId));
        if (appClass == null) {
            return super.stopTask(projectName, taskId);
        }
        // Only the first instance the iterator yields is stopped, so with several instances the
        // others keep running. False means the class was never instantiated or its list is empty.
        Collection<IAppInstance> instances = getInstances(appClass);
        if (instances == null) {
            return false;
        }
        Iterator<IAppInstance> iter = instances.iterator();
        if (iter.hasNext()) {
            stopApplication(iter.next());
            return true;
        }
        return false;
    }

    @Override
    public boolean isAnyTaskRunning() {
        // Executors are removed only on unload, so any instantiated application counts as running
        // here until its class is unloaded, whether or not it was stopped.
        return super.isAnyTaskRunning() || !_appExecutors.isEmpty();
    }

    @Override
    public UserTask getUserTask(final String projectName, final String taskId) {
        final String id = UserTask.createUniqueId(projectName, taskId);
        IAppClass appClass = _appClasses.get(id);
        if (appClass == null) {
            return super.getUserTask(projectName, taskId);
        } else {
            // Before instantiation the class-level task is returned. Afterwards the first
            // instance's task stands for the id, and an empty list gives
            // ApplicationServerException.
            Collection<IAppInstance> instances = getInstances(appClass);
            if (instances == null) {
                return (UserTask) appClass.getUserTask();
            }
            Iterator<IAppInstance> iter = instances.iterator();
            if (iter.hasNext()) {
                return (UserTask) iter.next().getUserTask();
            }
            throw new ApplicationServerException("Task with id: " + id + " not found");
        }
    }

    @Override
    public Collection<IAppClass> getDeployedApplications() {
        // Returns the live values view of the map, so later deploys and unloads show through it.
        return _appClasses.values();
    }

    @Override
    public IAppClass getDeployedApplication(final Class<?> mainClass) {
        // Unlike getDeployedApplicationInternal, this never returns null: an undeployed class
        // gives IllegalArgumentException.
        IAppClass app = getDeployedApplicationInternal(mainClass);
        if (app == null) {
            throw new IllegalArgumentException("Requested application " + mainClass.getCanonicalName()
                    + " not deployed!");
        }
        return app;
    }

    private IAppClass getDeployedApplicationInternal(final Class<?> mainClass) {
        // Linear search across all projects, matching by canonical name. createAppClass refuses a
        // name already present in any project, so at most one class matches.
        for (IAppClass appClass : _appClasses.values()) {
            if (appClass.getClassType().getCanonicalName().equals(mainClass.getCanonicalName())) {
                return appClass;
            }
        }
        return null;
    }

    @Override
    public IAppInstance tryGetInstance(final IAppClass appClass) {
        Collection<IAppInstance> instances = getInstances(appClass);
        // Returns null both for a class without instances and for one with several, so callers
        // cannot tell these two cases apart from the result.
        if (instances == null || instances.size() != 1) {
            return null;
        }
        return instances.iterator().next();
    }

    @Override
    public Collection<IAppInstance> getInstances(final IAppClass appClass) {
        // May return null for a class never instantiated. Otherwise it returns the live list held
        // in the map itself.
        return _appInstances.get(appClass);
    }

    @Override
    public Collection<IAppClass> deployApplications(final String projectName, final String vendor,
            final long deployTimeMillis, final Class<?>... classes) {
        Collection<IAppClass> tasks = new ArrayList<IAppClass>(classes.length);
        for (Class<?> mainClass : classes) {
            // A logger named from the project and class is created per class before its AppClass.
            Logger taskLogger = createTaskLogger(projectName, mainClass.getCanonicalName());
            IAppClass appClass = createAppClass(projectName, mainClass, vendor, deployTimeMillis, taskLogger);
            tasks.add(appClass);
            // If createAppClass throws for a duplicate, classes earlier in this call stay
            // registered, while that class and any after it are not deployed.
            _appClasses.put(UserTask.createUniqueId(projectName, mainClass.getCanonicalName()), appClass);
        }
        return tasks;
    }

    /**
     * Rejects a class whose canonical name is already deployed in any project with
     * IllegalStateException, then builds the AppClass with the timeouts read at construction.
     */
    protected synchronized IAppClass createAppClass(final String projectName, final Class<?> mainClass,
            final String vendor, final long deployTimeMillis, final Logger taskLogger) {
        if (getDeployedApplicationInternal(mainClass) != null) {
            throw new IllegalStateException("Application already deployed!");
        }
        return new AppClass(projectName, mainClass, vendor, deployTimeMillis, taskLogger, _taskDisposeTimeout,
                _taskShutdownTimeout, _taskTimeoutUnit);
    }

    @Override
    public IAppInstance instantiateApplication(final IAppClass appClass) {
        AppInstance instance = new AppInstance(appClass);
        // The first instance creates the list. Any later one must pass checkMultiInstanceCondition
        // before it is added.
        Collection<IAppInstance> runningInstances = _appInstances.get(appClass);
        if (runningInstances == null) {
            runningInstances = new ArrayList<IAppInstance>();
            runningInstances.add(instance);
            _appInstances.put(appClass, runningInstances);
        } else {
            checkMultiInstanceCondition(runningInstances, appClass);
            runningInstances.add(instance);
        }

        // The executor is created, instantiated and waited on with the argument 500L before being
        // registered. startApplication can therefore find it only after this point.
        final ApplicationExecutor executor = new ApplicationExecutor(instance);
        executor.instantiate();
        executor.awaitInstantiationReady(500L);
        _appExecutors.put(instance, executor);

        // Handlers are built after the executor exists. Then a listener forwarding this instance's
        // task state changes is added, and the instance's user task is registered with the base
        // manager.
        addPropertyHandler(instance);
        super.addUserTaskStateListener(new AMTaskManagerTaskStateListener(instance));
        super.registerUserTaskStateListener((UserTask) instance.getUserTask());

        return instance;
    }

    private void checkMultiInstanceCondition(final Collection<IAppInstance> runningInstances, final IAppClass appClass) {
        // Only the step from one to two instances is checked: with one running, the class needs
        // IMultiInstanceApplication. A third instance finds two in the list and is added without a
        // check, because the class already passed.
        if (runningInstances.size() == 1) {
            if (!appClass.hasProperty(IMultiInstanceApplication.class)) {
                throw new IllegalStateException("Application can't be initiaized twice! Is not of type: "
                        + IMultiInstanceApplication.class.getCanonicalName());
            }
        }
    }

    private void addPropertyHandler(final AppInstance instance) {
        // Each instance gets its own child injector, so handlers constructed for it receive this
        // instance wherever they inject IAppInstance.
        Injector childInjector =
                _injector.createChildInjector(new ChildInjectorConfigModul(instance));
        // getInterfaces lists only the interfaces the main class declares directly. Property
        // interfaces inherited from a superclass or through another interface therefore get no
        // handler.
        Class<?>[] interfaces = instance.getAppMainClass().getInterfaces();
        for (Class<?> interf : interfaces) {
            // IApplicationProperty itself is skipped. Each remaining property interface is
            // resolved through the child injector to the handler class bound in _propertyMap, so
            // it must have been registered with setApplicationProperty beforehand.
            if (IApplicationProperty.class.isAssignableFrom(interf) && !interf.equals(IApplicationProperty.class)) {
                {
                    instance.setPropertyHandler((Class) interf,
                            (IApplicationPropertyHandler) childInjector.getInstance(interf));
                }
            }
        }
    }

    private class ChildInjectorConfigModul extends AbstractModule {

        private final AppInstance _app;

        protected ChildInjectorConfigModul(final AppInstance app) {
            _app = app;
        }

        @Override
        protected void configure() {
            // The bindings are copied from _propertyMap when the child injector is created, so
            // properties registered later do not affect existing instances.
            Set<Map.Entry<Class, Class>> propertySet = _propertyMap.entrySet();
            for (Map.Entry<Class, Class> entry : propertySet) {
                bind(entry.getKey()).to(entry.getValue());
            }
            // Binds IAppInstance to this one instance, which is what the property handler
            // constructors inject.
            bind(IAppInstance.class).toInstance(_app);
        }
    }

    @Override
    public void startApplication(final IAppInstance instance) {
        // Requires an executor created by instantiateApplication. spawn is called on it on every
        // start, including for an instance that was started before.
        _appExecutors.get(instance).spawn();
    }

    @Override
    public IAppInstance startApplication(final IAppClass appClass) {
        // A new instance is always created, so for a class without IMultiInstanceApplication a
        // second call throws from checkMultiInstanceCondition.
        IAppInstance inst = instantiateApplication(appClass);
        startApplication(inst);
        return inst;
    }

    @Override
    public void startApplicationIAC(final IAppInstance instance) {
        // Checks the class, not the instance, for the IIACCallableApp property before the normal
        // start.
        if (!instance.getAppClass().hasProperty(IIACCallableApp.class)) {
            throw new IllegalStateException("An IIACControllingApp can only start an IIACCallableApp!");
        }
        startApplication(instance);
    }

    @Override
    public void stopApplication(final IAppInstance instance) {
        // Stops through the executor without removing it, so the instance stays registered and
        // isAnyTaskRunning still counts it.
        _appExecutors.get(instance).stop();
    }

    @Override
    public <T extends IApplicationPropertyHandler> T getPropertyHandler(final Class<?> mainClass,
                                                                        final Class<? extends IApplicationProperty> property,
                                                                        final Class<T> handlerType) {
        // An undeployed class throws, and so does a never-instantiated one. With more than one
        // instance, null is returned because no single handler applies;
        // getPropertyHandlerMultiInstance covers that case.
        IAppClass appClass = getDeployedApplication(mainClass);
        Collection<IAppInstance> instances = getInstances(appClass);
        if (instances == null) {
            throw new IllegalArgumentException("Application " + mainClass.getCanonicalName() + " not instantiated.");
        }
        if (instances.size() != 1) {
            return null;
        }
        IAppInstance instance = instances.iterator().next();
        return instance.getPropertyHandler(property, handlerType);
    }

    @Override
    public <T extends IApplicationPropertyHandler> Collection<T> getPropertyHandlerMultiInstance(
            final Class<?> mainClass, final Class<? extends IApplicationProperty> property, final Class<T> handlerType) {
        IAppClass appClass = getDeployedApplication(mainClass);
        Collection<IAppInstance> instances = getInstances(appClass);
        if (instances == null) {
            throw new IllegalArgumentException("Application " + mainClass.getCanonicalName() + " not instantiated.");
        }
        Collection<T> handlers = new ArrayList<T>();

        // One entry per instance, in the order of the instance list.
        for (IAppInstance instance : instances) {
            handlers.add(instance.getPropertyHandler(property, handlerType));
        }
        return handlers;

    }

    @Override
    public void setInjector(final Injector injector) {
        // Must be set before the first instantiation, because addPropertyHandler derives every
        // child injector from it.
        _injector = injector;
    }

    @Override
    public void setApplicationProperty(final Class<? extends IApplicationProperty> property,
            final Class<? extends IApplicationPropertyHandler> handler) {
        // A second registration for the same property replaces the first, and only instances
        // created afterwards see the change.
        _propertyMap.put(property, handler);
    }

}
