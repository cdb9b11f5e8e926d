package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.ParameterSet;
import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.AbstractEngine;
import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * <p>
 * An engine for maintaining application data as objects
 * 
 */
public class PersistenceEngine extends AbstractEngine implements IPersistenceEngine
{

    /** The Logger instance that will be used to output messages */
    private static final Logger LOG = LoggerFactory.getLogger(PersistenceEngine.class);

    /**
     * This is the array of parameter types needed to select the correct
     * constructor for DataSource
     */
    private static final Class<?>[] DATASOURCE_CONSTRUCTOR_TYPES = new Class<?>[] {};

    private final Map<String, IDataSource> _dataSources = new HashMap<String, IDataSource>();
    private static IDataSource _defaultDataSource = null;
    private String _defaultDataSourceName;
    
    @Override
    public IDataSource getDefaultDataSource()
    {
    	return _defaultDataSource;
    }
    
    protected static void clearDefaultDataSource()
    {
    	_defaultDataSource = null;
    }
    
    /**
     * Constructor for PersistenceEngine
     * 
     * @param context
     *            The RoboticsAPIContext
     */
    public PersistenceEngine(RoboticsAPIContext context)
    {
        super(context);
    }

    @Override
    public void initialize()
    {
    	this.loadDataSourcesFromURL(getContext().getConfigurationFile());
    }
    
    @Override
    public void setParameters(ParameterSet parameters)
    {
    	_defaultDataSourceName = (String) parameters.optionalParameter("DefaultDataSource", null);
    	if (_defaultDataSourceName != null && _defaultDataSource != null)
    	{
    		_defaultDataSourceName = null;
    		LOG.warn("Default data source for persistence engine is already set. The setting in "
    				+ getContext().getConfigurationFile() + " will be ignored" );
    	}
    }

    /**
     * Loads all data sources that have been defined in a given file. If
     * {@link #dispose()} will be called, these data source will closed
     * 
     * @param file
     *            The file to read the data sources from.
     * 
     * @throws NullPointerException
     *             if file is <code>null</code>.
     * @throws IllegalStateException
     *             if the configuration file could not be loaded
     */
	protected void loadDataSourcesFromFile(File file)
	{
		try
		{
			this.loadDataSourcesFromURL(file.toURI().toURL());
		}
		catch (MalformedURLException e)
		{
			// conversion from File to URL is not expected to fail
			throw new IllegalStateException(e);
		}
	}
	
    /**
     * Loads all data sources that have been defined in a given URL. If
     * {@link #dispose()} will be called, these data source will closed
     * 
     * @param url
     *            The URL to read the data sources from.
     * 
     * @throws IllegalStateException
     *             if the configuration could not be opened, read or parsed
     */
	protected void loadDataSourcesFromURL(URL url)
	{
        // create simple file to read
        PersistenceConfiguration config = new PersistenceConfiguration(getContext());

        InputStream in = null;

        try
        {
        	in = url.openStream();
        	Document configFile = XmlUtil.getXmlDocument(in);
            // close stream as soon as possible, since it holds a file handle
            in.close();

            config.loadFromDocument(configFile);
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("Could not load data sources configuration file: " + url, ex);
        }
        finally {
        	if (in != null)
        	{
        		CommonUtil.close(in);
        	}
        }
        
        for (ParameterSet descr : config.getConfigurationItems())
        {
        	createDataSource(descr);
        }
	}
	
    private IDataSource createDataSource(ParameterSet dataSourceAttributes)
    {
        IDataSource source = null;
        try
        {
            String name = (String) dataSourceAttributes.requiredParameter("Name");
            if (_defaultDataSource != null && name.equals(_defaultDataSource.getName()))
            {
            	return _defaultDataSource;
            }
            
            source = (IDataSource) getContext().createInstance((String) dataSourceAttributes.requiredParameter("Class"),
                    DATASOURCE_CONSTRUCTOR_TYPES);
            _dataSources.put(name, source);
            source.setContext(getContext());
            source.setParameters(dataSourceAttributes);
            
            if (name.equals(_defaultDataSourceName))
            {
            	_defaultDataSource = source;
        		LOG.info("Default data source is set to: {}", source);
            }

            boolean autoOpen = Boolean.valueOf((String) dataSourceAttributes.optionalParameter("AutoOpen", "true"));
            if (autoOpen && !source.isOpen())
            {
                source.open();
            }
        }
        catch (RuntimeException e)
        {
            // source.setParameters might throw exceptions
            LOG.warn("Could not create data source '" + dataSourceAttributes.optionalParameter("Class", null), e);
        }
        return source;
    }

    @Override
    public <T extends IDataSource> T getDataSource(Class<T> sourceinterface, String name)
    {
    	if (_defaultDataSource != null && sourceinterface.isInstance(_defaultDataSource)
    			&& name != null && name.equals(_defaultDataSource.getName()))
    	{
			return sourceinterface.cast(_defaultDataSource);
    	}
        IDataSource ds = _dataSources.get(name);
        if (ds == null)
        {
            throw new IllegalArgumentException(String.format("Data source with name '%s' is not found", name));
        }
        if (!sourceinterface.isInstance(ds))
        {
            throw new IllegalArgumentException(String.format(
                    "Data source with name '%s' has unexpected type '%s'.", name, ds.getClass().toString()));
        }
        return sourceinterface.cast(ds);
    }

    @Override
    public <T extends IDataSource> T getDataSource(Class<T> sourceinterface)
    {
    	if (_defaultDataSource != null && sourceinterface.isInstance(_defaultDataSource))
    	{
			return sourceinterface.cast(_defaultDataSource);
    	}
        for (IDataSource ds : _dataSources.values())
        {
            if (sourceinterface.isInstance(ds))
            {
                return sourceinterface.cast(ds);
            }
        }
        throw new IllegalArgumentException(String.format("Data source with type '%s' was not found.", sourceinterface));
    }

    @Override
    public void dispose()
    {
        for (IDataSource ds : _dataSources.values())
        {
            try
            {
                if (ds.isOpen())
                {
                    ds.close();
                }
            }
            catch (RuntimeException ex)
            {
                LOG.warn("Could not close data source.", ex);
            }
        }
        _dataSources.clear();
        
        if (_defaultDataSource instanceof XmlApplicationDataSource && ((XmlApplicationDataSource)_defaultDataSource).isOpen())
        {
        	((XmlApplicationDataSource)_defaultDataSource).saveFile(true);
        }
    }

    @Override
    public Class<? extends IEngine> getEngineType()
    {
        return IPersistenceEngine.class;
    }

}
