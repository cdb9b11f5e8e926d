package com.quatelor.roboticsAPI.conditionModel;

/**
 * This is used for implementing detections of the different Edges
 */
public interface IEdgeListener
{

}
