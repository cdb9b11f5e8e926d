/*
 * Holds a motion command's result string, null until setResult is called;
 * MobileRobotMotion.createRuntimeData creates these instances.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;

public class MotionContainerResult implements ICommandRuntimeData {
    private String _result = null;

    protected MotionContainerResult() {
    }

    public void setResult(String result) {
        this._result = result;
    }

    public String getResult() {
        return _result;
    }
}
