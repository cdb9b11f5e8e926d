package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

/**
 * <p>
 * Interface to a data source for writing geometric data
 * 
 */
public interface ISaveableApplicationDataSource extends IApplicationDataSource
{
    /**
     * Persists the datasource (if it's not read-only).
     */
    public void save();

    /**
     * Returns true if there was an error while saving the data to XML or while
     * sending an event. Check {@link #getErrorMessage()} for additional
     * information
     */
    public boolean hasError();

    /**
     * If there was an error while saving data, you can get a corresponding
     * error message with that call.
     * 
     * @return The description of the error while writing xml or sending an
     *         event or null of there was no error.
     */
    public String getErrorMessage();
    
    /**
     * Adds an object template to this data source.
     * 
     * @param object
     *            the object template to be added to this data source.
     */
    public void addObjectTemplate(TemplateElement object);

}
