/*
 * Communication property for an application that receives an IIACTaskManager through
 * setTaskManager; the injection module binds that type to the manager's task manager.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC;

import com.quatelor.roboticsAPI.applicationManager.taskManager.IIACTaskManager;

public interface IIACControllingApp extends IIACCommunication {

    /**
     * set the TaskManger
     * 
     * @param taskManager
     */
    public void setTaskManager(IIACTaskManager taskManager);
}
