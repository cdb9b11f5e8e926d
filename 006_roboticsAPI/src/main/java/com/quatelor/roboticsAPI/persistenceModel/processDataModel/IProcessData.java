package com.quatelor.roboticsAPI.persistenceModel.processDataModel;

import java.io.Serializable;

/**
 * Represents a combination of a process data id and the value. Process data
 * could be used to pass parameters from HMI into application and vice versa.
 */
public interface IProcessData {

    /**
     * Add {@link IProcessDataListener}
     * 
     * @param processDataListener
     */
    void addProcessDataListener(IProcessDataListener processDataListener);

    /**
     * Remove observer.
     * 
     * @param processDataListener
     */
    void removeProcessDataListener(IProcessDataListener processDataListener);

    /**
     * Removes all data listeners specific for application
     */
    void removeApplicationProcessDataListeners();

    /**
     * Returns the id of the process data.
     * 
     * @return the value of "id" attribute  
     */
    String getId();

    /**
     * Returns the name of the process data that will be used in Hmi as well.
     * 
     * @return the value of "displayName" attribute
     */
    String getDisplayName();

    /**
     * Returns the value of the process data. The value is the latest assigned data
     * 
     * @return the value of "value" attribute
     */
    <T extends Serializable> T getValue();

    /**
     * Sets the value of the process data.
     * @param value Value that should be set
     */
    void setValue(Serializable value);

    /**
     * Returns the default value of the process data. 
     * 
     * @return the value of "defaultValue" attribute
     */
    <T extends Serializable> T getDefaultValue();

    /**
     * Sets the default value of the process data.
     * 
     * @param value value of "defaultValue" attribute
     */
    void setDefaultValue(Serializable value);

    /**
     * Returns the datatype of the process data.
     * Data type can be Boolean, Double, Integer and String
     * 
     * @return the value of "dataType" attribute
     */
    Class<?> getDataType();

    /**
     * Returns the minimum numerical value of the process data.
     * The attribute is optional, if not defined a process data has no predefined minimum
     * 
     * @return the value of "min" attribute
     */
    Number getMin();

    /**
     * Sets the minimum numerical value of the process data.
     * @param min value of "min" attribute
     */
    void setMin(Number min);

    /**
     * Return the maximum numerical value of the process data.
     * The attribute is optional, if not defined a process data has no predefined maximum
     * @return the value of "max" attribute
     */
    Number getMax();

    /**
     * Sets the maximum numerical value of the process data.
     * @param max value of "max" attribute
     */
    void setMax(Number max);

    /**
     * Returns the Unit of the numeric process data
     * The address of the SI unit has to be used to guarantee worldwide uniqueness, e.g. "http://si-units/N".
     * The attribute is optional.
     * @return the value of "unit" attribute
     */
    String getUnit();

    /**
     * Returns the comment of the process data.
     * @return the value of "comment" attribute
     */
    String getComment();

    /**
     * Sets the comment of the process data.
     * @param comment to be set to the process data
     */
    void setComment(String comment);

    /**
     * Returns the value "true" if a process data can be edited on Hmi, "false" otherwise
     * The attribute is optional, if it is not set then the process data is considered as editable
     * @return the value of the "editableOnHmi" attribute
     */
    boolean isEditableOnHmi();

    /**
     * Returns the value "true" if a process data is visible on Hmi, "false" otherwise
     * The attribute is optional, if it is not set then the process data is considered as visible
     * @return the value of the "visibleOnHmi" attribute
     */
    boolean isVisibleOnHmi();
}
