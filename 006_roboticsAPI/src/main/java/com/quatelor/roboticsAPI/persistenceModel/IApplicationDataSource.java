package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.ToolData;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.IProcessData;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ToolTemplate;

import java.util.Collection;

/**
 * <p>
 * The interface for loading geometric data
 * 
 */
public interface IApplicationDataSource extends IDataSource
{
    /**
     * Returns a frame for a specific frame name
     * 
     * @param frameName
     *            The name of the frame
     * @return A corresponding frame
     * 
     * @throws IllegalArgumentException
     *             if there is no Frame for the requested 'frameName'.
     */
    public ObjectFrame loadFrame(String frameName);

    /**
     * Returns a frame for a specific frame name
     * 
     * @param frameName
     *            The name of the frame
     * @return A corresponding frame or null if not found
     * 
     */
    public ObjectFrame tryLoadFrame(String frameName);
    
    /**
     * Returns the template element for a specific name
     * 
     * @param name
     *            The name of the template element
     * @return A corresponding template element
     * 
     * @throws IllegalArgumentException
     *             if there is no template element for the requested 'name'.
     */
    public TemplateElement loadTemplate(String name);

    /**
     * Returns the tool data for a specific tool name
     * 
     * @param toolName
     *            The name of the tool
     * @return A corresponding tool
     * 
     * @throws IllegalArgumentException
     *             if there is no ToolData for the requested 'toolName'.
     * 
     * @deprecated ToolData can be retrieved via {@link Controller#loadToolDataFromDataSource(String)}.
     */
    @Deprecated
    public ToolData loadToolData(String toolName);

    /**
     * Retrieves a {@link UserData} instance with the given name from this data source.
     * 
     * @param name
     *            The unique Name
     * @return The user data with the related name
     * 
     * @throws IllegalArgumentException
     *             if there is no UserData for the requested 'name'.
     * 
     * @deprecated UserData can be retrieved via {@link Controller#loadUserDataFromDataSource(String)}.
     */
    @Deprecated
    public UserData loadUserData(String name);

    /**
     * Returns an unsearchable overall list with all frames
     * 
     * @return All frames
     */
    public Collection<? extends ObjectFrame> loadAllFrames();

    /**
     * Returns an unsearchable overall list with all template elements
     * 
     * @return All elements
     */
    public Collection<? extends TemplateElement> loadAllTemplates();
    
    /**
     * Returns an unsearchable overall list with all tools
     * 
     * @return All tools
     * @deprecated ToolDatas can be retrieved via {@link Controller#loadToolDataFromDataSource(String)}.
     */
    @Deprecated
    public Collection<ToolData> loadAllToolDatas();
    
    /**
     * @return An unsearchable overall list with all user data.
     * @deprecated UserDatas can be retrieved via {@link Controller#loadUserDataFromDataSource(String)}.
     */
    @Deprecated
    public Collection<UserData> loadAllUserData();
    
    /**
     * @return An unsearchable overall list with all tool templates.
     */
    public Collection<ToolTemplate> getToolTemplates();

    /**
     * Adds a {@link IApplicationDataChanged} listener.
     * 
     * @see IApplicationDataChanged
     * 
     * @param listener
     *            The listener that listens to {@link IApplicationDataChanged#applicationDataChanged()
     *            IApplicationDataChanged.applicationDataChanged()}
     */
    public void addApplicationDataChangedListener(IApplicationDataChanged listener);

    /**
     * Removes a {@link IApplicationDataChanged} listener.
     * 
     * @see IApplicationDataChanged
     * @param listener
     *            The listener that listens to {@link IApplicationDataChanged#applicationDataChanged()
     *            IApplicationDataChanged.applicationDataChanged()}
     */
    public void removeApplicationDataChangedListener(IApplicationDataChanged listener);

    /**
     * Returns an IProcessData object for a specific process name
     * 
     * @param processDataName
     *            The name of the process data object
     * @return A corresponding process data object
     * 
     * @throws IllegalArgumentException
     *             if there is no process data object for the requested 'processDataName'.
     */
    public IProcessData loadProcessData(String processDataName);
    
    /**
     * Returns an IProcessData object for a specific process name.
     * 
     * @param processDataName
     *            The name of the process data object to retrieve.
     * @return A corresponding process data object or null if not found.
     */
    IProcessData tryLoadProcessData(String processDataName);
    
    /**
     * Returns an unsearchable overall list with all process data objects.<br>
     * <br>
     * The method returns an empty collection, if there are no process data objects in
     * the application process data source.
     * 
     * @return All process data objects
     */
    Collection<IProcessData> loadAllProcessData();
	
}
