/*
 * Callback reporting a new execution state for a controller Primitive rather than for a container.
 */
package com.quatelor.roboticsAPI.executionModel;

import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.Primitive;

public interface IPrimitiveStateListener extends IEventListener
{
    
    void onStateChanged(Primitive primitive, ExecutionState state);

}
