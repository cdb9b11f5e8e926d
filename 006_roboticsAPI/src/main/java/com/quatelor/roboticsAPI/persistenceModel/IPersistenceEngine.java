package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.IEngine;

/**
 * <p>
 * Engine to persistently store data for applications such as frames. This engine works together with
 * {@link IDataSource} instances. These can be retrieved by calling
 * {@link IPersistenceEngine#getDataSource(Class) PersistenceEngine.getDataSource(Class)} with an {@link IDataSource}
 * (sub-)interface and can be used to retrieve instances of the model
 * (ObjectFrame, ToolData, UserData, TemplateElements, ...)
 * 
 * @see IDataSource
 * @see IApplicationDataSource
 * 
 */
public interface IPersistenceEngine extends IEngine
{
    /**
     * Gets a particular data source with user defined interface.
     * 
     * @param sourceinterface
     *            Interface or a subtype of {@link IDataSource}
     * @return Requested {@link IDataSource}
     * @throws IllegalArgumentException
     *             If the requested data source does not exist or is not
     *             subtype of {@link IDataSource}.
     */
    public <T extends IDataSource> T getDataSource(Class<T> sourceinterface);

    /**
     * Gets a particular data source with user defined interface.
     * 
     * @param sourceinterface
     *            Interface or a subtype of {@link IDataSource}
     * @param name
     *            The name of the {@link IDataSource} as defined by the XML from
     *            {@link PersistenceEngine}.
     * @return Requested {@link IDataSource} with a particular name
     * @throws IllegalArgumentException
     *             If the requested data source does not exist or is not
     *             subtype of {@link IDataSource}.
     */
    public <T extends IDataSource> T getDataSource(Class<T> sourceinterface, String name);

    /**
     * @return the optionally defined default data source or {@code null} if no default data source has been defined.
     */
    IDataSource getDefaultDataSource();
}
