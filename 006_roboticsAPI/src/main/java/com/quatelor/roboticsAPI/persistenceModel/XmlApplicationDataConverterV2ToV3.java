/*
 * Upgrades data read from a version 2 application data file to version 3. Only frames change:
 * convertFrames first rebuilds the map keyed by each frame's path instead of its name, then adds
 * the current time to every frame that has no LastModificationTime entry. Tools, user data,
 * template elements, object templates and process data are returned unchanged. canConvert accepts
 * only version 2, and targetVersion reports 3.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.geometricModel.ToolData;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessDataContainer;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.ObjectTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts version 2 of the XML application data file format to version 3. The frame map is re-keyed by frame
 * paths.
 * 
 * 
 * 
 */
@SuppressWarnings("deprecation")
class XmlApplicationDataConverterV2ToV3 implements IXmlApplicationDataConverter {
    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, PersistentFrame> convertFrames(Map<String, PersistentFrame> frames) {
        if (frames == null) {
            throw new IllegalArgumentException("frames is null");
        }

        // The result map holds the same frame objects as the input, so adding timestamps to them
        // also changes the frames reachable through the input map.
        final Map<String, PersistentFrame> result = makeFrameMapKeysAbsolute(frames);
        convertAdditionalFrameInformation(result);

        return result;
    }

    private Map<String, PersistentFrame> makeFrameMapKeysAbsolute(Map<String, PersistentFrame> frames) {
        final Map<String, PersistentFrame> result = new HashMap<String, PersistentFrame>();
        for (final PersistentFrame frame : frames.values()) {
            // Frames that report the same path share one key, and only the one iterated last
            // remains; HashMap iteration order decides which one that is.
            result.put(frame.getPath(), frame);
        }
        return result;
    }

    private void convertAdditionalFrameInformation(Map<String, PersistentFrame> frames) {
        for (final PersistentFrame frame : frames.values()) {
            final Map<String, Object> addInfos = new HashMap<>();
            // An existing timestamp is kept, so running the conversion twice does not refresh it;
            // a new value is stored as epoch milliseconds boxed to Long.
            if (!frame.getAdditionalFrameData().containsKey("LastModificationTime")) {
                addInfos.put("LastModificationTime", System.currentTimeMillis());
            }

            for (final Map.Entry<String, Object> entry : addInfos.entrySet()) {
                frame.getAdditionalFrameData().put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, ToolData> convertTools(Map<String, ToolData> tools) {
        return tools;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, UserData> convertUserData(Map<String, UserData> userDatas) {
        return userDatas;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canConvert(int version) {
        return (2 == version);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int targetVersion() {
        return 3;
    }

    @Override
    public Map<String, com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement> convertTemplateElements(
        Map<String, com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement> templateElements) {
        return templateElements;
    }

    @Override
    public ObjectTemplate convertObjectTemplates(ObjectTemplate objectTemplateDatas) {
        return objectTemplateDatas;
    }

    @Override
    public ProcessDataContainer convertProcessDataContainer(ProcessDataContainer processDataContainer) {
        return processDataContainer;
    }
}
