package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.Action;

/**
 * Action for the gravitation compensation.
 */
public final class GravComp extends Action<GravComp>
{
}
