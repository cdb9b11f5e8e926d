package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;

/**
 * An <b>IRobotContainerStateListener</b> is a concrete
 * {@link IContainerStateListener} without additional methods.  
 */
public interface IRobotContainerStateListener extends IContainerStateListener {

}
