package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

/**
 * <p>
 * A data source can be used to retrieve instances of com.quatelor.persistence.model
 * 
 */
public interface IDataSource
{
    /**
     * Opens the given data source.
     * 
     * @OpRobFilter
     * 
     * This operation must be called before the source can be used.
     */
    public void open();

    /**
     * Closes the given data source.
     */
    public void close();

    /**
     * Called by the PersistenceEngine; must not be called by user programs.
     * 
     * @param parameters
     */
    public void setParameters(ParameterSet parameters);

    /**
     * Determines whether the underlying data source is read-only.
     * @OpRobFilter
     * 
     * @return {@code true} if the data source is read-only, {@code false} otherwise
     */
    public boolean isReadOnly();

    /**
     * Determines whether the data source is currently open or not.
     * @OpRobFilter
     * 
     * @return {@code true} if the source is open, {@code false} otherwise
     */
    public boolean isOpen();

    /**
     * The name of the source as defined by the corresponding XML element's
     * attribute
     * 
     * @OpRobFilter
     * 
     * @return the name of the source
     */
    public String getName();

    /**
     * Set the context for the underlying persistence model
     * 
     * @param context
     *            The context
     */
    public void setContext(RoboticsAPIContext context);
    
    
	/**
	 * @return Returns the context
	 */
	RoboticsAPIContext getContext();
}
