package com.quatelor.roboticsAPI.applicationManager;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.AppInstance;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppClass;
import com.quatelor.roboticsAPI.applicationServer.IApplicationServer;

import java.util.Collection;

public class ApplicationManagerLight extends ApplicationManagerBase {

    private final Class< ? > _applicationClass;

    /**
     * simple ApplicationManager. Only one application is available, will be deployed and start automatically. 
     * The constructor returns once this application is no longer active.
     * @param appServer the Server where the app will be deployed
     * @param applicationClass the class of the application
     */
    public ApplicationManagerLight(IApplicationServer appServer, Class< ? > applicationClass) {
        super(appServer);
        _applicationClass = applicationClass;

        runApplication();
    }

    private void runApplication() {
        Collection<IAppClass> appClasses = getIAMTaskManager().deployApplications("testIt", "user", 0, _applicationClass);
        
        AppInstance instance = (AppInstance) getIAMTaskManager().startApplication(appClasses.iterator().next());
        
        while(instance.getLifeCycleState().isActive()){
            ThreadUtil.milliSleep(10); 
        }
    }
}
