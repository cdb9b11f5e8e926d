package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.geometricModel.LoadData;

/**
 * This exception should be thrown when the load data on the model is inconsistent with the load data set on the robot.
 *
 */
public class InconsistentLoadDataException extends RuntimeException {

    private final LoadData _loadDataModel;
    private final LoadData _loadDataRobot;

    private static final long serialVersionUID = -6151965838133227484L;


    public InconsistentLoadDataException(final LoadData loadDataModel, final LoadData loadDataRobot) {
        super(String.format("Load data inconsistent; model: %s; robot: %s", loadDataModel, loadDataRobot));
        _loadDataModel = loadDataModel;
        _loadDataRobot = loadDataRobot;
    }

    public LoadData getLoadDataModel() {
        return _loadDataModel;
    }

    public LoadData getLoadDataRobot() {
        return _loadDataRobot;
    }

}
