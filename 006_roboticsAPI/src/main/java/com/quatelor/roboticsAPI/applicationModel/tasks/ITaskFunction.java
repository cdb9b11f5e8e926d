package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * <p>
 * Objects of classes implementing the {@link ITaskFunction} interface represent
 * a task function interface. Each function interface represents a set of
 * methods which are provided by a task.
 * </p>
 * 
 */
public interface ITaskFunction
{

}
