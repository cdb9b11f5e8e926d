package com.quatelor.roboticsAPI.persistenceModel.processDataModel;

/**
 * This interface indicates {@link IProcessDataListener} instance which implements it is called from System Automation.
 * Methods of a {@link IProcessDataListener} which implement the marker interface are not removed when the service calls
 * the method {@link IProcessData#removeApplicationProcessDataListeners()}.
 * 
 */
public interface ISystemProcessDataListener extends IProcessDataListener {
}
