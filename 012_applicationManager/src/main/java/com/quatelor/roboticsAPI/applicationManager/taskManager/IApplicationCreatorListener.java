package com.quatelor.roboticsAPI.applicationManager.taskManager;

import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;

public interface IApplicationCreatorListener {

    /**
     * @return true, if there was an application instantiated from this instance
     */
    public boolean isStarted();

    /**
     * @return the instantiated instance
     */
    public IAppInstance getAppInstance();

    /**
     * @param newInstance
     *            the instantiated instance
     */
    public void applicationInstantiated(IAppInstance newInstance);

}
