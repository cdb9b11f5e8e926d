/*
 * Marker subtype of ICondition with no members of its own, marked deprecated.
 */
package com.quatelor.roboticsAPI.commandModel;

import com.quatelor.roboticsAPI.conditionModel.ICondition;

@Deprecated
public interface IStopCondition extends ICondition
{
}
