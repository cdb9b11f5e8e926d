/*
 * Declares a converter that moves XML application data from an older version to a newer one. A
 * caller can ask whether a source version is accepted and which version results, then pass each
 * kind of loaded data (frames, tools, user data, templates, object templates, process data)
 * through the matching convert method.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.geometricModel.ToolData;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessDataContainer;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ObjectTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

import java.util.Map;

/**
 * Application data XML converter interface.
 * Converts application data from an older version to the target version.
 */
public interface IXmlApplicationDataConverter
{
    /**
     * Returns whether data stored at the given older version can be handled by this converter.
     */
    public boolean canConvert(int fromVersion);

    public int targetVersion();

    public Map<String, PersistentFrame> convertFrames(Map<String, PersistentFrame> frames);

    public Map<String, ToolData> convertTools(Map<String, ToolData> tools);

    public Map<String, UserData> convertUserData(Map<String, UserData> userData);

    public Map<String, TemplateElement> convertTemplateElements(Map<String, TemplateElement> templates);

    public ObjectTemplate convertObjectTemplates(ObjectTemplate templates);

    public ProcessDataContainer convertProcessDataContainer(ProcessDataContainer processData);
}
