package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

/**
 * Selection Module for SPRs.
 */
public class SelectionModule extends Module
{

    /**
     * Creates a new SelectionModule with a fixed name and instance name.
     */
    public SelectionModule()
    {
        super("SelectionModule");
        setInstanceName("SELECTION_ID");
    }

}
