package com.quatelor.roboticsAPI.applicationManager.taskManager;

import com.google.inject.Injector;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppClass;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;

/**
 * Task manager of the application manager (AM).
 */
public interface IAMTaskManager extends IIACTaskManager {
	
	/**
	 * @param injector
	 *		The parent injector to inherit Guice bindings from
	 * 	in order to start applications from this.
	 */
	public void setInjector(final Injector injector);
	
	
    /**
     *
     * @param appClass
     *  The Application class to start
     * @return
     *  The instance of the started application
     */
    public IAppInstance startApplication(final IAppClass appClass);

    /**
     * @param instance
     *  The application instance to start
     */
    void startApplication(IAppInstance instance);

    /**
     *
     * @param instance
     *  The application instance to stop
     */
    void stopApplication(IAppInstance instance);
    
   
}
