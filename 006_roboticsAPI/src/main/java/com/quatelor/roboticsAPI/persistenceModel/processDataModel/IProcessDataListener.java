package com.quatelor.roboticsAPI.persistenceModel.processDataModel;

/**
 * Callback interface which user can add to ProcessData which should get informed when this ProcessData has been
 * changed.
 */
public interface IProcessDataListener {
    /**
     * Is called when the value of the LBRProcessData has been changed.
     * 
     * @param processData
     *            LBRProcessData whose value has been changed
     */
    void onProcessDataValueChanged(final IProcessData processData);
}
