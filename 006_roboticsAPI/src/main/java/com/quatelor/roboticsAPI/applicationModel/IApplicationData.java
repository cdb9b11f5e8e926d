package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SpatialObject;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.IProcessData;

/**
 * Represents the application data of {@link RoboticsAPIApplication}. This includes all
 * {@link IProcessData}-objects and {@link ObjectFrame}s, which can be modified.
 * 
 * @see IProcessData, ObjectFrame
 */

public interface IApplicationData {
    /**
     * Creates a scene graph instance associated to this application.<br>
     * To access the references frames of the template use {@link #getFrame(String)} or
     * {@link #tryGetFrame(String)}.
     * 
     * 
     * @param templateName
     *            {@code String} representing the name of a template
     * @return An object which is derived from {@code com.quatelor.roboticsAPI.geometricModel}, e.g. object, link, tool,
     *         etc.
     */
    public <T extends SpatialObject> T createFromTemplate(String templateName);

    /**
     * Gets an {@code ObjectFrame}.
     * 
     * @param path
     *            {@code String} representing the name of the frame, e.g.
     *            "CleaningRoom/PatientTable/Base/JointReference"
     * 
     * @return {@code ObjectFrame} object represented by the given name
     */
    public ObjectFrame getFrame(String path);

    /**
     * Tries to get an {@code ObjectFrame}.
     * 
     * @param path
     *            {@code String} representing the name of the frame, e.g.
     *            "CleaningRoom/PatientTable/Base/JointReference"
     * @return {@code ObjectFrame} object or {@code null} if the frame could not be found
     */
    public ObjectFrame tryGetFrame(String path);

    /**
     * Gets an {@code IProcessData} represented by the given id.
     * 
     * @param dataId
     *            {@code String} representing the id of the data object, e.g.
     *            "RobotLib/ExperimentNumber"
     * 
     * @return {@code IProcessData} object represented by the given id
     */
    public IProcessData getProcessData(String dataId);

    /**
     * Tries to get an {@code IProcessData} represented by the given id.
     * 
     * @param dataId
     *            {@code String} representing the id of the data object, e.g.
     *            "RobotLib/ExperimentNumber"
     * 
     * @return {@code IProcessData} object or {@code null} if the IProcessData could not be found
     */
    public IProcessData tryGetProcessData(String dataId);

    /**
     * Saves the data object.
     */
    public void save();
}
